/*
 * Shows the TV schedule as a ViewPager of day pages tied to the host's tabs, with genre and time
 * filters in the action bar. A DataUpdateHelper merges channel hash, date, city and reload signals
 * into load flags; each flag is paired with the next dictionary emission and drives visibility,
 * the genre list and the date adapter. Filter choices go through genreFilterListener and
 * timeFilterListener, are turned into a genre id or a TimeFilterRange, and are republished on
 * lastGenreSubject and lastTimeSubject. Selected positions survive recreation through
 * LastValueManager and are reset in onResume once the filter timeout is old.
 */
package com.galvadex.telefm.ui.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.appindex.AppIndexingHelper;
import com.galvadex.telefm.injection.DataModule;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.Screen;
import com.galvadex.telefm.model.request.dictionary.RawDictionaries;
import com.galvadex.telefm.pojo.filter.TimeFilter;
import com.galvadex.telefm.pojo.filter.TimeFilterRange;
import com.galvadex.telefm.ui.MainFragmentTypeCallback;
import com.galvadex.telefm.ui.PageFragmentHelper;
import com.galvadex.telefm.ui.base.FragmentPageBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.common.ReferrerResolver;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.dialog.GenreFilterDialog;
import com.galvadex.telefm.util.dialog.ShiftTimeDialog;
import com.galvadex.telefm.util.dialog.TimeFilterDialog;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.TimeFilterPreference;
import com.galvadex.telefm.util.prefs.TimeoutValue;
import com.galvadex.telefm.util.tutorial.ChangePageHelper;
import com.galvadex.telefm.util.ui.ViewPagerStateManager;
import com.galvadex.telefm.util.view.TabLayoutUtils;
import com.galvadex.telefm.util.view.ViewPagerUtils;
import com.galvadex.telefm.util.view.ViewUtils;
import com.galvadex.telefm.util.view.bundle.IntValue;
import com.galvadex.telefm.util.view.bundle.LastValueManager;
import com.galvadex.telefm.util.widget.FilterButtonLayout;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import timber.log.Timber;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseViewV2;

/**
 * Day pages, tabs and filter widgets are driven by Rx streams built in onCreateView; onCreate must
 * run first so that timesStorage and both listener subjects exist before those streams read them.
 */
