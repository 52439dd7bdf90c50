/*
 * Shows a paged TV schedule in a RecyclerView, one column in portrait and two in landscape.
 * onCreate builds the adapter and a LightTypeViewModel, and onCreateView wires the Rx streams that
 * connect them. Channel hashes collected in onStart flow through localHash into the view model. A
 * combined stream turns each schedule into list entries off the main thread and pushes them to the
 * adapter. loadSubject drives the progress and list visibility, and the highest loaded page is
 * kept in lastPage across saved state. Every stream is bound to the lifecycle, and the view
 * model's data-store subscription opens in onCreateView and closes in onDestroyView.
 */
package com.galvadex.telefm.ui.schedule.lighttype;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.injection.DataModule;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.MainFragmentTypeCallback;
import com.galvadex.telefm.ui.PageFragmentHelper;
import com.galvadex.telefm.ui.base.FragmentPageBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.schedule.TabLayoutManager;
import com.galvadex.telefm.ui.schedule.lighttype.entry.EntryTypes;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.tutorial.ChangePageHelper;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.bundle.IntValue;
import com.galvadex.telefm.viewmodel.schedule.LightTypeViewModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Fragment for displaying the schedule
 */
public class LightTypeScheduleFragment extends FragmentPageBase implements MainFragmentTypeCallback {

    public static final String TAG = "LightTypeScheduleFragment";

    @Inject
    NavigationController navigationController;
    @Inject
    @Named("updated_schedule_for_date")
    BehaviorSubject<Long> updatedScheduleForDate;
    @Inject
    @Named("ever_visit_light_program")
    BooleanPreference everVisitLightProgram;

    @Inject ScheduleModel scheduleModel;
    @Inject DictionaryModel dictionaryModel;

    @Inject
    @Named("user_channel_update")
    Observable<Long> rxevent_user_channel_update;

    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;

    /**
     * Starts as true so the combineLatest in onCreateView has a value from this source at once;
     * later reload signals push true again, which re-emits the latest schedule.
     */
    BehaviorSubject<Boolean> forceReload = BehaviorSubject.create(true);

    /**
     * Starts at INVALID_HASH and replays its latest value, so a recreated view still receives the
     * last hash collected in onStart.
     */
    BehaviorSubject<Long> localHash = BehaviorSubject.create(DataModule.INVALID_HASH);

    private LightTypeViewModel lightTypeViewModel;

    private RecyclerView recyclerView;
    private LightTypeScheduleAdapter adapter;

    private View addChannelsButton;

    private View emptyPlaceholder;
    private View progressView;
    /**
     * Shared with the view model through its constructor; the fragment emits true when the display
     * chain starts and false after each adapter update.
     */
    private PublishSubject<Boolean> loadSubject = PublishSubject.create();

    /**
     * Restored from and saved to the instance state bundle under "LAST_OFFSET", and passed to the
     * view model as its starting page.
     */
    private IntValue lastPage = new IntValue("LAST_OFFSET");
    private int spanCount = 1;
    /**
     * Page size given both to the view model and to the dictionary check for further channels.
     */
    private int pageLimit = 60;
    /**
     * Stays null until a schedule date that is today is found; until then updatedScheduleForDate
     * never triggers a reload.
     */
    private Long currentDate = null;
    private ChangePageHelper changePageHelper = new ChangePageHelper(this);

    /**
     * @return a newly instantiated fragment
     */
    public static LightTypeScheduleFragment newInstance() {
        // Uses an empty arguments bundle; the fragment reads no arguments.
        LightTypeScheduleFragment f = new LightTypeScheduleFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * Called when the fragment is created
     *
     * @param savedInstanceState Previous state
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Computed before the adapter and layout manager are built, because both take the column
        // count.
        spanCount = getSpanCount(getResources().getConfiguration().orientation);
        // Must run before the view model is constructed, since lastPage.get() is its starting
        // page.
        lastPage.onCreate(savedInstanceState);

        adapter = new LightTypeScheduleAdapter((AppCompatActivity) getActivity(), navigationController, spanCount);

        lightTypeViewModel = new LightTypeViewModel(scheduleModel,
                dictionaryModel, lastPage.get(),
                pageLimit,
                loadSubject);

        if (!everVisitLightProgram.get()) {
            everVisitLightProgram.set(true);
        }
    }

