/*
 * Shows channel categories as ViewPager pages with tabs, lets the user filter channels by TV
 * provider, feeds a search query stream and keeps a per-category "add all" flag. onCreate builds
 * the query stream and restores saved state. onCreateView loads categories from dictionaryModel
 * and builds the ChannelAdapter. onStart fetches providers unless some were restored, then
 * publishes them through two BehaviorSubjects whose subscribers toggle the filter controls,
 * refresh the options menu and move the pager. A provider chosen in ProvidersActivity (phone) or
 * ProvidersDialog (tablet) comes back through providerUpdated, which emits on the same stream that
 * provideProvider hands out.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.dictionaries.ChannelCategory;
import com.galvadex.telefm.pojo.providers.Provider;
import com.galvadex.telefm.ui.base.ActivityBase;
import com.galvadex.telefm.ui.base.ActivityFilterSupport;
import com.galvadex.telefm.ui.base.FilterButtonManager;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.channel.browse.dialog.ProvidersDialog;
import com.galvadex.telefm.ui.channel.browse.entry.AddAllManagerCallback;
import com.galvadex.telefm.ui.start_screens.TutorualNextButtonReadyCallback;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.ui.ViewPagerStateManager;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.TabLayoutUtils;
import com.galvadex.telefm.util.view.ViewPagerUtils;
import com.galvadex.telefm.util.view.search.LastQueryHelper;
import com.galvadex.telefm.util.view.search.ObservableQueryListener;
import com.galvadex.telefm.util.view.search.SearchQueryUtils;
import com.galvadex.telefm.util.view.search.SearchViewUtils;
import com.galvadex.telefm.util.widget.FilterButtonLayout;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * One instance implements all four callback interfaces, so provider data, the provider stream and
 * the add-all flags that those interfaces read and write live here.
 */
