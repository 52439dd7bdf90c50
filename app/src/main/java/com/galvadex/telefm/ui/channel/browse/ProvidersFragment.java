/*
 * Shows the providers from a host callback as a selectable list and tracks which row is
 * highlighted. Injection runs in onAttach. The dialog flag and the callback are resolved in
 * onActivityCreated, and the views in onCreateView, so onStart can fill the list. On phones the
 * activity is the callback; on tablets the parent fragment is. The selected index lives in
 * lastSelectedItem: it is saved and restored across state loss and seeds the highlight when
 * entries are rebuilt. setActiveProvider and setNewSelectedProvider mutate the shared entries in
 * place and refresh only the changed rows.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.providers.Provider;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.channel.browse.entry.FilterProviderEntry;
import com.galvadex.telefm.util.view.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class ProvidersFragment extends FragmentBase {

    @Inject
    NetworkModel networkModel;
    @Inject
    @Named("is_tablet") boolean is_tablet;

    /**
     * Shared with the adapter, so in-place edits here are what the rows display.
     */
    private List<Entry> providerEntries = new ArrayList<>();

    private RecyclerView recyclerView;
    private TextView messageTextView;

    private ProviderManagerCallback providerManagerCallback = null;

    private boolean fromDialog = false;
    private static final String PROVIDER_FROM_DIALOG_KEY = "provider_from_dialog_key";

    /**
     * Index of the highlighted provider, defaulting to the first row.
     */
    private int lastSelectedItem = 0;

    public static ProvidersFragment newInstance(boolean fromDialog) {
        ProvidersFragment f = new ProvidersFragment();

        Bundle args = new Bundle();
        args.putBoolean(PROVIDER_FROM_DIALOG_KEY, fromDialog);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivityComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the selection saved in onSaveInstanceState before onActivityCreated may
        // override it.
        if (savedInstanceState != null && savedInstanceState.containsKey("lastSelectedItem")) {
            lastSelectedItem = savedInstanceState.getInt("lastSelectedItem");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fromDialog = getArguments().getBoolean(PROVIDER_FROM_DIALOG_KEY);

        // If the host implements no callback, providerManagerCallback stays null and onStart shows
        // nothing.
        if (!is_tablet) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.providers);
            if (getActivity() instanceof ProviderManagerCallback)
                this.providerManagerCallback = (ProviderManagerCallback) getActivity();
        }
        else if (getParentFragment() instanceof ProviderManagerCallback) {
            this.providerManagerCallback = (ProviderManagerCallback) getParentFragment();
            // The active provider replaces the stored index only on a fresh start. If it reports
            // -1, the index is left as is; for example, 0 stays 0.
            if (savedInstanceState == null) {
                int activePosition = providerManagerCallback.getProviderData().getActiveProviderPosition();
                if (activePosition == -1)
                    activePosition = lastSelectedItem;
                lastSelectedItem = activePosition;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_providers, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageTextView = (TextView) view.findViewById(R.id.message);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a callback there is no data, so the list and adapter are left untouched.
        if (providerManagerCallback != null) {
            ListViewUtils.updateDataList(providerEntries, providersToEntries(providerManagerCallback.getProviderData()));

            // The adapter receives providerEntries itself, not a copy, so the later selection
            // methods can flip flags and notify rows.
            ListViewUtils.updateAdapter(recyclerView, () -> new ProvidersAdapter(
                    getActivity(),
                    providerEntries,
                    position -> {
                        // Selection and analytics go through the callback. The analytics category
                        // and action depend on whether the host is in tutorial mode, and both
                        // report the tapped provider's name.
                        if (providerManagerCallback != null) {
                            providerManagerCallback.selectProvider(position);
                            if (providerManagerCallback.getIsTutorial())
                                GA.sendAction(Category.TUTORIAL, Action.TAP_PROVID_LIST_TUTORIAL, ((FilterProviderEntry)providerEntries.get(position)).filterProvider.name);
                            else
                                GA.sendAction(Category.PROGRAM, Action.TAP_PROVID_LIST_PROGRAM, ((FilterProviderEntry)providerEntries.get(position)).filterProvider.name);
                        }
                        // Only the dialog variant moves the highlight locally.
                        if (fromDialog)
                            setNewSelectedProvider(position);
                    },
                    fromDialog
            ));
        }
    }

    /**
     * Builds one entry per provider, in order, and marks the one whose index equals
     * lastSelectedItem. With three providers and lastSelectedItem 1, only the second entry is
     * marked; an out-of-range index marks none.
     */
    private List<Entry> providersToEntries(ProviderData providerData)
    {
        List<Entry> list = new ArrayList<>();
        int counter = 0;
        for (Provider provider : providerData.providers) {
            list.add(new FilterProviderEntry(provider, counter == lastSelectedItem));
            counter++;
        }

        return list;
    }

    /**
     * Sets is_added to 1 for the given position and 0 for every other entry, refreshing each row.
     * It relies on the adapter that onStart installed.
     */
    public void setActiveProvider(int position){
        for (int i=0; i< providerEntries.size(); i++) {
            FilterProviderEntry filterProviderEntry = (FilterProviderEntry) providerEntries.get(i);
            if (i != position) {
                filterProviderEntry.filterProvider.is_added = 0;
                recyclerView.getAdapter().notifyItemChanged(i);
                continue;
            }
            if (i == position) {
                filterProviderEntry.filterProvider.is_added = 1;
                recyclerView.getAdapter().notifyItemChanged(i);
            }
        }
    }

    /**
     * Clears every currently selected entry, refreshing only those rows, then marks the new one.
     * Moving from 0 to 2 refreshes row 0 and then row 2. Storing the index first lets it survive
     * state saving and later rebuilds.
     */
    public void setNewSelectedProvider(int position){
        lastSelectedItem = position;
        for (int i=0; i< providerEntries.size(); i++) {
            FilterProviderEntry filterProviderEntry = (FilterProviderEntry) providerEntries.get(i);
            if (filterProviderEntry.isSelectedNow){
                filterProviderEntry.isSelectedNow = false;
                recyclerView.getAdapter().notifyItemChanged(i);
            }
        }

        ((FilterProviderEntry) providerEntries.get(position)).isSelectedNow = true;
        recyclerView.getAdapter().notifyItemChanged(position);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putInt("lastSelectedItem", lastSelectedItem);
    }
}
