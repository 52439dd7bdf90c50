/*
 * Shows the packages of one provider, picked by its position in the host's ProviderData, as a list
 * of entries and tracks whether the set of added packages differs from the one it started with.
 * The host is reached through ProviderManagerCallback: the activity on phones, the parent fragment
 * on tablets. onActivityCreated takes a snapshot of the added package ids, and onStart builds the
 * entries and the adapter. The adapter's click handler checks the tapped package, may also check
 * the base package, recomputes the changed flag and sends analytics. On phones the selection is
 * handed to the host from the Done menu item; on tablets every tap hands it over at once.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.providers.Package;
import com.galvadex.telefm.pojo.providers.Provider;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.channel.browse.entry.FilterPackageEntry;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.functions.Func0;

public class PackagesFragment
        extends FragmentBase {
    /**
     * Argument key for the provider's index in the host's providers list; every lookup of the
     * provider goes through this index.
     */
    private static final String PROVIDER_POSITION_KEY = "provider_position_key";

    /**
     * Injected in onAttach and read from onCreate on; true switches to the tablet path, with a
     * parent-fragment host, no menu and an update to the host on every tap.
     */
    @Inject @Named("is_tablet") boolean is_tablet;

    /**
     * Backs the adapter; providerToEntries fills it only with FilterPackageEntry objects, and
     * every cast below relies on that.
     */
    private List<Entry> packageEntries = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Stays null when the host does not implement ProviderManagerCallback; then onStart builds no
     * list and no analytics are sent.
     */
    private ProviderManagerCallback providerManagerCallback = null;
    /**
     * True while the added ids differ from dataOriginal; it decides whether the Done item is
     * visible.
     */
    private boolean dataChanged = false;
    /**
     * Once true, the base package is no longer checked automatically; it starts true when the
     * provider already has an active package.
     */
    private boolean baseFeatureWasFired = false;
    /**
     * Ids of the packages that were added when the fragment was set up; this is the baseline for
     * hasChanged. It stays null without a host or provider, and then hasChanged always reports a
     * change.
     */
    private ArrayList<Integer> dataOriginal;
    private TextView messageTextView;

    /**
     * The position goes into the arguments, so it is still there when the system recreates the
     * fragment.
     */
    public static PackagesFragment newInstance(int providerPosition) {
        PackagesFragment fragment = new PackagesFragment();
        Bundle args = new Bundle();
        args.putInt(PROVIDER_POSITION_KEY, providerPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens here so that is_tablet is set before onCreate reads it.
        getActivityComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only phones get the Done menu, because tablets pass each change to the host straight
        // away.
        if (!is_tablet) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!is_tablet) {
            if (getActivity() instanceof ProviderManagerCallback) {
                providerManagerCallback = (ProviderManagerCallback) getActivity();
                AppCompatActivity activity = ((AppCompatActivity) getActivity());
                // The action bar shows the name of the chosen provider.
                activity.getSupportActionBar().setTitle(providerManagerCallback.getProviderData().providers.get(getArguments().getInt(PROVIDER_POSITION_KEY)).name);
            }
        } else {
            if (getParentFragment() instanceof ProviderManagerCallback) {
                providerManagerCallback = (ProviderManagerCallback) getParentFragment();
            }
        }

        if (providerManagerCallback != null) {
            Provider provider = providerManagerCallback.getProviderData().providers.get(getArguments().getInt(PROVIDER_POSITION_KEY));
            if (provider != null) {
                // The baseline is taken once, before any tap can change the packages' added state.
                dataOriginal = providerToAddedPackageIds(provider);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_providers, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageTextView = (TextView) view.findViewById(R.id.message);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_single_done, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The Done item shows only while there are unsaved changes; the click handler calls
        // invalidateOptionsMenu when dataChanged flips, so this runs again.
        menu.findItem(R.id.item_done).setVisible(dataChanged);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The entries and the adapter are rebuilt from the host's current data each time the
        // fragment starts.
        if (providerManagerCallback != null) {
            Provider provider = providerManagerCallback.getProviderData().providers.get(getArguments().getInt(PROVIDER_POSITION_KEY));
            if (provider != null) {
                ListViewUtils.updateDataList(packageEntries, providerToEntries(provider));
                baseFeatureWasFired = provider.hasActive();
                ListViewUtils.updateAdapter(recyclerView, new Func0<RecyclerView.Adapter>() {
                    @Override
                    public RecyclerView.Adapter call() {
                        return new PackagesAdapter(getActivity(), packageEntries, new OnChildClickListener() {
                            @Override
                            public void onClick(int position) {
                                ((FilterPackageEntry) packageEntries.get(position)).filterPackage.check();

                                if (providerManagerCallback != null) {
                                    if (providerManagerCallback.getIsTutorial()) {
                                        GA.sendAction(Category.TUTORIAL, Action.TAP_PROVID_PACKAGE_TUTORIAL, getLabelForGA(position));
                                    } else {
                                        GA.sendAction(Category.PROGRAM, Action.TAP_PROVID_PACKAGE_PROGRAM, getLabelForGA(position));
                                    }
                                }

                                // The first tap on a non-base package also checks the base package
                                // and refreshes its row. For example, tapping a sports package on
                                // a provider with nothing added also adds the base package. This
                                // happens at most once, because the flag is then set.
                                if (!((FilterPackageEntry) packageEntries.get(position)).filterPackage.isBase() && !baseFeatureWasFired) {
                                    int basePos = checkBasePackage();
                                    if (basePos != -1) {
                                        recyclerView.getAdapter().notifyItemChanged(basePos);
                                    }
                                    baseFeatureWasFired = true;
                                }

                                // The menu is invalidated only when dataChanged flips, not on
                                // every tap.
                                boolean invalidateMenu = false;
                                if (hasChanged()) {
                                    if (!dataChanged) {
                                        dataChanged = true;
                                        invalidateMenu = true;
                                    }
                                } else {
                                    if (dataChanged) {
                                        dataChanged = false;
                                        invalidateMenu = true;
                                    }
                                }

                                if (invalidateMenu) {
                                    // Tablets have no options menu to refresh.
                                    if (!is_tablet) {
                                        getActivity().invalidateOptionsMenu();
                                    }
                                }

                                // On tablets the full package list, with its current added flags,
                                // goes to the host on every tap.
                                if (is_tablet) {
                                    List<Package> newPackageList = createPackageList();
                                    providerManagerCallback.selectPackages(getArguments().getInt(PROVIDER_POSITION_KEY), newPackageList);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Compares the ids as sets in both directions, so order does not matter. For example, baseline
     * [3,7] and current [7,3] give false, and current [3] gives true because 7 is missing. Each
     * indexOf is a linear scan.
     */
    private boolean hasChanged() {
        if (dataOriginal != null) {
            ArrayList<Integer> dataCurrent = createPackageListAddedIds();
            for (Integer id : dataOriginal) {
                if (dataCurrent.indexOf(id) == -1) {
                    return true;
                }
            }

            for (Integer id : dataCurrent) {
                if (dataOriginal.indexOf(id) == -1) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    private List<Entry> providerToEntries(Provider provider) {
        List<Entry> entries = new ArrayList<>();
        for (Package facultativePackage : provider.packages) {
            entries.add(new FilterPackageEntry(facultativePackage));
        }
        return entries;
    }

    /**
     * Collects the ids of the packages whose isAdded is true, in the provider's order.
     */
    private ArrayList<Integer> providerToAddedPackageIds(Provider provider) {
        ArrayList<Integer> entries = new ArrayList<>();
        for (Package facultativePackage : provider.packages) {
            if (facultativePackage.isAdded()) {
                entries.add(facultativePackage.id);
            }
        }
        return entries;
    }

    /**
     * Finds the first base package. It calls check() and logs analytics only if that package is
     * not already added, and returns its index either way; it returns -1 if there is no base
     * package. For entries [A, Base, C] with Base not added, it checks Base and returns 1.
     */
    private int checkBasePackage() {
        int i = 0;
        for (Entry entry : packageEntries) {
            if (!((FilterPackageEntry) entry).filterPackage.isBase()) {
                i++;
                continue;
            }
            if (!((FilterPackageEntry) entry).filterPackage.isAdded()) {
                ((FilterPackageEntry) entry).filterPackage.check();

                if (providerManagerCallback != null) {
                    if (providerManagerCallback.getIsTutorial()) {
                        GA.sendAction(Category.TUTORIAL, Action.TAP_PROVID_PACKAGE_TUTORIAL, getLabelForGA(i));
                    } else {
                        GA.sendAction(Category.PROGRAM, Action.TAP_PROVID_PACKAGE_PROGRAM, getLabelForGA(i));
                    }
                }

            }
            return i;
        }
        return -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done hands the selection to the host, lets the host finish, then logs the names of the
        // added packages.
        switch (item.getItemId()) {
            case R.id.item_done:
                if (providerManagerCallback != null) {
                    List<Package> newPackageList = createPackageList();
                    providerManagerCallback.selectPackages(getArguments().getInt(PROVIDER_POSITION_KEY), newPackageList);
                    providerManagerCallback.done();

                    if (providerManagerCallback.getIsTutorial()) {
                        GA.sendAction(Category.TUTORIAL, Action.TAP_SAVE_PROVID_PACKAGE_TUTORIAL, getAllPacketLabelForGA());
                    } else {
                        GA.sendAction(Category.PROGRAM, Action.TAP_SAVE_PROVID_PACKAGE_PROGRAM, getAllPacketLabelForGA());
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Returns the Package objects held by the entries, in list order, whether or not they are
     * added.
     */
    private List<Package> createPackageList() {
        List<Package> newPackageList = new ArrayList<>();
        for (Entry entry : packageEntries) {
            newPackageList.add(((FilterPackageEntry) entry).filterPackage);
        }
        return newPackageList;
    }

    private ArrayList<Integer> createPackageListAddedIds() {
        ArrayList<Integer> addedIds = new ArrayList<>();
        for (Entry entry : packageEntries) {
            FilterPackageEntry packageEntry = (FilterPackageEntry) entry;
            if (packageEntry.filterPackage.isAdded()) {
                addedIds.add(packageEntry.filterPackage.id);
            }
        }
        return addedIds;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the label "<provider name>_<package name>". It needs a non-null
     * providerManagerCallback, and every caller checks for that first.
     */
    private String getLabelForGA(int pos) {
        return
                providerManagerCallback.getProviderData().providers.get(getArguments().getInt(PROVIDER_POSITION_KEY)).name
                        + "_" +
                        ((FilterPackageEntry) packageEntries.get(pos)).filterPackage.name;
    }

    /**
     * Builds the label "<provider name>_<added names joined by commas>". For example, added A and
     * B give "Name_A,B"; with nothing added the label ends in "_".
     */
    private String getAllPacketLabelForGA() {
        String packageNames = "";
        for (Entry e : packageEntries) {
            if (((FilterPackageEntry) e).filterPackage.isAdded()) {
                packageNames = packageNames + ((FilterPackageEntry) e).filterPackage.name + ",";
            }
        }
        // strip the trailing separator
        if (packageNames.length() > 1) {
            // "A,B," becomes "A,B".
            packageNames = packageNames.substring(0, packageNames.length() - 1);
        }
        return
                providerManagerCallback.getProviderData().providers.get(getArguments().getInt(PROVIDER_POSITION_KEY)).name
                        + "_" + packageNames;
    }
}