    /**
     * Called when the view is created for the fragment
     *
     * @param inflater           To inflate views
     * @param container          Parent view
     * @param savedInstanceState Previous activity state
     * @return View created for the fragment
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_schedule_lighttype, container, false);

        this.initRecyclerView(layout);
        this.initMiscViews(layout);

        // Paired with unsubscribeFromDataStore in onDestroyView, so each created view holds
        // exactly one data-store subscription.
        lightTypeViewModel.subscribeToDataStore();

        // The subject replays its latest hash to each new view, and distinctUntilChanged only
        // filters within this subscription, so every onCreateView passes the current hash to
        // channelHash once. Hiding the list makes the loading branch below show the progress view
        // and clear the adapter. Hashes equal to HASH_EMPTY_CHANNELS never reach channelHash.
        localHash
                .filter(h -> h != DataModule.HASH_EMPTY_CHANNELS)
                .distinctUntilChanged()
                .doOnNext(hashData -> recyclerView.setVisibility(View.GONE))
                .compose(bindToLifecycle())
                .subscribe(hashData -> lightTypeViewModel.channelHash(hashData));

        loadSubject
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(isLoading -> {
                    if (isLoading) {
                        // show the progress bar only for the first reload after
                        // channel-related info is changed, or if the recyclerview is disappeared
                        if (adapter.getItemCount() == 0 || recyclerView.getVisibility() == View.GONE) {
                            progressView.setVisibility(View.VISIBLE);
                            showEmptyPlaceHolder(View.GONE);
                            // The adapter is cleared only when it holds items, so an empty list is
                            // not cleared again.
                            if (adapter.getItemCount() != 0) {
                                adapter.clearData();
                            }
                        }
                    } else {
                        progressView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                });

        // Restarts loading only when the updated date equals the stored today date; any other
        // date, or any date while currentDate is null, is ignored.
        updatedScheduleForDate
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(date -> {
                    if (currentDate != null && currentDate.longValue() == date.longValue())
                        lightTypeViewModel.startLoad();
                });

        // skip(1) drops the value the BehaviorSubject replays on subscription, so only signals
        // arriving after view creation force a reload, and only true ones pass the filter.
        signalToReloadSchedule
                .skip(1)
                .compose(bindToLifecycle())
                .filter(p -> p)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> forceReload.onNext(true));

        //Schedule display logic
        Observable
                .combineLatest(
                        Observable
                                .just(0)
                                .doOnNext(load -> {
                                    // Runs once on subscription, so the loading state is set
                                    // before any schedule arrives.
                                    loadSubject.onNext(true);
                                }),
                        lightTypeViewModel.getSchedule(),
                        Observable.interval(0, 1, TimeUnit.MINUTES),
                        forceReload,
                        (load, schedule, ping, force) -> schedule

                )
                .observeOn(Schedulers.computation())
                .flatMap(schedule -> dictionaryModel.getDictionaries_Schedule()
                        .map(d -> {
                            // combineLatest emits only once the schedule, the ticker and
                            // forceReload have all emitted; because the interval fires at once and
                            // then each minute, entries are rebuilt every minute even when the
                            // schedule is unchanged, and here the dictionaries are fetched on the
                            // computation scheduler.
                            setCorrentCurrentDate(d);
                            // Passes the next page index, lastPage + 1 (3 when lastPage is 2),
                            // with pageLimit; the result goes to getEntries together with the
                            // schedule's channel list.
                            boolean hasMoreChannels = DictionaryModel.hasMoreChannelsInDictionaries(d, lastPage.get() + 1, pageLimit);
                            return EntryFactoryLight.getEntries(getActivity(), schedule.channelSchedule, hasMoreChannels);
                        }))
                .filter(entries -> entries != null)
                .observeOn(AndroidSchedulers.mainThread())
                .withLatestFrom(lightTypeViewModel.getHasMore(), (entries, hasMore) -> {
                    // An empty list while more pages exist requests the next page and keeps the
                    // progress visible; an empty list with no more pages shows the placeholder and
                    // add-channels button. withLatestFrom drops entries that arrive before
                    // getHasMore has emitted at least once.
                    if (CollectionUtils.isEmpty(entries) && hasMore) {
                        lightTypeViewModel.more();
                        progressView.setVisibility(View.VISIBLE);

                    } else if (entries != null && CollectionUtils.isEmpty(entries) && !hasMore) {

                        showEmptyPlaceHolder(View.VISIBLE);
                    }
                    return entries;
                })
                .compose(bindToLifecycle())
                //update the recyclerview with new data
                .subscribe(entries -> {

                    if (entries != null) {
                        // The supplier hands the current adapter to ListViewUtils, which applies
                        // updateData with the new entries.
                        ListViewUtils.updateAdapter(
                                recyclerView,
                                () -> LightTypeScheduleFragment.this.adapter,
                                adapter -> adapter.updateData(entries));

                        // Clearing the flag lets the adapter request another page; emitting false
                        // then hides the progress and shows the list through the loadSubject
                        // subscriber.
                        adapter.requestedMore = false;
                        loadSubject.onNext(false);

                        if (!CollectionUtils.isEmpty(entries))
                            showEmptyPlaceHolder(View.GONE);

                    }
                });
        // The view model's highest page is copied into lastPage so onSaveInstanceState can store
        // it.
        lightTypeViewModel
                .getMaxPage()
                .compose(bindToLifecycle())
                .subscribe(offset -> lastPage.set(offset));

        //new page request subscriber
        adapter
                .getMoreObservable()
                .compose(bindToLifecycle())
                .subscribe(next -> {
                    // Each page request from the adapter is forwarded to the view model.
                    lightTypeViewModel.more();
                });

        GA.sendAction(Category.PROGRAM, Action.SHOW_PROGRAM_NEW_PROGRAM);

        return layout;
    }

    /**
     * Runs on the computation scheduler from the display chain; the first schedule date that is
     * today is kept for the fragment's lifetime, and if none is today the search repeats on the
     * next emission.
     */
    private void setCorrentCurrentDate(DictionaryModel.Dictionaries d) {
        if (currentDate != null) return;
        for (Long date : d.scheduleDates) {
            if (DateUtils.isToday(date)) {
                currentDate = date;
                break;
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Adding the day of the year makes the same channel hash count as new on a new day, for
        // example hash 1000 on day 45 becomes 1045 and on day 46 becomes 1046;
        // distinctUntilChanged drops repeats before they reach localHash.
        rxevent_user_channel_update.map(hash -> hash + new DateTime().getDayOfYear())
                .distinctUntilChanged()
                .compose(bindToLifecycle())
                .subscribe(localHash::onNext);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lastPage.onSaveInstanceState(outState);
    }

    /**
     * Called when the fragment is attached to its activity
     *
     * @param context The fragment's activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fields are injected here because onCreate and onCreateView use them and run after
        // attach.
        getActivityComponent().inject(this);
    }

    /**
     * Initialize the action bar
     */
    private void initActionBar() {
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.tv_program);
        }
    }