public class ScheduleFragment extends FragmentPageBase
        implements GenreFilterDialog.GenreFilterDialogCallback, TimeFilterDialog.TimeFilterDialogCallback, GoogleIndexCallback, MainFragmentTypeCallback, ShiftTimeDialog.ShiftTimeDialogCallback {
    public static final String TAG = "ScheduleFragment";

    /**
     * Records scroll states so onPageSelected can report a page change as a swipe or a tap.
     */
    private ViewPagerStateManager viewPagerStateManager;

    @Inject NavigationController navigationController;
    @Inject DictionaryModel dictionaryModel;
    @Inject ChannelModel channelModel;

    /**
     * A BehaviorSubject, so subscribing in onCreateView at once replays its latest value; a stored
     * true triggers fullReload immediately.
     */
    @Inject @Named("signal_to_reload_schedule") BehaviorSubject<Boolean> signalToReloadSchedule;

    @Inject @Named("is_tablet") boolean is_tablet;
    @Inject @Named("is_10_inch_tablet") boolean is10InchTablet;

    @Inject @Named("user_channel_update") Observable<Long> channelHash;

    @Inject @Named("city_id") IntPreference cityId;

    @Inject @Named("time_filter_data") TimeFilterPreference time_filter_data_pref;

    private boolean x = true;

    private FilterButtonLayout genreFilterActionView;
    private FilterButtonLayout timesFilterActionView;

    private View messageTextView;
    private View addChannelsButton;
    private View progressView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabLayoutManager tabLayoutManager;
    /**
     * Index of today in the current schedule dates, recomputed on each dictionary emission;
     * analytics report page distances relative to it.
     */
    private int todayPosition;

    /**
     * Set only on a fresh create, so the first updateDates wires the tab layout to the pager even
     * if the tabs already look set up.
     */
    private boolean needToSetupAfterCreate;
    private DataUpdateHelper dataUpdate;
    private ScheduleAdapter scheduleAdapter;
    private AppIndexingHelper appIndexingHelper;
    private LastValueManager lastValueManager;

    /**
     * Genre list from the latest dictionary; null until the first dictionary arrives, which keeps
     * the tablet genre button untouched.
     */
    private List<RawDictionaries.GenreType> genreStorage;
    /**
     * Restored from the saved bundle on recreation, otherwise built in onCreate from the stored
     * preference list; position 0 of its ranges stands for no time restriction.
     */
    private TimeFilter timesStorage;

    private BehaviorSubject<Integer>  genreFilterListener;
    private BehaviorSubject<Integer>  timeFilterListener;

    /**
     * -1 means no day page has been chosen yet, so updateDates falls back to today's position.
     */
    private IntValue lastDatePosition = new IntValue("last_date",-1);

    private ChangePageHelper changePageHelper = new ChangePageHelper(this);

    /**
     * Light drawables are only defaults; onActivityCreated replaces all four with the ids resolved
     * from the activity theme.
     */
    private int ic_filter_genre_id = R.drawable.ic_filter_genre_light;
    private int ic_filter_genre_selected_id = R.drawable.ic_filter_genre_selected;
    private int ic_filter_time_id = R.drawable.ic_filter_time_light;
    private int ic_filter_time_selected_id = R.drawable.ic_filter_time_selected;

    @Inject @Named("timeout_for_reset_filters") TimeoutValue filter_timeout;

    @Inject @Named("genre_id_for_filter") IntValue genreId_withtimeout;
    @Inject @Named("times_id_for_filter") IntValue  timesId_withtimeout;

    /**
     * Positions in the dialogs' lists, saved across recreation; 0 means the unfiltered entry and
     * selects the plain icon.
     */
    private IntValue lastFilterGenrePosition = new IntValue("last_filter_genre",0);
    private IntValue lastFilterTimePosition = new IntValue("last_filter_time",0);

    /**
     * Public streams for other components: lastGenreSubject carries the chosen genre id,
     * lastTimeSubject the chosen range, or null for position 0.
     */
    public BehaviorSubject<Integer>  lastGenreSubject = BehaviorSubject.create();
    public BehaviorSubject<TimeFilterRange>  lastTimeSubject = BehaviorSubject.create();

    /**
     * False until the time stream has emitted once, so the replayed starting position is not
     * reported to analytics as a user choice.
     */
    private boolean firstTimeRequestFired;

    @Inject @Named("tv_program_created_flag_to_count_banners") BooleanPreference tv_program_created_flag_to_count_banners;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection must happen here, before onCreate and onCreateView read the injected
        // preferences, subjects and models.
        getActivityComponent().inject(this);

        appIndexingHelper = new AppIndexingHelper(context);
        appIndexingHelper.setAction(0)
                .prepare();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released and dropped so no reference to the day pages outlives the
        // fragment.
        if (scheduleAdapter != null) {
            scheduleAdapter.release();
        }
        scheduleAdapter = null;
    }

    private void initActionBar() {
        // getActivity can be null while the fragment is detached, so the title is only set with a
        // host present.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.tv_program);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only hosts implementing TabLayoutManager supply tabs; with any other host tabLayout
        // stays null and tab setup is skipped.
        if (getActivity() instanceof TabLayoutManager) {
            tabLayoutManager = (TabLayoutManager) getActivity();
            // The host is told to show schedule tabs here only when the fragment is already
            // visible.
            if (isVisible()) {
                tabLayoutManager.onFragmentSupportTabs(TabLayoutManager.TAB_TYPE_VIEW_SCHEDULE);
            }
            tabLayout = (TabLayout) tabLayoutManager.getMainTabs();
        }
        changePageHelper.onActivityCreated(getActivity(),savedInstanceState);

        TypedValue genreIcon = new TypedValue();

        // Each filter icon is resolved from a theme attribute, so the phone menu icons in
        // initFilterView match the active theme.
        this.getActivity().getTheme().resolveAttribute(R.attr.themedAttr_ic_filter_genre, genreIcon, true);
        ic_filter_genre_id = genreIcon.resourceId;

        TypedValue genreSelectedIcon = new TypedValue();
        this.getActivity().getTheme().resolveAttribute(R.attr.themedAttr_ic_filter_genre_selected, genreSelectedIcon, true);
        ic_filter_genre_selected_id = genreSelectedIcon.resourceId;

        TypedValue timeIcon = new TypedValue();
        this.getActivity().getTheme().resolveAttribute(R.attr.themedAttr_ic_filter_time, timeIcon, true);
        ic_filter_time_id = timeIcon.resourceId;

        TypedValue timeSelectedIcon = new TypedValue();
        this.getActivity().getTheme().resolveAttribute(R.attr.themedAttr_ic_filter_time_selected, timeSelectedIcon, true);
        ic_filter_time_selected_id = timeSelectedIcon.resourceId;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so dataUpdate exists and is already subscribed when date and
        // city are pushed into its PublishSubjects, which do not replay.
        updateDataHelper();
    }

    @Override
    public void onStop() {
        super.onStop();
        indexBotStop();
    }

    private void updateDataHelper() {
        // Only real changes of the channel hash reach the helper, where each change after the
        // first can start a new load.
        channelHash.distinctUntilChanged()
                .compose(bindToLifecycle())
                .subscribe(dataUpdate::setChannelHash);

        // Date and city complete the three inputs that combineLatest in getObservable needs before
        // its first emission.
        dataUpdate.setDate(DateUtils.getCorrectedDate("Mdd", DateUtils.getCurrentTime()))
                .setCity(cityId.get());
    }

    @Override public void indexBotStart() {
        // The started flag keeps start and stop balanced when page visibility and onStop both call
        // in.
        if (!appIndexingHelper.isHasBeenStarted()) {
            appIndexingHelper.start();
        }
    }

    @Override public void indexBotStop() {
        if (appIndexingHelper.isHasBeenStarted()) {
            appIndexingHelper.stop();
        }
    }

    @Override
    public int getPageFragmentType() {
        return PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE;
    }

    @Override
    public void onShiftTimeDialogResult(int channelId, int shift) {
        // The shift is saved first and the reload signalled after, so the reloaded schedule reads
        // the new shift.
        channelModel.saveOneChannelTimeShift(channelId, shift, true);
        signalToReloadSchedule.onNext(true);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_schedule,container,false);

        // Seeds the public streams with the restored positions before any dictionary or filter
        // emission arrives.
        lastGenreSubject.onNext(lastFilterGenrePosition.get());
        lastTimeSubject.onNext(timesStorage.getTimeRagne(lastFilterTimePosition.get()));

        viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A reselect of the stored page, as after restore or setCurrentItem to the same
                // index, sends no analytics. Example: today at 3 and page 5 send NEXT_DATE_PROGRAM
                // with "2", then the swipe or tap variant by how the change began.
                if (position != lastDatePosition.get()) {
                    if (position > todayPosition) {
                        GA.sendAction(Category.PROGRAM, Action.NEXT_DATE_PROGRAM
                                , String.valueOf(position - todayPosition));
                        if (viewPagerStateManager.wasSwipe()) {
                            GA.sendAction(Category.PROGRAM, Action.NEXT_DATE_SWIPE_PROGRAM
                                    , String.valueOf(position - todayPosition));
                        }else{
                            GA.sendAction(Category.PROGRAM, Action.NEXT_DATE_TAP_PROGRAM
                                    , String.valueOf(position - todayPosition));
                        }
                    } else if (position < todayPosition) {
                        GA.sendAction(Category.PROGRAM, Action.LAST_DATE_PROGRAM
                                , String.valueOf(todayPosition - position));
                        if (viewPagerStateManager.wasSwipe()) {
                            GA.sendAction(Category.PROGRAM, Action.LAST_DATE_SWIPE_PROGRAM
                                    , String.valueOf(todayPosition - position));
                        }else{
                            GA.sendAction(Category.PROGRAM, Action.LAST_DATE_TAP_PROGRAM
                                    , String.valueOf(todayPosition - position));
                        }
                    }
                }

                // After the page is handled the position is stored, the time filter is told
                // whether today is shown, and updateTime saves the list and refreshes the tablet
                // time button.
                tabLayoutManager.onTabsChanged();
                lastDatePosition.set(position);
                timesStorage.setToday(position == todayPosition);
                updateTime(timesStorage, lastFilterTimePosition.get());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                viewPagerStateManager.onPageScrollStateChanged(state);
            }
        });
        messageTextView = layout.findViewById(R.id.message);
        addChannelsButton = layout.findViewById(R.id.add_channels);
        addChannelsButton.setOnClickListener(v -> {
            navigationController.launchBrowseChannels();
        });
        progressView = layout.findViewById(R.id.progress);
        Observable<DictionaryModel.Dictionaries> dictionaryStream = dictionaryModel.getDictionaries_Schedule();

        // Each load flag starts a fresh subscription to the dictionary stream; every dictionary it
        // emits is paired with that flag, so dp.left is the data and dp.right the flag.
        dataUpdate = new DataUpdateHelper();
        dataUpdate.getObservable()
                .flatMap(ping -> dictionaryStream.withLatestFrom(Observable.just(ping),
                        (d, p) -> new ImmutablePair<>(d, p)))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((dp) -> {
                    updateVisibility(dp.left);
                    updateGenreFilter(dp.left.getFilterGenres(), lastFilterGenrePosition.get());

                    // Re-emitting the current positions lets the filter streams map them against
                    // the new dictionary; distinctUntilChanged there drops unchanged values.
                    if (genreFilterListener != null && timeFilterListener != null) {
                        genreFilterListener.onNext(lastFilterGenrePosition.get());
                        timeFilterListener.onNext(lastFilterTimePosition.get());
                        todayPosition = Common.getTodayPosition2(dp.left.scheduleDates);
                        updateDates(todayPosition, dp.left.scheduleDates, dp.right);
                    }
                });
        // Sends false into both toggle subjects; the true-filters in getObservable drop them, so
        // init itself starts no load.
        dataUpdate.init();

        // Only true signals reload; fullReload emits LOAD_FLAG_RELOAD from its second true on,
        // because getObservable skips the first.
        signalToReloadSchedule.compose(bindToLifecycle())
                .filter(ping -> ping)
                .subscribe(ping -> {
                    dataUpdate.fullReload();
                });

        // startWith feeds the restored position so the stream emits before any dialog result;
        // negative positions are dropped and repeated positions suppressed.
        Observable<Integer> genreStream = genreFilterListener
                .asObservable()
                .startWith(lastFilterGenrePosition.get())
                .filter(pos -> pos >= 0)
                .distinctUntilChanged();

        // dictionaryStream.first() gives the genre list, so a position maps to its genre in the
        // first dictionary; the options menu is rebuilt so the filter icon follows the new
        // selection.
        Observable.combineLatest(genreStream, dictionaryStream.first(), (position, d) -> {
                    getActivity().invalidateOptionsMenu();
                    lastFilterGenrePosition.set(position);
                    return d.getFilterGenres().get(position);
                })
                .doOnNext(genre-> GA.sendAction(Category.PROGRAM, Action.FILTER_PROGRAM, genre.name))
                .map(genre-> genre.id)
                .compose(bindToLifecycle())
                .subscribe(genre -> lastGenreSubject.onNext(genre));

        // The time stream mirrors the genre one, but compares by the range's key selector, so two
        // positions resolving to the same range count as one choice.
        Observable<TimeFilterRange> timeFilterStream = timeFilterListener
            .asObservable()
            .startWith(lastFilterTimePosition.get())
            .filter(pos -> pos >= 0)
            .map((position)-> {
                // Position 0 becomes a null range, which downstream means no time restriction; any
                // other position is looked up in timesStorage.
                TimeFilterRange tr = position == 0 ? null : timesStorage.getTimeRagne(position);
                return new ImmutablePair<>(tr,position);
            })
            .distinctUntilChanged((rangeToCompare_position)-> TimeFilterRange.getKeySelector(rangeToCompare_position.getLeft()))
            .doOnNext((rangeToCompare_position)-> {
                if (firstTimeRequestFired) {
                    // For the null range a fixed label is sent instead of a range label.
                    GA.sendAction(Category.PROGRAM, Action.FILTER_TIME_PROGRAM, rangeToCompare_position.getLeft() != null ? rangeToCompare_position.getLeft().label : "Сейчас");
                }
                getActivity().invalidateOptionsMenu();
                lastFilterTimePosition.set(rangeToCompare_position.getRight());
                Timber.d("DBGFILTER: timeFilterListener doOnNext: "+(rangeToCompare_position.getLeft() != null ?rangeToCompare_position.getLeft().label : "Сейчас"));
                firstTimeRequestFired = true;
            })
            .map(rangeToCompare_position -> rangeToCompare_position.getLeft())
            .compose(bindToLifecycle());

        // The pipeline above already has bindToLifecycle, so this subscription ends with the
        // fragment lifecycle.
        timeFilterStream.subscribe(range -> lastTimeSubject.onNext(range));
        return layout;
    }

    private void updateVisibility(DictionaryModel.Dictionaries d) {
        // With no user channels the pager is hidden and the add-channels prompt shown; otherwise
        // the pager returns and progress is hidden.
        if (CollectionUtils.isEmpty(d.userChannelIds)) {
            showEmptyChannelsNotification();
        } else {
            hideEmptyChannelsNotification();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        viewPagerStateManager = new ViewPagerStateManager();
        initLastValueManager(savedInstanceState);

        // A null bundle marks a fresh create: the banner flag is set, analytics sent unless the
        // referrer is a bot, and tab setup forced for the first data.
        if (savedInstanceState == null) {
            tv_program_created_flag_to_count_banners.set(true);
            if (!ReferrerResolver.isBot((AppCompatActivity) getActivity())) {
                GA.sendAction(Category.PROGRAM, Action.SHOW_PROGRAM);
                GA.sendScreen(Screen.PROGRAM);
            }
            needToSetupAfterCreate = true;
        }

        if (savedInstanceState != null) {
            // On recreation the TimeFilter comes back from the parcel written in
            // onSaveInstanceState.
            timesStorage = savedInstanceState.getParcelable("timesStorage");
        } else {
            timesStorage = new TimeFilter(getActivity());
            timesStorage.setList(time_filter_data_pref.get());
        }

        // Created here and not in onCreateView, since onResume and the dialog callbacks push into
        // them and the streams subscribe to them.
        genreFilterListener = BehaviorSubject.create();
        timeFilterListener = BehaviorSubject.create();

        x = true;

        firstTimeRequestFired = false;

    }

    @Override
    public void onResume() {
        super.onResume();

        // After the timeout every filter position returns to 0, the date position to -1 so
        // updateDates recentres on today, and a full reload is signalled.
        if (filter_timeout.isOld()){

            genreId_withtimeout.set(0);
            lastFilterGenrePosition.set(0);
            timesId_withtimeout.set(0);
            lastFilterTimePosition.set(0);

            genreFilterListener.onNext(lastFilterGenrePosition.get());
            timeFilterListener.onNext(lastFilterTimePosition.get());

            lastDatePosition.set(-1);
            x = true;

            signalToReloadSchedule.onNext(true);

        }else{

            // Without a timeout the positions follow the injected values, which the dialog
            // callbacks write, pushing only those that differ.
            if (lastFilterGenrePosition.get() != genreId_withtimeout.get()) {
                lastFilterGenrePosition.set(genreId_withtimeout.get());
                genreFilterListener.onNext(lastFilterGenrePosition.get());
            }
            if (lastFilterTimePosition.get() != timesId_withtimeout.get()) {
                lastFilterTimePosition.set(timesId_withtimeout.get());
                timeFilterListener.onNext(lastFilterTimePosition.get());
            }
        }

        // The time list is reloaded from the preference on each resume, matching the save in
        // onPause.
        timesStorage.setList(time_filter_data_pref.get());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timestamp starts the timeout that onResume checks, and the current time list is
        // saved.
        filter_timeout.timestamp();
        time_filter_data_pref.set(timesStorage.getList());
    }

    private void showEmptyChannelsNotification() {
        ViewUtils.visible(messageTextView, addChannelsButton);
        ViewUtils.gone(viewPager, progressView);
    }

    private void hideEmptyChannelsNotification() {
        ViewUtils.visible(viewPager);
        ViewUtils.gone(messageTextView, addChannelsButton, progressView);
    }

    /**
     * The three positions are registered before onCreate so each is read from the bundle; values
     * missing there keep their constructor defaults.
     */
    private void initLastValueManager(Bundle savedInstanceState) {
        lastValueManager = new LastValueManager();
        lastValueManager.registerValue(lastDatePosition);
        lastValueManager.registerValue(lastFilterGenrePosition);
        lastValueManager.registerValue(lastFilterTimePosition);
        lastValueManager.onCreate(savedInstanceState);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lastValueManager.onSaveInstanceState(outState);
        // Stores timesStorage for the getParcelable call in onCreate.
        outState.putParcelable("timesStorage", timesStorage);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.menu_schedule,menu);
        initFilterView(menu);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items open dialogs; results return through onGenreFilterDialogResult and
        // onTimeFilterDialogResult.
        if (item.getItemId() == R.id.filter) {
            callGenreFilterDialog();
        } else
        if (item.getItemId() == R.id.times) {
            callTimeFilterDialog();
        }

        return false;
    }

    private void initFilterView(Menu menu) {
        // Tablets get full filter buttons with text and check state; phones only swap each icon to
        // its selected variant when the position is not 0.
        if (is_tablet) {

            MenuItemCompat.setActionView(menu.findItem(R.id.filter), R.layout.action_item_filter);

            View genreParentActionView = MenuItemCompat.getActionView(menu.findItem(R.id.filter));
            genreFilterActionView = (FilterButtonLayout) genreParentActionView.findViewById(R.id.filter_actionbar_button);
            genreFilterActionView.setClicker(genreParentActionView.findViewById(R.id.filter_panel_button_time_for_click));
            // The inner clicker view routes taps to onOptionsItemSelected, so button and menu item
            // share one path.
            genreFilterActionView.getClicker().setOnClickListener((v) -> {onOptionsItemSelected(menu.findItem(R.id.filter));
            });

            updateGenreFilterActionView(lastFilterGenrePosition.get());

            MenuItemCompat.setActionView(menu.findItem(R.id.times), R.layout.action_item_filter);

            View timesParentActionView = MenuItemCompat.getActionView(menu.findItem(R.id.times));
            timesFilterActionView = (FilterButtonLayout) timesParentActionView.findViewById(R.id.filter_actionbar_button);
            timesFilterActionView.setClicker(timesParentActionView.findViewById(R.id.filter_panel_button_time_for_click));
            timesFilterActionView.getClicker().setOnClickListener((v) -> {
                onOptionsItemSelected(menu.findItem(R.id.times));});

            updateTimesFilterActionView(lastFilterTimePosition.get());

        }else {
            MenuItem genreFilterItem = menu.findItem(R.id.filter);
            if (lastFilterGenrePosition.get() == 0) genreFilterItem.setIcon(ic_filter_genre_id);
            else genreFilterItem.setIcon(ic_filter_genre_selected_id);

            MenuItem timesFilterItem = menu.findItem(R.id.times);
            if (lastFilterTimePosition.get() == 0) timesFilterItem.setIcon(ic_filter_time_id);
            else timesFilterItem.setIcon(ic_filter_time_selected_id);
        }
    }

    private void updateGenreFilterActionView(int position)
    {
        // Does nothing until both the genre list and the tablet button exist; position 0 shows the
        // button unchecked.
        if (genreStorage != null && genreFilterActionView != null) {
            genreFilterActionView.setText(genreStorage.get(position).filterName);
            genreFilterActionView.setButtonCheck(position != 0, genreStorage.get(position).color);
        }
    }

    private void updateTimesFilterActionView(int position)
    {
        // The time button follows the same rule; it gets no colour, so null is passed.
        if (timesStorage != null && timesFilterActionView != null) {
            timesFilterActionView.setText(timesStorage.getTimeRagne(position).label);
            timesFilterActionView.setButtonCheck(position != 0, null);
        }
    }

    private void updateGenreFilter(List<RawDictionaries.GenreType> genres, int filterPosition) {
        // The menu is rebuilt so each phone icon and tablet button matches the stored position.
        getActivity().invalidateOptionsMenu();
        genreStorage = genres;
        updateGenreFilterActionView(filterPosition);
    }

    private void updateTime(TimeFilter newTimeFilter, int selected) {
        // Every time list change is written to the preference at once, not just in onPause.
        timesStorage = newTimeFilter;
        time_filter_data_pref.set(timesStorage.getList());
        updateTimesFilterActionView(selected);
    }

    private boolean needViewPagerReload(int reloadCode) {
        // Only LOAD_FLAG_RELOAD, from a full reload, asks updateDates to rebuild the pager; other
        // flags update the existing adapter.
        return reloadCode == DataUpdateHelper.LOAD_FLAG_RELOAD;
    }

    private void updateDates(int todayPosition, List<Long> dates, int reloadCode) {
        // The previous position is read before lastDatePosition can change, so the delayed retitle
        // targets the old tab.
        int prev = lastDatePosition.get();
        if (!CollectionUtils.isEmpty(dates)) {
            // updateAdapter gets a factory for a new ScheduleAdapter and an updater for the
            // existing one, plus the rebuild flag.
            ViewPagerUtils.updateAdapter(viewPager, () -> {
                scheduleAdapter = new ScheduleAdapter(getChildFragmentManager(), dates, todayPosition, getResources());
                return scheduleAdapter;
            }, (o) -> {
                final ScheduleAdapter adapter = o;
                // With a page already chosen, the adapter gets the new dates, and after 50 ms the
                // previous and today tabs are retitled; an index outside the tab range gives a
                // null tab and is skipped.
                if (prev != -1) {
                    adapter.update(dates, todayPosition);
                    final CharSequence prevTitle = adapter.getTitleForPosition(prev, dates);
                    final CharSequence newTitle = adapter.getTitleForPosition(todayPosition, dates);
                    tabLayout.postDelayed(() -> {
                        TabLayout.Tab prevTab = tabLayout.getTabAt(prev);
                        if (prevTab != null) {
                            prevTab.setText(prevTitle);
                        }
                        TabLayout.Tab todayTab = tabLayout.getTabAt(todayPosition);
                        if (todayTab != null) {
                            todayTab.setText(newTitle);
                        }
                    }, 50L);
                }
            }, needViewPagerReload(reloadCode));

            // Example: with no stored page and today at 3, the pager opens on page 3 without
            // animation; a stored page 5 is restored as is.
            if (lastDatePosition.get() == -1)
                lastDatePosition.set(todayPosition);
            viewPager.setCurrentItem(lastDatePosition.get(), false);
            // Tabs are wired when not yet set up or on the first data after a fresh create, which
            // then clears the flag.
            if (!TabLayoutUtils.isSetup(tabLayout) || needToSetupAfterCreate) {
                setupTabLayoutWithViewPager();
                needToSetupAfterCreate = false;
            }
        }
    }

    private void setupTabLayoutWithViewPager() {
        if (tabLayout != null && viewPager != null) {
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    public Observable<Integer> getGenreStream() {
        // Republishes only changed genre ids, so consumers ignore repeats from filter
        // re-emissions.
        return lastGenreSubject.distinctUntilChanged();
    }

    public Observable<TimeFilterRange> getTimeFilterStream(){
        // Deduplicated by the range key selector, matching the check in the time stream.
        return lastTimeSubject.distinctUntilChanged((rangeToCompare)-> TimeFilterRange.getKeySelector(rangeToCompare));
    }

    private void callGenreFilterDialog() {
        GA.sendAction(Category.PROGRAM, Action.TAP_SET_GENRE_FILTER_PROGRAM);

        GenreFilterDialog.showGenreFilterDialog(this,
                new GenreFilterDialog.GenreFilterData(genreStorage, lastFilterGenrePosition.get()), 0, null);
    }

    @Override
    public void onGenreFilterDialogResult(int selectedPosition) {
        // The stream updates the live filter; the injected value keeps the choice for onResume
        // until the timeout passes.
        genreFilterListener.onNext(selectedPosition);
        genreId_withtimeout.set(selectedPosition);
    }

    private void callTimeFilterDialog() {
        GA.sendAction(Category.PROGRAM, Action.TAP_SET_TIME_FILTER_PROGRAM);

        TimeFilterDialog.showTimeFilterDialog(this,
                new TimeFilterDialog.TimeFilterDialogData(lastFilterTimePosition.get(), timesStorage), TimeFilterDialog.RUN_SOURCE_PROGRAMM, null);
    }

    @Override

    public void onTimeFilterDialogResult(TimeFilter newFilterTime, int selectedPosition) {
        // timesStorage is replaced before the position is emitted, so the time stream looks up the
        // range in the dialog's new list.
        updateTime(newFilterTime, selectedPosition);
        timeFilterListener.onNext(selectedPosition);
        timesId_withtimeout.set(selectedPosition);
    }

    @Override
    public View getTimeDialogAnchor() {
        return null;
    }

    @Override
    public View getGenreDialogAnchor() {
        return null;
    }

    public View showNotificationInlineTutorial(MaterialShowcaseViewV2.Builder builder) {
        // The tutorial is shown only on today or a later day, and only when the current page is a
        // DayScheduleFragment; otherwise null.
        if ( viewPager.getCurrentItem()  >= todayPosition) {
            final PagerAdapter pa = viewPager.getAdapter();
            if ((pa != null) && (pa instanceof ScheduleAdapter) ) {
                final ScheduleAdapter sa = (ScheduleAdapter) pa;
                final Fragment currentFragment = sa.getCurrentFragment();
                if ((currentFragment != null) && (currentFragment instanceof DayScheduleFragment) ) {
                    final DayScheduleFragment dayFragment = (DayScheduleFragment) currentFragment;
                    return dayFragment.showNotificationInlineTutorial(builder);
                }
            }
        }
        return null;
    }

    @Override
    public void onPageShown() {
        // Runs each time this page is shown, resetting the action bar title.
        initActionBar();
        changePageHelper.onShowPage();
    }

    /**
     * Turns the date, city, channel hash and the two toggles into load flags. combineLatest needs
     * date, city and hash before emitting, and PublishSubjects do not replay, so getObservable
     * must be subscribed before setDate and setCity are called.
     */
    static class DataUpdateHelper {

        public final static int LOAD_FLAG_SIMPLE = 0;
        public final static int LOAD_FLAG_HASH = 1;
        public final static int LOAD_FLAG_FORCE = 2;
        /**
         * The flags emitted are LOAD_FLAG_HASH for input changes, LOAD_FLAG_FORCE for forceUpdate
         * and LOAD_FLAG_RELOAD for fullReload.
         */
        public final static int LOAD_FLAG_RELOAD = 3;

        PublishSubject<String> date = PublishSubject.create();
        PublishSubject<Integer> city = PublishSubject.create();
        PublishSubject<Long> localHash = PublishSubject.create();
        PublishSubject<Boolean> forceUpdate = PublishSubject.create();
        PublishSubject<Boolean> fullReload = PublishSubject.create();

        public void init() {
            forceUpdate.onNext(false);
            fullReload.onNext(false);
        }

        public DataUpdateHelper setDate(final String date) {
            this.date.onNext(date);
            return this;
        }

        public DataUpdateHelper setCity(final int city) {
            this.city.onNext(city);
            return this;
        }

        public DataUpdateHelper setChannelHash(final long hash) {
            this.localHash.onNext(hash);
            return this;
        }

        public DataUpdateHelper forceUpdate() {
            this.forceUpdate.onNext(true);
            return this;
        }

        public DataUpdateHelper fullReload() {
            this.fullReload.onNext(true);
            return this;
        }

        public Observable<Integer> getObservable() {
            // The first hash is skipped and LOAD_FLAG_FORCE (2) takes its place; later hashes give
            // 1 for the empty-channels hash and 0 otherwise. As d is a String, h + d + c
            // concatenates, so a date "512" and city 7 give "25127" at first; an emission only
            // passes when that key changes, and always maps to LOAD_FLAG_HASH. fullReload drops
            // its first true through skip(1).
            return Observable.merge(
                    Observable.combineLatest(
                            localHash
                                    .map((h)-> h == DataModule.HASH_EMPTY_CHANNELS ? 1 : 0)
                                    .skip(1)
                                    .startWith(LOAD_FLAG_FORCE),
                            date,
                            city,
                            (h, d, c) -> h + d + c).distinctUntilChanged().map(s -> LOAD_FLAG_HASH)
                    ,
                    forceUpdate.filter(f -> f).map(f -> LOAD_FLAG_FORCE)
                    ,
                    fullReload.filter(f -> f).skip(1).map(f -> LOAD_FLAG_RELOAD));
        }

    }

}