public class BrowseChannelsFragment extends FragmentBase
        implements UpdateOtherFragments, ProviderProvider, ProvidersDialog.ProvidersDialogCallback, AddAllManagerCallback {
    /**
     * Bundle key for providerData, written in onSaveInstanceState and read back in onCreate.
     */
    public static final String PROVIDER_DATA_KEY = "BrowseChannelsFragment_providerData";

    public static final String TAG = "BrowseChannelsFragment";
    /**
     * getAddAllAvailable also checks this id: the "add all" action for this category is available
     * only while a provider is active.
     */
    private static final int ALL_CHANNEL_ID = 0;  // id of the "all channels" category
    @Inject
    NetworkModel networkModel;
    /**
     * Picks the provider UI: on a tablet a menu item and ProvidersDialog, otherwise the activity's
     * filter button and ProvidersActivity.
     */
    @Inject
    @Named("is_tablet")
    boolean is_tablet;
    @Inject
    DictionaryModel dictionaryModel;
    /**
     * Set to true on the first visit that is not part of the tutorial.
     */
    @Inject
    @Named("ever_visit_channels_page")
    BooleanPreference everVisitChannelsPage;
    /**
     * Written at most once, on that first non-tutorial visit, and only if it holds no value yet.
     */
    @Inject
    @Named("channels_page_visit_timestamp")
    LongPreference channelsPageVisitTimestamp;
    /**
     * Argument key set by newInstance and read in onCreate.
     */
    public static final String IS_TUTORIAL = "is_tutorial";
    /**
     * Filled in place once categories load; while it is still empty, getPageIndexOfAllPosition
     * returns 0.
     */
    List<ChannelCategory> categories = new ArrayList<>(20);
    /**
     * A BehaviorSubject replays its latest value, so the subscriber added later in onStart still
     * sees a value emitted earlier in the same call.
     */
    private BehaviorSubject<Boolean> providersAvailable = BehaviorSubject.create();
    /**
     * Emits null when providers could not be loaded; callers of provideProvider get this subject.
     */
    private BehaviorSubject<Provider> providersUpdate = BehaviorSubject.create();
    /**
     * Cached copy of the latest availability, because onPrepareOptionsMenu has to read it
     * synchronously.
     */
    private Boolean lastProvidersAvailable = false;
    private ProviderData providerData = new ProviderData();
    public ViewPager viewPager;
    private TabLayout tabs;
    /**
     * Request code that onActivityResult checks before reading a provider result.
     */
    public static final int PROVIDER_ACTIVITY_REQUEST = 100;
    private FilterButtonLayout filterActionView;
    private ActivityFilterSupport<FilterButtonManager> activityFilterSupportCallback;
    private View progressView;

    private LastQueryHelper lastQueryHelper;
    private ObservableQueryListener queryListener;
    private Observable<String> queryStream;
    private TutorualNextButtonReadyCallback tutorualNextButtonReadyCallback;
    private ViewPagerStateManager viewPagerStateManager;
    /**
     * Category id mapped to its "add all" flag. It is saved in the state as a list of
     * MapElementForList and rebuilt from it.
     */
    public Map<Integer, Boolean> addAllbuttons;
    /**
     * -1 means no page has been picked yet; getPageIndexOfDefaultPosition only searches for the
     * default category in that case.
     */
    private int lastPagerPosition = -1;
    private boolean isTutorial;

    /**
     * onCreate reads the tutorial flag through getArguments, so the fragment has to be built
     * through this method.
     */
    public static BrowseChannelsFragment newInstance(boolean isTutorial) {
        Bundle args = new Bundle();
        args.putBoolean(IS_TUTORIAL, isTutorial);
        BrowseChannelsFragment fragment = new BrowseChannelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on every start. The bindFragment subscriptions made here end at the matching lifecycle
     * event, so each start subscribes again.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The activity filter stays off until providers are known; the providersAvailable
        // subscriber turns it back on.
        if (activityFilterSupportCallback != null) {
            activityFilterSupportCallback.setFilterSupport(false, TAG);
        }
        // providerData is non-empty when it was restored in onCreate or set by an earlier provider
        // result, so no new request is made.
        if (providerData.isEmpty()) {
            // no providers restored yet, load them from the server
            networkModel.getProviders()
                    .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
                    .onErrorReturn(e -> null)
                    .subscribe(newProviders -> {
                        if (newProviders != null) {
                            // providerData is filled before anything is emitted, so subscribers
                            // that read getActiveProvider see the new data.
                            providerData.fromProviders(newProviders);
                            providersUpdate.onNext(providerData.getActiveProvider());
                            providersAvailable.onNext(true);
                            updateFilterView();
                        } else {
                            providersAvailable.onNext(false);
                            providersUpdate.onNext(null);
                        }
                    });
        } else {
            providersAvailable.onNext(true);
            providersUpdate.onNext(providerData.getActiveProvider());
            updateFilterView();
        }

        // On a tablet the filter is the menu item shown in onPrepareOptionsMenu, so the activity
        // filter is enabled only on phones.
        providersAvailable.compose(RxLifecycleAndroid.bindFragment(lifecycle())).subscribe(available -> {
            lastProvidersAvailable = available;
            if (available) {
                if (activityFilterSupportCallback != null) {
                    if (!is_tablet) {
                        activityFilterSupportCallback.setFilterSupport(true, TAG);
                    }
                }
            } else {
                if (activityFilterSupportCallback != null) {
                    activityFilterSupportCallback.setFilterSupport(false, TAG);
                }
            }
            // Makes onPrepareOptionsMenu run again and show or hide the filter item using
            // lastProvidersAvailable.
            getActivity().invalidateOptionsMenu();
        });

        providersUpdate.compose(RxLifecycleAndroid.bindFragment(lifecycle())).subscribe(updatedProvider -> {
            if (updatedProvider != null) {
                // Once a provider is set, the pager jumps to the "all channels" page. For category
                // ids [5, 0, 3] that is index 1; before the categories load it is index 0.
                setPagerAndTabPosition(getPageIndexOfAllPosition(categories));
            }
            getActivity().invalidateOptionsMenu();
            updateFilterView();
        });

    }

    @Override
    public void onStop() {
        // On a tablet the filter was never enabled here, so only phones switch it off.
        super.onStop();
        if (activityFilterSupportCallback != null) {
            if (!is_tablet) {
                activityFilterSupportCallback.setFilterSupport(false, TAG);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // getArguments has to be non-null here, which newInstance guarantees.
        isTutorial = getArguments().getBoolean(IS_TUTORIAL);
        // Records the first real visit once; tutorial visits never count.
        if (!isTutorial && !everVisitChannelsPage.get()) {
            everVisitChannelsPage.set(true);
            if (!channelsPageVisitTimestamp.isSet()) {
                channelsPageVisitTimestamp.set(DateUtils.getCurrentTime());
            }
        }

        lastQueryHelper = new LastQueryHelper();
        lastQueryHelper.onCreate(savedInstanceState);
        queryListener = new ObservableQueryListener();
        // replay(1).refCount shares one upstream among all subscribers and hands the latest query
        // to late ones. Queries with three or more characters go to analytics, so "ne" is skipped
        // and "new" is sent.
        queryStream = SearchQueryUtils.getQueryStream(queryListener, () -> lastQueryHelper.getLastQuery())
                .doOnNext(s -> {
                    if (s.length() >= 3) {
                        if (isTutorial)
                            GA.sendAction(Category.TUTORIAL, Action.SEARCH_CHANNEL_TUTORIAL, s);
                        else
                            GA.sendAction(Category.PROGRAM, Action.SEARCH_ADD_CHANNEL, s);
                    }
                })
                .replay(1)
                .refCount();
        // Saves every query, so it can be written to the saved state and restored. Held until
        // onDestroy, so the replayed query outlives a stop and start.
        queryStream.compose(bindToLifecycle()).subscribe(s -> lastQueryHelper.saveLastQuery(s));
        viewPagerStateManager = new ViewPagerStateManager();
        addAllbuttons = new HashMap<Integer, Boolean>();
        // A restored providerData replaces the empty one, so onStart takes the branch that needs
        // no network call.
        if (savedInstanceState != null && savedInstanceState.containsKey(PROVIDER_DATA_KEY)) {
            providerData = savedInstanceState.getParcelable(PROVIDER_DATA_KEY);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("addAllbuttons")) {

            List<MapElementForList> mapElementForListList = new ArrayList<MapElementForList>();
            mapElementForListList = savedInstanceState.getParcelableArrayList("addAllbuttons");
            // The saved list of id and flag pairs is turned back into the map.
            addAllbuttons = toMap(mapElementForListList);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("lastPagerPosition")) {
            // With a restored position, getPageIndexOfDefaultPosition returns that page and does
            // not look for the default category again.
            lastPagerPosition = savedInstanceState.getInt("lastPagerPosition");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_browse_channels, container, false);
        viewPager = (ViewPager) layout.findViewById(R.id.viewpager);

        // Has to run after viewPager is found, because it adds a listener to it.
        sendGAPageChanged();

        tabs = (TabLayout) layout.findViewById(R.id.tabs);
        progressView = layout.findViewById(R.id.progress);

        progressView = layout.findViewById(R.id.progress);
        // The spinner shows and the tutorial's next button stays disabled until the categories
        // arrive.
        progressView.setVisibility(View.VISIBLE);
        setTutorialNextButtonEnable(false);
        dictionaryModel.getProcessedCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channelCategories -> {
                    progressView.setVisibility(View.GONE);
                    setTutorialNextButtonEnable(true);
                    // categories is updated in place, then the supplier builds a new
                    // ChannelAdapter for the pager.
                    ListViewUtils.updateDataList(categories, channelCategories);
                    ViewPagerUtils.updateAdapter(viewPager, () -> new ChannelAdapter(getChildFragmentManager(), channelCategories, isTutorial));

                    // Only ids that have no flag yet get true, so flags restored from the state
                    // are kept.
                    setAddAllButtonsCategories(categories);

                    // without an active provider, open the default page in the tutorial
                    // and the "all channels" page otherwise
                    if (!providerData.isActive()) {
                        // With an active provider, the providersUpdate subscriber places the pager
                        // instead.
                        setPagerAndTabPosition((this.isTutorial ? getPageIndexOfDefaultPosition(channelCategories) : getPageIndexOfAllPosition(channelCategories)));
                    }

                    // The guard stops the tabs from being attached to the pager again when
                    // categories are emitted again.
                    if (!TabLayoutUtils.isSetup(tabs)) {
                        tabs.setupWithViewPager(viewPager);
                    }
                });

        return layout;
    }

    /**
     * Sends a page-switch event, tagged swipe or tap depending on the scroll states fed to
     * viewPagerStateManager, and stores the selected position so it is saved in the state.
     */
    private void sendGAPageChanged() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                String pageTitle = viewPager.getAdapter().getPageTitle(position).toString();
                if (isTutorial)
                    GA.sendAction(Category.TUTORIAL, Action.SWITCH_CHANNEL_TUTORIAL, pageTitle);
                else
                    GA.sendAction(Category.PROGRAM, Action.SWITCH_ADD_CHANNEL, pageTitle);
                if (viewPagerStateManager.wasSwipe()) {
                    if (isTutorial)
                        GA.sendAction(Category.TUTORIAL, Action.SWITCH_CAT_CHANNEL_SWIPE_TUTORIAL, pageTitle);
                    else
                        GA.sendAction(Category.PROGRAM, Action.SWITCH_ADD_CAT_SWIPE_CHANNEL, pageTitle);
                } else {
                    if (isTutorial)
                        GA.sendAction(Category.TUTORIAL, Action.SWITCH_CAT_CHANNEL_TAP_TUTORIAL, pageTitle);
                    else
                        GA.sendAction(Category.PROGRAM, Action.SWITCH_ADD_CAT_TAP_CHANNEL, pageTitle);
                }
                lastPagerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                viewPagerStateManager.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * The flag map goes into the Bundle as a list of MapElementForList, which onCreate converts
     * back with toMap.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lastQueryHelper.onSaveInstanceState(outState);
        outState.putParcelable(PROVIDER_DATA_KEY, providerData);
        outState.putInt("lastPagerPosition", lastPagerPosition);
        outState.putParcelableArrayList("addAllbuttons", new ArrayList<>(fromMap(addAllbuttons)));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.add_channels);

        // Only activities implementing ActivityFilterSupport get a filter button, and its click
        // opens the provider filter.
        if (getActivity() instanceof ActivityFilterSupport) {
            activityFilterSupportCallback = (ActivityFilterSupport) getActivity();
            activityFilterSupportCallback.getFilterButtonManager().setClickCallback(view -> callProviderFilter());
        }

        if (getActivity() instanceof TutorualNextButtonReadyCallback)
            tutorualNextButtonReadyCallback = (TutorualNextButtonReadyCallback) getActivity();
    }

    /**
     * startWith hands a new subscriber the saved query at once. distinctUntilChanged drops the
     * replayed copy: with a last query "abc", startWith emits "abc", the replay emits "abc" again,
     * and the second one is dropped.
     */
    public Observable<String> getQueryStream() {
        return queryStream
                .startWith(lastQueryHelper.getLastQuery())
                .distinctUntilChanged()
                .map(s -> {
                    Timber.d("query: " + s);
                    return s;
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens here, before onCreate reads the injected preferences.
        getActivityComponent().inject(this);
        if (context instanceof TutorualNextButtonReadyCallback)
            tutorualNextButtonReadyCallback = (TutorualNextButtonReadyCallback) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_channel_list, menu);
        // The search view opens already expanded when a query was saved.
        if (!TextUtils.isEmpty(lastQueryHelper.getLastQuery())) {
            SearchViewUtils.expand(menu);
        }
        if (isAdded()) {
            SearchViewUtils.init(menu, lastQueryHelper.getLastQuery(), getString(R.string.channel_search), queryListener);
        }

        // The first callback passed to setupFocusChange moves the pager and tabs to page 0.
        SearchViewUtils.setupFocusChange((ActivityBase) getActivity(), menu,
                menuItem -> {
                    setPagerAndTabPosition(0);
                    return true;
                },
                menuItem -> {
                    return true;
                });

        initFilterView(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The filter menu item shows only on a tablet, and only after providers have loaded.
        menu.findItem(R.id.filter).setVisible(is_tablet && lastProvidersAvailable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns false, even after handling the filter item.
        switch (item.getItemId()) {
            case R.id.filter:
                callProviderFilter();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Replaces the filter item with a wide custom view. Its clickable child goes through
     * onOptionsItemSelected and from there to callProviderFilter.
     */
    private void initFilterView(Menu menu) {
        MenuItemCompat.setActionView(menu.findItem(R.id.filter), R.layout.action_item_filter_wide);
        View timesParentActionView = MenuItemCompat.getActionView(menu.findItem(R.id.filter));
        filterActionView = (FilterButtonLayout) timesParentActionView.findViewById(R.id.filter_actionbar_button);

        filterActionView.setClicker(timesParentActionView.findViewById(R.id.filter_panel_button_time_for_click));
        filterActionView.getClicker().setOnClickListener(view -> onOptionsItemSelected(menu.findItem(R.id.filter)));
        updateFilterView();
    }

    /**
     * The label is the active provider's name, or the generic provider string. It is pushed to
     * both the menu view and the activity button, and each is skipped while it does not exist yet.
     */
    private void updateFilterView() {
        String name;
        if (providerData.isActive()) {
            name = providerData.getActiveProvider().name;
        } else {
            name = getString(R.string.provider);
        }

        if (filterActionView != null) {
            filterActionView.setText(name);
            filterActionView.setButtonCheck(
                    providerData.isActive(), null);
        }

        if (activityFilterSupportCallback != null) {
            activityFilterSupportCallback.getFilterButtonManager().setFilter(providerData.isActive(), name);
        }
    }

    /**
     * Casts the pager's adapter, so it needs the categories to have loaded first.
     */
    @Override
    public void updateChannel(List<Integer> channel, boolean isAdded) {
        ((ChannelAdapter) viewPager.getAdapter()).updateNewChannel(channel, isAdded);
    }


    /**
     * Returns the index of the first category with ALL_CHANNEL_ID, or 0 if there is none, and
     * stores a found index in lastPagerPosition.
     */
    private int getPageIndexOfAllPosition(List<ChannelCategory> categories) {
        int result = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id == ALL_CHANNEL_ID) {
                result = i;
                lastPagerPosition = result;
                break;
            }
        }
        return result;
    }

    /**
     * When nothing is stored yet, picks the first category with is_default equal to 1 (or 0 if
     * there is none) and stores it. With lastPagerPosition 2 it returns 2 and does not search.
     */
    private int getPageIndexOfDefaultPosition(List<ChannelCategory> categories) {
        int result;
        if (lastPagerPosition == -1) {
            result = 0;
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).is_default == 1) {
                    result = i;
                    lastPagerPosition = result;
                    break;
                }
            }
        } else {
            result = lastPagerPosition;
        }
        return result;
    }

    /**
     * Both paths pass the current providerData. On a phone the result comes back through
     * onActivityResult, and on a tablet through onProvidersDialogResult.
     */
    private void callProviderFilter() {
        if (isTutorial)
            GA.sendAction(Category.TUTORIAL, Action.TAP_PROVID_TUTORIAL);
        else
            GA.sendAction(Category.PROGRAM, Action.TAP_PROVID_PROGRAM);
        if (is_tablet) {
            ProvidersDialog.showProvidersDialog(this, providerData, isTutorial);
        } else {
            Intent intent = new Intent(getActivity(), ProvidersActivity.class);
            intent.putExtra("providerData", providerData);
            intent.putExtra("isTutorial", isTutorial);
            startActivityForResult(intent, PROVIDER_ACTIVITY_REQUEST);
            getActivity().overridePendingTransition(R.anim.slideup, R.anim.slidenone);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled activity leaves the current provider unchanged.
        if (requestCode == PROVIDER_ACTIVITY_REQUEST
                && resultCode == Activity.RESULT_OK) {
            providerUpdated((ProviderData) data.getParcelableExtra("providerData"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onProvidersDialogResult(ProviderData providerData) {
        providerUpdated(providerData);
    }

    /**
     * The subject keeps the new provider, so a subscriber added on the next onStart also
     * repositions the pager and refreshes the filter label.
     */
    private void providerUpdated(ProviderData providerData) {
        this.providerData = providerData;
        providersUpdate.onNext(this.providerData.getActiveProvider());
    }

    // ProviderProvider


    @Override
    public Observable<Provider> provideProvider() {
        return providersUpdate;
    }

    /**
     * Every category except "all channels" always allows adding all.
     */
    @Override
    public boolean getAddAllAvailable(int category) {
        if (category == ALL_CHANNEL_ID) {
            return this.providerData.isActive();
        } else {
            return true;
        }
    }

    @Override
    public boolean getAddAllFlag(int category) {

        // Categories with no entry count as true.
        boolean res = true;
        if (addAllbuttons.containsKey(category)) {
            res = addAllbuttons.get(category);
        }
        return res;
    }

    @Override
    public void setAddedAll(int category, boolean toAddAll) {
        // Ids that setAddAllButtonsCategories has not registered are ignored.
        if (addAllbuttons.containsKey((Integer) category)) {
            addAllbuttons.put(category, toAddAll);
        }
    }

    /**
     * The tabs are scrolled as well, so the indicator matches the page that was set in code.
     */
    private void setPagerAndTabPosition(int position) {
        viewPager.setCurrentItem(position);
        TabLayoutUtils.setScrollPosition(tabs, position);
    }

    private void setAddAllButtonsCategories(List<ChannelCategory> categories) {
        for (ChannelCategory c : categories) {
            //set all
            if (!addAllbuttons.containsKey(c.id)) {
                addAllbuttons.put(c.id, true);
            }

        }
    }
    /**
     * If an id appears more than once, the last entry wins.
     */
    private Map<Integer, Boolean> toMap (List<MapElementForList> mapElementForListList){
        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        for (MapElementForList e: mapElementForListList) {
            map.put(e.id, e.toAdd);
        }
        return map;
    }
    /**
     * The list follows the HashMap's iteration order, which is unspecified.
     */
    private List<MapElementForList> fromMap (Map<Integer, Boolean> map){

        List<MapElementForList> list = new ArrayList<MapElementForList>();
        for (Map.Entry<Integer, Boolean> e: map.entrySet()) {
            MapElementForList mel = new MapElementForList(e.getKey(), e.getValue());
            list.add(mel);
        }
        return list;
    }

    private void setTutorialNextButtonEnable(boolean enable) {
        // Does nothing when neither the context nor the activity implements the callback.
        if (tutorualNextButtonReadyCallback != null)
            if (enable)
                tutorualNextButtonReadyCallback.onNextButtonReady();
            else
                tutorualNextButtonReadyCallback.onNextButtonNotReady();
    }

}