    /**
     * Called when the activity is fully created.
     *
     * @param savedInstanceState Previous activity state
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tabs are switched off only when the activity manages tabs and this fragment is visible.
        if (getActivity() instanceof TabLayoutManager && isVisible()) {
            ((TabLayoutManager) getActivity()).onFragmentSupportTabs(TabLayoutManager.TAB_TYPE_VIEW_NONE);
        }

        changePageHelper.onActivityCreated(getActivity(), savedInstanceState);
    }

    /**
     * Tasks to perform when the fragment's view is destroyed
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the data-store subscription opened in onCreateView.
        lightTypeViewModel.unsubscribeFromDataStore();
    }

    /**
     * Initialize the menu
     *
     * @param menu     Menu to inflate in
     * @param inflater To inflate the menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_schedule_lighttype, menu);

        // The title is set both when the menu is created and in onPageShown.
        initActionBar();
    }

    /**
     * Initialize the view's miscellaneous features
     *
     * @param rootView View to initialize in
     */
    private void initMiscViews(View rootView) {
        this.emptyPlaceholder = rootView.findViewById(R.id.message);
        this.progressView = rootView.findViewById(R.id.progress);

        addChannelsButton = rootView.findViewById(R.id.add_channels);
        addChannelsButton.setOnClickListener(
                v -> navigationController.launchBrowseChannels());

    }

    /**
     * The empty message and the add-channels button always share one visibility.
     */
    private void showEmptyPlaceHolder(final int visibility) {
        emptyPlaceholder.setVisibility(visibility);
        addChannelsButton.setVisibility(visibility);
    }


    /**
     * Initialize the recycler view
     *
     * @param rootView View in which to initialize
     */
    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(getLayoutManager());
        // The decoration receives the column count so its spacing matches one or two columns.
        recyclerView.addItemDecoration(new LightTypeItemDecoration(getResources().getDimensionPixelOffset(R.dimen.layout_padding_quarter), spanCount));
    }


    /**
     * Portrait gives 1 column, landscape 2, and any other orientation value falls back to 1.
     */
    private int getSpanCount(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return 1;
            case Configuration.ORIENTATION_LANDSCAPE:
                return 2;
        }
        return 1;
    }

    private RecyclerView.LayoutManager getLayoutManager() {

        RecyclerView.LayoutManager lm;

        // With two columns a grid is used whose span lookup reads item types from the adapter;
        // otherwise a vertical linear list is used.
        if (spanCount == 2) {
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 0 spans the full row
                    switch (adapter.getItemViewType(position)) {
                        case EntryTypes.HEADER_ENTRY:
                            // Header entries take both columns; every other entry takes one, so
                            // two programme cards sit side by side.
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
            lm = glm;
        } else {
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            lm = llm;
        }


        return lm;
    }

    @Override
    public int getPageFragmentType() {
        return PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE;
    }

    /**
     * Restores the action bar title and notifies the page-change helper whenever this page becomes
     * visible.
     */
    @Override
    public void onPageShown() {
        initActionBar();
        changePageHelper.onShowPage();
    }
}
