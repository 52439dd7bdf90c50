/*
 * Shows one channel's schedule as a pager with one tab per day, and reloads it whenever the genre
 * filter, the time filter or a forced refresh changes. onCreate seeds the filter subjects from
 * saved state or injected defaults, then performChannelDependanceInitialization subscribes one
 * combined stream. Building the options menu fires spinnerCreated, which loads the genre
 * dictionary, and the first forceUpdate value lets the combined stream emit so the model request
 * runs on an io thread. Each result is sorted into dates, and the adapter and tabs are rebuilt on
 * the main thread; a floating play button and a delayed full-screen banner are also set up. Dialog
 * callbacks for filters, renaming, deleting and time shift feed back into the same subjects or
 * into the channel model. Lifecycle methods save filter state, reset stale filters after a timeout
 * and attach the audio sync listener.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.appindex.AppIndexingHelper;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.Screen;
import com.galvadex.telefm.model.request.dictionary.RawDictionaries;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.filter.TimeFilter;
import com.galvadex.telefm.pojo.filter.TimeFilterRange;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.audiosync.AudioSyncHelper;
import com.galvadex.telefm.ui.audiosync.AudioSyncResult;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.EventHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.ScheduleLayoutDialogExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ScheduleLayoutMessageHandler;
import com.galvadex.telefm.ui.channel.user.TitleDialogFragment;
import com.galvadex.telefm.ui.channel.user.TitleDialogFragmentCallback;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.ui.schedule.ScheduleType;
import com.galvadex.telefm.util.common.ReferrerResolver;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.dialog.DisplayedDialogs;
import com.galvadex.telefm.util.dialog.GenreFilterDialog;
import com.galvadex.telefm.util.dialog.PermissionDialog;
import com.galvadex.telefm.util.dialog.ShiftTimeDialog;
import com.galvadex.telefm.util.dialog.TimeFilterDialog;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.ChannelsStatisticsPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;
import com.galvadex.telefm.util.prefs.TimeFilterPreference;
import com.galvadex.telefm.util.prefs.TimeoutValue;
import com.galvadex.telefm.util.screenbanner.BannerHistoryProcessor;
import com.galvadex.telefm.util.screenbanner.ScreenBannerHistory;
import com.galvadex.telefm.util.themes.AppTheme;
import com.galvadex.telefm.util.ui.ViewPagerStateManager;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.TabLayoutUtils;
import com.galvadex.telefm.util.view.ViewPagerUtils;
import com.galvadex.telefm.util.view.bundle.BoolValue;
import com.galvadex.telefm.util.view.bundle.IntValue;
import com.galvadex.telefm.util.view.bundle.LastValueManager;
import com.galvadex.telefm.util.widget.FilterButtonLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.ImmutableTriple;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Implements the callbacks of the genre filter, time filter, title, permission and time-shift
 * dialogs, so each of these dialogs reports its result straight back to this activity.
 */
public class ChannelScheduleActivity extends ActivityModelBase implements
        GenreFilterDialog.GenreFilterDialogCallback,
        TimeFilterDialog.TimeFilterDialogCallback,
        TitleDialogFragmentCallback,
        PermissionDialog.Callback,
        ShiftTimeDialog.ShiftTimeDialogCallback{

    public static final String TAG = "ChannelScheduleActivity";
    public final static String VIEWPAGER_POSITION = "pager_position";
    /**
     * Bundle keys under which the selected genre and time filter positions survive recreation;
     * onCreate reads them back and uses the injected timed values as defaults.
     */
    private static final String LAST_TIME_POSITION = "LastTimePosition";
    private static final String LAST_GENRE_POSITION = "LastGenrePosition";

    /** Intent keys */
    public final static String CHANNEL_ID_KEY = "channel_id";
    public final static String CHANNEL_TITLE_KEY = "channel_title";
    public final static String USER_TITLE_KEY = "user_title";
    public final static String CHANNEL_IMAGE_KEY = "channel_image";
    public final static String CHANNEL_IS_ADDED_KEY = "channel_is_added_key";

    /** Dagger */
    @Inject ChannelModel channelModel;
    @Inject DictionaryModel dictionaryModel;
    @Inject ScheduleModel programModel;
    @Inject NetworkModel networkModel;
    @Inject SyncModel syncModel;
    @Inject ExceptionManager exceptionManager;
    @Inject UiHelper uiHelper;
    /**
     * Timestamped in onPause and on a fresh start; onResume checks isOld() and, when it is true,
     * resets both filters to position 0 and sends the pager back to today.
     */
    @Inject @Named("timeout_for_reset_filters_channel")
    TimeoutValue filter_timeout_channel;
    /**
     * Injected starting positions for the genre and time filters, used when the bundle holds no
     * saved position.
     */
    @Inject @Named("genre_id_for_filter") IntValue genreId_withtimeout;
    @Inject @Named("times_id_for_filter") IntValue timesId_withtimeout;
    @Inject @Named("is_tablet") boolean isTablet;
    @Inject @Named("is_tablet") boolean is_tablet;
    @Inject @Named("time_filter_data") TimeFilterPreference time_filter_data_pref;
    @Inject @Named("first_user") BooleanPreference firstUser;
    @Inject @Named("network_state") Observable<Boolean> networkState;

    /**
     * Shared subject; onShiftTimeDialogResult pushes true into it after a time shift is saved, so
     * any subscriber of this signal can reload its schedule.
     */
    @Inject @Named("signal_to_reload_schedule") BehaviorSubject<Boolean> signalToReloadSchedule;

    /**
     * View Pager Text Tabs
     */
    private TabLayout tabs;
    /**
     * forceUpdate is the third input of the schedule combineLatest, so pushing any value reruns
     * the request with the current filters. forceRequested marks that the next result must also
     * move the pager to the target day and scroll the tabs to match.
     */
    PublishSubject<Boolean> forceUpdate;
    boolean forceRequested;
    /**
     * Sorted day keys of the current schedule. The field is updated through ListViewUtils rather
     * than reassigned, so the reference handed to the pager adapter and read by emptyMessage stays
     * the same.
     */
    private List<Long> dates;
    /**
     * View Pager
     */
    private ViewPager viewPager;
    private ViewPagerStateManager  viewPagerStateManager;
    private LastValueManager lastValueManager;
    /**
     * Selected pager index, saved and restored by lastValueManager; -1 means no choice yet, so the
     * next schedule result opens the day computed as today.
     */
    private IntValue pagerPosition = new IntValue("view_pager_position", -1);

    private boolean showFilterSpinner = false;
    /**
     * Current genre and time filter positions; position 0 means no filter, which gives the
     * unchecked button state on tablets and the plain menu icons on phones.
     */
    private IntValue lastFilterGenrePosition;
    private IntValue lastFilterTimePosition;

    /**
     * View
     */
    private View progress;

    /**
     * Flow
     */
    private Observable<ScheduleModel.TheChannelSchedule> scheduleStream;
    /**
     * Emits the full-screen banner configured for this channel; channels without a banner produce
     * no emission because nulls are filtered out.
     */
    private Observable<Banner> screenBannerStream;
    private AppIndexingHelper appIndexingHelper;

    private Handler handler;
    private FloatingActionButton fabView;

    /** showing Banner logic */
    @Inject @Named("session_counter_for_ad")
    IntPreference sessionCounter;
    @Inject @Named("ad_settings")
    AdSettingsPreference adSettingsPreference;
    @Inject @Named("screen_banner_history")
    ScreenBannerHistoryPreference screenBannerHistoryPreference;
    /**
     * Banner timing state: 0 means no banner has been planned yet, a positive value is the
     * wall-clock time when planning started (kept across recreation), and -1 means the banner was
     * launched and must not be planned again.
     */
    private long showScreenBannerTimeStamp;
    /**
     * Both stay false until the first emission of their filter stream, so the seeded starting
     * positions are not reported to analytics as user filter choices.
     */
    private boolean firstGenreRequestFired;
    private boolean firstTimeRequestFired;

    /**
     * data
     */
    /**
     * сохраняем обновленный список каналов для обновления названия канала после изменения
     */
    private List<UserChannel> userChannels = new ArrayList<>();

    /**
     * Set on a fresh start and after the view type falls back; the next schedule result then
     * selects a pager page, and the flag is cleared.
     */
    private boolean fragmentOpened = false;
    /**
     * Time filter ranges and genre list shown by the filter dialogs and buttons; genreStorage
     * stays null until the dictionary load in getGenreTypesStream delivers.
     */
    private TimeFilter timesStorage;
    private List<RawDictionaries.GenreType> genreStorage;

    @Inject @Named("schedule_view_type") IntPreference scheduleViewType;
    @Inject @Named("channels_statistics") ChannelsStatisticsPreference channelsStatisticsPreference;
    @Inject NavigationController navigationController;

    /**
     * Holds the channel fields this screen needs, with status marking whether they were fully
     * filled. While status is false the getters return 0, empty text, -1 or false, so an unfilled
     * object reads as neutral defaults.
     */
    public static class ActivityData{
        public long channel_id;
        public String channel_title;
        public long pager_position_date;
        public String user_title;
        public String channel_image;
        public boolean is_added;
        public boolean status = false;

        /**
         * Saved state is preferred over intent extras. All five keys must be present, otherwise
         * status becomes false and the fields keep their previous values; the pager date key is
         * optional and defaults to -1.
         */
        public void initActivityData(Intent intent, Bundle savedInstanceState){
            Bundle data = null;
            if(savedInstanceState != null){
                data = savedInstanceState;
            }else{
                data = intent.getExtras();
            }
            if(null != data){
                if( !data.containsKey(CHANNEL_ID_KEY) ||
                        !data.containsKey(CHANNEL_TITLE_KEY) ||
                        !data.containsKey(USER_TITLE_KEY) ||
                        !data.containsKey(CHANNEL_IMAGE_KEY) ||
                        !data.containsKey(CHANNEL_IS_ADDED_KEY)){
                    status = false;
                }else{
                    // The channel id travels through the bundle as an int, matching the putInt in
                    // saveThisToBundle, and is widened back to long here.
                    channel_id = data.getInt(CHANNEL_ID_KEY, 0);
                    channel_title = data.getString(CHANNEL_TITLE_KEY);
                    pager_position_date = data.getLong(VIEWPAGER_POSITION, -1);
                    user_title = data.getString(USER_TITLE_KEY);
                    channel_image = data.getString(CHANNEL_IMAGE_KEY);
                    is_added = data.getBoolean(CHANNEL_IS_ADDED_KEY, false);
                    status = true;
                }
            }else{
                status = false;
            }
        }

        public void saveThisToBundle(Bundle bundle){
            // Writes the same keys that initActivityData(Intent, Bundle) reads, so a recreated
            // activity finds the data valid without its original extras.
            bundle.putInt(CHANNEL_ID_KEY, (int)channel_id);
            bundle.putString(CHANNEL_TITLE_KEY, channel_title);
            bundle.putLong(VIEWPAGER_POSITION, pager_position_date);
            bundle.putString(USER_TITLE_KEY, user_title);
            bundle.putString(CHANNEL_IMAGE_KEY, channel_image);
            bundle.putBoolean(CHANNEL_IS_ADDED_KEY, is_added);
        }

        /**
         * Fills the data from a loaded Channel, which happens when the schedule arrives for a
         * deep-linked channel; the pager date is reset to -1 so the pager falls back to the target
         * day.
         */
        public void initActivityData(Channel ch){
            if(null != ch){
                channel_id = ch.id;
                channel_title = ch.name;
                pager_position_date = -1;
                user_title = ch.userTitle;
                channel_image = ch.getThemedLogo();
                is_added = ch.isAdded;
                status = true;
            }else{
                status = false;
            }
        }

        /**
         * Sets only the raw id and leaves status untouched, so getChannel_id() still returns 0
         * until the full data is loaded; code that needs the id earlier reads the channel_id field
         * directly.
         */
        public void setChannelId(long id){
            channel_id = id;
        }

        public boolean isValid(){
            return status;
        }

        public long getChannel_id() {
            return status ? channel_id : 0;
        }

        public String getChannel_title() {
            return status ? channel_title : "";
        }

        public long getPager_position_date() {
            return status ? pager_position_date : -1;
        }

        public String getUser_title() {
            return status ? user_title : "";
        }

        public String getChannel_image() {
            return status ? channel_image : "";
        }

        public boolean getIsAdded(){
            return status ? is_added : false;
        }
    }
    public ActivityData activityData;
    /**
     * Time shift stored for this channel; a non-zero value appears in the shift menu title, and
     * the value is passed to the shift dialog.
     */
    private Integer channelShift;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The schedule theme must be applied before super.onCreate, and before initOptionsRes
        // resolves the themed icon attributes, so that views and icons are built from it.
        setUseDefaultThemeLogic(false);
        setTheme(AppTheme.getInstance().getScheduleActivityTheme());

        super.onCreate(savedInstanceState);

        // Injection has to come before every use below of the injected models and preferences.
        getActivityComponent().inject(this);

        uiHelper.initTheme();
        setContentView(R.layout.activity_channel_schedule);
        progress = findViewById(R.id.progress);
        // The progress view stays visible until the first schedule result hides it; the button
        // stays hidden until setupFab decides to show it.
        progress.setVisibility(View.VISIBLE);
        fabView = (FloatingActionButton)findViewById(R.id.floating_button);
        fabView.hide();

        dates = new ArrayList<>(16);
        lastValueManager =  new LastValueManager();
        forceUpdate = PublishSubject.create();
        forceRequested = false;
        networkStateSubscription = null;
        currentScheduleViewType = 0;
        channelTitleForAnalytics = null;
        // spinnerCreated fires from initFilterView, and its first event starts the genre
        // dictionary load.
        spinnerCreated = PublishSubject.create();

        initOptionsRes();

        // Recreated activity: filter storage, banner timing, filter positions and shift come from
        // the bundle instead of from the model.
        if(savedInstanceState != null) {

            timesStorage = savedInstanceState.getParcelable("timesStorage");
            showScreenBannerTimeStamp = savedInstanceState.getLong("showScreenBannerTimeStamp");

            lastFilterGenrePosition = new IntValue("last_filter_genre", savedInstanceState.getInt(LAST_GENRE_POSITION, genreId_withtimeout.get()));
            lastFilterTimePosition = new IntValue("last_filter_time", savedInstanceState.getInt(LAST_TIME_POSITION, timesId_withtimeout.get()));
            channelShift = savedInstanceState.getInt( "channelShift", 0 );
        } else {
            Bundle bundle = getIntent().getExtras();
            if( bundle != null ) {
                if( bundle.containsKey("channel_title") ){
                    channelTitleForAnalytics = bundle.getString("channel_title");
                }
            }
            // Fresh start: the time filter is built from the persisted ranges, the filter timeout
            // starts, and the channel's stored shift is read, falling back to 0 when the model
            // returns null.
            timesStorage = new TimeFilter(this);
            timesStorage.setList(time_filter_data_pref.get());
            showScreenBannerTimeStamp = 0;

            lastFilterGenrePosition = new IntValue("last_filter_genre", genreId_withtimeout.get());
            lastFilterTimePosition = new IntValue("last_filter_time", timesId_withtimeout.get());
            filter_timeout_channel.timestamp();

            // Reads the int CHANNEL_ID_KEY extra directly because activityData is only built later
            // in onCreate; with no extras the lookup is for id 0.
            channelShift = channelModel.getOneChannelTimeShifts( (long) (bundle != null ? bundle.getInt(CHANNEL_ID_KEY, 0) : 0) );
            if ( channelShift == null ) {
                channelShift = 0;
            }
        }
        timesStorage.setToday(false);

        // Order matters: pagerPosition is registered and restored before the pager listener and
        // the schedule stream read it, and the exception handlers need the views inflated above.
        initLastValueManager(savedInstanceState);
        initExceptionManager(savedInstanceState);
        viewPagerStateManager = new ViewPagerStateManager();
        initSchedulePager();

        // BehaviorSubjects replay their latest value, so seeding them here lets the filter streams
        // subscribed later start from the restored positions. They must exist before
        // performChannelDependanceInitialization, which reads them while building the stream.
        genreFilterListener = BehaviorSubject.create();
        timeFilterListener = BehaviorSubject.create();

        genreFilterListener.onNext(lastFilterGenrePosition.get());
        timeFilterListener.onNext(lastFilterTimePosition.get());

        // Screen analytics and the initial page jump happen only on a fresh start, not on
        // recreation.
        if( (savedInstanceState == null) ) {
            if (!ReferrerResolver.isBot(this)) {
                /** AnalyticsTracker Google Analytics */
                GA.sendScreen(Screen.CHANNEL);
            }

            fragmentOpened = true;
        }
        handler = new Handler();


        firstGenreRequestFired = false;
        firstTimeRequestFired = false;

        activityData = new ActivityData();
        // When a required key is missing, only the channel id is taken from the link's channel
        // query parameter; the rest of the data is filled once the schedule delivers its Channel.
        activityData.initActivityData(getIntent(), savedInstanceState);

        if( !activityData.isValid() ) {
            handleDeepLinkIntent(getIntent());
        } else {
            Timber.d("DBGOFFLOAD: ChannelScheduleActivity onCreate(); channel = "+activityData.channel_id);
        }
        // Counts this visit in the channel statistics before the schedule stream starts.
        sendChannelStat();

        /*** новое расписание ***/
        if( scheduleViewType.get() == ScheduleType.SCHEDULE_TYPE_LIGHT ) {
            GA.sendAction(Category.PROGRAM, Action.SHOW_CHAN_PROG_NEW_PROGRAM, activityData.getChannel_title());
        }

        handleChannelThroughAdIntent(savedInstanceState);
    }

    /**
     * Starts the channel-dependent setup directly; the saved state is not consulted here.
     */
    private void handleChannelThroughAdIntent(Bundle savedInstanceState) {
        performChannelDependanceInitialization();
    }

    /**
     * Handles only VIEW intents that carry data; for example, a query parameter channel=15 sets id
     * 15. A value that is not a number is logged, and the id keeps its previous value.
     */
    private void handleDeepLinkIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String channelIdStr = Uri.parse(data).getQueryParameter("channel");
            if (channelIdStr != null && !channelIdStr.isEmpty()) {
                try {
                    activityData.setChannelId(Long.parseLong(channelIdStr));
                } catch (NumberFormatException e) {
                    Timber.w(e, "handleDeepLinkIntent: channel is not a number");
                }
            }
        }
    }

    /**
     * Kept as a field so onSaveInstanceState can hand it the bundle; it is also one of the
     * handlers registered with exceptionManager.
     */
    private ScheduleLayoutDialogExceptionHandler scheduleLayoutDialogExceptionHandler;
    /**
     * Flag shared with the dialog exception handler; the network subscription in onStart clears it
     * whenever the device comes back online.
     */
    @Inject @Named("offline_alert_has_shown") BoolValue offlineAlertHasShown;
    @Inject @Named("first_time_go_into_offline_programm") BooleanPreference firstGoIntoOfflineProgram;

    /**
     * Registers three handlers: the view-type fallback from getEventHandler, the dialog handler
     * (restoring its state from the bundle), and the message handler that draws into the exception
     * layout over the pager. subscribe() starts delivery, and onDestroy releases it.
     */
    private void initExceptionManager(Bundle savedInstanceState){
        scheduleLayoutDialogExceptionHandler = new ScheduleLayoutDialogExceptionHandler(this, offlineAlertHasShown, savedInstanceState,firstGoIntoOfflineProgram);
        exceptionManager.addHandler(getEventHandler());
        exceptionManager.addHandler(scheduleLayoutDialogExceptionHandler);
        exceptionManager.addHandler(new ScheduleLayoutMessageHandler(this, findViewById(R.id.viewpager), (ExceptionLayout) findViewById(R.id.exception), null));
        exceptionManager.subscribe();
    }

    private void initSchedulePager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Analytics fire only when the page differs from the stored position, and they
                // report the distance from today's page. Swipe versus tap comes from
                // viewPagerStateManager. Example: with today at index 3, selecting 5 sends the
                // next-date action with 2; selecting today's page sends nothing.
                if( position != pagerPosition.get() ){
                    if( dates != null ) {
                        int todayPosition = Common.getTodayPosition2(dates);
                        if (position > todayPosition) {
                            GA.sendAction(Category.PROGRAM, Action.NEXT_DATE_CHANNEL, String.valueOf(position - todayPosition));
                            if (viewPagerStateManager.wasSwipe()) {
                                if( currentScheduleViewType == ScheduleType.SCHEDULE_TYPE_LIGHT ) {
                                    GA.sendAction(Category.PROGRAM, Action.NEXT_DATE_SWIPE_CHANNEL_NEW, String.valueOf(position - todayPosition));
                                } else {
                                    GA.sendAction(Category.PROGRAM, Action.NEXT_DATE_SWIPE_CHANNEL, String.valueOf(position - todayPosition));
                                }
                            } else {
                                if (currentScheduleViewType == ScheduleType.SCHEDULE_TYPE_LIGHT) {
                                    GA.sendAction(Category.PROGRAM, Action.NEXT_DATE_TAP_CHANNEL_NEW, String.valueOf(position - todayPosition));
                                } else {
                                    GA.sendAction(Category.PROGRAM, Action.NEXT_DATE_TAP_CHANNEL, String.valueOf(position - todayPosition));
                                }
                            }
                        } else if (position < todayPosition) {
                            GA.sendAction(Category.PROGRAM, Action.LAST_DATE_CHANNEL, String.valueOf(todayPosition - position));
                            if (viewPagerStateManager.wasSwipe()) {
                                if( currentScheduleViewType == ScheduleType.SCHEDULE_TYPE_LIGHT) {
                                    GA.sendAction(Category.PROGRAM, Action.LAST_DATE_SWIPE_CHANNEL_NEW, String.valueOf(todayPosition - position));
                                } else {
                                    GA.sendAction(Category.PROGRAM, Action.LAST_DATE_SWIPE_CHANNEL, String.valueOf(todayPosition - position));
                                }
                            } else {
                                if ( currentScheduleViewType == ScheduleType.SCHEDULE_TYPE_LIGHT ) {
                                    GA.sendAction(Category.PROGRAM, Action.LAST_DATE_TAP_CHANNEL_NEW, String.valueOf(todayPosition - position));
                                } else {
                                    GA.sendAction(Category.PROGRAM, Action.LAST_DATE_TAP_CHANNEL, String.valueOf(todayPosition - position));
                                }
                            }
                        }
                    }
                }
                // Stored even when unchanged, so a later schedule result reopens the last viewed
                // page.
                pagerPosition.set(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Feeds scroll states to viewPagerStateManager so onPageSelected can tell a swipe
                // from a tab tap.
                viewPagerStateManager.onPageScrollStateChanged(state);
            }
        });

        tabs = (TabLayout) findViewById(R.id.tabs);
    }

    private void initLastValueManager(Bundle savedInstanceState){
        lastValueManager.registerValue(pagerPosition);
        lastValueManager.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the pager position plus the filter, banner and shift state that onCreate reads
        // back. Activity data is saved only when it is valid, so invalid data is rebuilt from the
        // intent again.
        lastValueManager.onSaveInstanceState(outState);
        outState.putParcelable("timesStorage", timesStorage);
        outState.putLong("showScreenBannerTimeStamp", showScreenBannerTimeStamp);

        outState.putInt(LAST_GENRE_POSITION, lastFilterGenrePosition.get());
        outState.putInt(LAST_TIME_POSITION, lastFilterTimePosition.get());
        outState.putInt("channelShift", channelShift );

        if(activityData.isValid()) {
            activityData.saveThisToBundle(outState);
        }

        // The dialog handler keeps its own state across recreation through this bundle.
        scheduleLayoutDialogExceptionHandler.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        /*** подписка на новые данные о звучащих треках ***/
        TvizApp.audioSyncHelper.addListener(syncListener);

        // After a longer absence than the filter timeout, both filters return to 0 and the pager
        // to -1; forceUpdate reruns the request, and forceRequested makes the result jump to the
        // target day. The positions are pushed into the subjects, and the filter streams drop
        // repeats through distinctUntilChanged.
        if( filter_timeout_channel.isOld() ) {
            lastFilterGenrePosition.set(0);
            lastFilterTimePosition.set(0);

            pagerPosition.set(-1);

            forceUpdate.onNext(true);
            forceRequested = true;

            genreFilterListener.onNext(lastFilterGenrePosition.get());
            timeFilterListener.onNext(lastFilterTimePosition.get());
        }

        // Reloads the time ranges from the preference, which onPause and updateTime write.
        timesStorage.setList(time_filter_data_pref.get());
    }

    @Override
    protected void onPause() {
        super.onPause();

        /*** отписка от получения данных о треках ***/
        TvizApp.audioSyncHelper.removeListener(syncListener);

        // Marks when the user left; onResume compares against this time to decide whether to reset
        // the filters.
        filter_timeout_channel.timestamp();

        time_filter_data_pref.set(timesStorage.getList());
        // Cancels banner launches posted to this handler, so none of them fires while the activity
        // is paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        exceptionManager.release();
        exceptionManager.unsubscribe();
    }

    private BehaviorSubject<Integer> genreFilterListener;
    private BehaviorSubject<Integer> timeFilterListener;

    /**
     * combineLatest emits only after genre, time and forceUpdate have each emitted once;
     * forceUpdate's value is dropped and serves only as a retrigger. Each emission shows progress,
     * then requests the schedule on an io thread. flatMap lets earlier requests keep running, and
     * cache shares one upstream subscription and replays results to later subscribers such as
     * getStream callers.
     */
    Observable<ScheduleModel.TheChannelSchedule> getScheduleStream(){
        return Observable.combineLatest(getGenrePositionStream(), getTimesPositionStream(), forceUpdate,
                        (genreFilterId, timesFilter, force) -> new Pair<>(genreFilterId, timesFilter))
                .doOnNext( genreAndTime -> progress.setVisibility(View.VISIBLE) )
                .observeOn(Schedulers.io())
                .flatMap(genreAndTime ->
                        programModel.getScheduleByChannelId_New ((int) activityData.channel_id, genreAndTime.first, genreAndTime.second))
                .cache(1);
    }

    /**
     * Waits for the first spinnerCreated event, so the dictionary loads only after the options
     * menu exists; first() ignores later menu rebuilds. Each genre list is stored, and both filter
     * buttons are refreshed with the current positions.
     */
    private Observable< List<RawDictionaries.GenreType> > getGenreTypesStream(){
        return spinnerCreated
                .first()
                .observeOn(Schedulers.io())
                .flatMap(event -> dictionaryModel.getFilterGenres()
                        .doOnNext(genreTypes -> {
                            Timber.d("doOnNext(genreTypes -> {");
                            updateGenreFilter(genreTypes, lastFilterGenrePosition.get());
                            updateTime(timesStorage, lastFilterTimePosition.get());
                        }));
    }

    /**
     * Pairs the selected position with the genre at that index, so the position must lie within
     * the loaded list. distinctUntilChanged drops repeated pairs. Each new pair updates the button
     * and the menu, saves the position and reports analytics except on the first emission; only
     * the genre id goes downstream.
     */
    Observable< Integer > getGenrePositionStream(){
        return Observable.combineLatest(genreFilterListener.asObservable(), getGenreTypesStream(),
                        (genreFilter, genreTypes) -> new Pair<>(genreFilter, genreTypes.get(genreFilter)))
                .distinctUntilChanged()
                .doOnNext(genrePair -> {
                    updateGenreFilterActionView(genrePair.first);
                    invalidateOptionsMenu(); // обновляем меню чтобы выбрать иконку
                    lastFilterGenrePosition.set(genrePair.first);
                    if ( firstGenreRequestFired == true ) {
                        GA.sendAction(Category.PROGRAM, Action.FILTER_CHANNEL, genrePair.second.filterName);
                    }
                    firstGenreRequestFired = true;
                })
                .map(genrePair -> genrePair.second.id);
    }

    /**
     * Negative positions are ignored. Position 0 becomes a null range, and any other position
     * becomes the stored range at that index. The button label updates before the dedupe by range
     * key, while analytics, the saved position and the menu refresh run only when the key changes;
     * the analytics label falls back to a fixed text for the null range.
     */
    Observable< TimeFilterRange > getTimesPositionStream(){
        return timeFilterListener.asObservable().filter(pos -> pos >= 0)
                .doOnNext(timesPosition ->
                        updateTimesFilterActionView(timesPosition))
                .map(position -> {
                            TimeFilterRange range = (position == 0) ? null :
                                    timesStorage.getTimeRagne (position);
                            return new ImmutablePair<TimeFilterRange, Integer> (range, position);
                        }
                )
                .distinctUntilChanged(timesPosition -> TimeFilterRange.getKeySelector(timesPosition.getLeft()))
                .doOnNext(timesPosition -> {
                    if( firstTimeRequestFired == true ) {
                        GA.sendAction(Category.PROGRAM, Action.FILTER_TIME_CHANNEL,
                                timesPosition.getLeft() != null ? timesPosition.getLeft().label : "Сейчас");
                    }
                    invalidateOptionsMenu(); // обновляем меню чтобы выбрать иконку
                    lastFilterTimePosition.set(timesPosition.getRight());
                    firstTimeRequestFired = true;
                })
                .map(timesPosition -> timesPosition.getLeft())
                .compose(bindToLifecycle());
    }

    /**
     * Reads this channel's screen banner from the schedule dictionaries. getChannel_id() is
     * evaluated when the dictionaries arrive and returns 0 while activityData is not valid.
     */
    Observable<Banner> getScreenBannerStream(){
        return  dictionaryModel
                .getDictionaries_Schedule()
                .map(dictionaries -> dictionaries.getScreenBannerByChannelId ( (int) activityData.getChannel_id()))
                .filter(banner -> banner != null);
    }


    /**
     * An empty schedule shows the message view and hides the tabs and the tablet filter buttons;
     * any dates restore them. The menu is then rebuilt.
     */
    private void emptyMessage(List< Long > list) {
        // Пустое сообщение
        if (list.size() == 0) {
            showFilterSpinner = false;
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
            if (genreFilterActionView != null) {
                genreFilterActionView.setVisibility(View.GONE);
            }
            if( timesFilterActionView != null ) {
                timesFilterActionView.setVisibility(View.GONE);
            }
        } else {
            showFilterSpinner = true;
            findViewById(R.id.message).setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
            if (genreFilterActionView != null) {
                genreFilterActionView.setVisibility(View.VISIBLE);
            }
            if( timesFilterActionView != null ) {
                timesFilterActionView.setVisibility(View.VISIBLE);
            }
        }
        invalidateOptionsMenu();
    }

    //////////////// Menu Logic
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_channel_schedule, menu);
        initFilterView(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);

        // The overflow item is visible only for a channel the user has added.
        if( activityData.getIsAdded() ){
            menu.findItem(R.id.overflow).setVisible(true);
        } else {
            menu.findItem(R.id.overflow).setVisible(false);
        }

        MenuItem it = menu.findItem(R.id.menu_channel_header_shift_channel);
        if( it != null ) {
            // A non-zero shift is formatted with its sign into the shift item title: 3 gives +3
            // and -2 gives -2. Zero leaves the title from the menu resource.
            if( channelShift != 0) {
                String res = getString(R.string.menu_channel_header_shift_channel_param, (channelShift > 0) ? ("+"+channelShift) : (String.valueOf(channelShift)));
                it.setTitle(res);
            }
        }

        return result;
    }

    private void initFilterView(Menu menu) {

        // On tablets the filter items get custom action views that show the current label and
        // checked state, and their clicks are routed back through onOptionsItemSelected. On phones
        // only the icon switches, between plain for position 0 and selected for any other.
        // invalidateOptionsMenu rebuilds the menu, so this runs again after each filter change.
        if(is_tablet) {

            // фильтр по жанру
            MenuItemCompat.setActionView(menu.findItem(R.id.filter), R.layout.action_item_filter);
            View genreParentActionView = MenuItemCompat.getActionView(menu.findItem(R.id.filter));
            genreFilterActionView = (FilterButtonLayout) genreParentActionView.findViewById(R.id.filter_actionbar_button);
            genreFilterActionView.setClicker(genreParentActionView.findViewById(R.id.filter_panel_button_time_for_click));
            genreFilterActionView.getClicker().setOnClickListener(v -> onOptionsItemSelected(menu.findItem(R.id.filter)));
            updateGenreFilterActionView(lastFilterGenrePosition.get());

            // фильтр по одному времени обычного расз.
            MenuItemCompat.setActionView(menu.findItem(R.id.times), R.layout.action_item_filter);
            View timesParentActionView = MenuItemCompat.getActionView(menu.findItem(R.id.times));
            timesFilterActionView = (FilterButtonLayout) timesParentActionView.findViewById(R.id.filter_actionbar_button);
            timesFilterActionView.setClicker(timesParentActionView.findViewById(R.id.filter_panel_button_time_for_click));
            timesFilterActionView.getClicker().setOnClickListener(v -> onOptionsItemSelected(menu.findItem(R.id.times)));
            updateTimesFilterActionView(lastFilterTimePosition.get());
        } else {

            MenuItem mFilter = menu.findItem(R.id.filter);
            if (lastFilterGenrePosition.get() == 0) {
                mFilter.setIcon(ic_filter_genre_id);
            } else {
                mFilter.setIcon(ic_filter_genre_selected_id);
            }

            // phone filter icon button
            MenuItem mTime = menu.findItem(R.id.times);
            if (lastFilterTimePosition.get() == 0) {
                mTime.setIcon(ic_filter_time_id);
            } else {
                mTime.setIcon(ic_filter_time_selected_id);
            }

        }
        // Signals that the menu exists; getGenreTypesStream takes only the first signal to start
        // loading genres.
        spinnerCreated.onNext(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Channel actions run only when the activity data is valid. Items not handled here return
        // false, so other handlers can process them.
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_channel_header_set_new_number:
                if (activityData.isValid()) {
                    GA.sendAction(Category.PROGRAM, Action.NUMBER_CHANNEL_PROGRAM, activityData.getChannel_title());
                    callSetNewNumber();
                }
                break;
            case R.id.menu_channel_header_delete_channel:
                if (activityData.isValid()) {
                    GA.sendAction(Category.PROGRAM, Action.DELETE_CHANNEL_PROGRAM, activityData.getChannel_title());
                    callDeleteChannel();
                }
                break;
            case R.id.menu_channel_header_shift_channel:
                if (activityData.isValid()) {
                    callShiftChannelTime();
                }
                break;
            case R.id.filter:
                callGenreFilterDialog();
                break;
            case R.id.times:
                callTimeFilterDialog();
                break;
            case R.id.overflow:
                if (activityData.isValid()) {
                    GA.sendAction(Category.PROGRAM, Action.OPEN_MENU_PROGRAM, activityData.getChannel_title());
                }
                break;
            default:
                consumed = false;
                break;
        }

        return consumed;
    }

    /**
     * Maps the shared cached schedule to its per-day program map; scheduleStream is created during
     * onCreate, so callers must come after it.
     */
    public Observable<Map< Long, List<Program> >> getStream() {
        return scheduleStream.map( stream -> stream.channel_content);
    }

    /**
     * Stores the genres used by the dialog and button, then refreshes the button for the given
     * position.
     */
    private void updateGenreFilter(List<RawDictionaries.GenreType> genres, int position) {
        invalidateOptionsMenu(); // обновляем меню чтобы выбрать иконку

        genreStorage = genres;

        updateGenreFilterActionView(position);
    }

    /**
     * Replaces the time storage with the given object and persists its ranges at once, so
     * onResume's reload sees them.
     */
    private void updateTime(TimeFilter newTimeFilter, int selected){
        timesStorage = newTimeFilter;
        time_filter_data_pref.set(timesStorage.getList());
        updateTimesFilterActionView(selected);
    }

    ////////////////// Observing Lifecycle Logic
    Subscription networkStateSubscription;
    int currentScheduleViewType;
    String channelTitleForAnalytics;
    @Override
    protected void onStart() {
        super.onStart();

        // Reads the view type on each start; the pager analytics and the error fallback compare
        // against this copy.
        currentScheduleViewType = scheduleViewType.get();

        // Keeps a local copy of the user channel list, so entries can be renamed or removed before
        // the whole list is saved.
        channelModel.getUserChannels()
                .compose(bindToLifecycle())
                .subscribe( newChannels -> {
                    userChannels.clear();
                    userChannels.addAll(newChannels);
                } );

        // Delete requests from callDeleteChannel are deduplicated by list equality, so sending the
        // same id list again during this subscription does nothing. After the model call emits,
        // the deleted ids are removed from the local list and the activity finishes. The
        // subscription is bound to the lifecycle and rebuilt on each start.
        Observable<List<Integer>> idStream = deleteChannelSubject.share();
        idStream.distinct()
                .flatMap(integers ->
                        Observable.zip(
                                channelModel.delete_New(ChannelScheduleActivity.this, integers, true),
                                Observable.just(integers),
                                (aBoolean, integers1) -> integers
                        ))
                .compose(bindToLifecycle())
                .subscribe(
                        integers -> {
                            if(userChannels != null
                                    && !userChannels.isEmpty()) {
                                for (int i = 0; i < integers.size(); i++) {
                                    Iterator<UserChannel> iter = userChannels.iterator();
                                    while (iter.hasNext()) {
                                        UserChannel userChannel = iter.next();
                                        if (userChannel.id == integers.get(i)) {
                                            iter.remove();
                                            break;
                                        }
                                    }
                                }
                            }

                            finish();
                        }
                );

        // Coming back online sets the offline alert flag to false, so it no longer reads as shown.
        networkStateSubscription = networkState.subscribe(isOnline -> {
            if (isOnline) {
                offlineAlertHasShown.set(false);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The indexing helper exists only once a schedule has arrived; it and the network
        // subscription are stopped here to match onStart.
        if (appIndexingHelper != null && appIndexingHelper.isHasBeenStarted()) {
            appIndexingHelper.stop();
        }
        if(networkStateSubscription != null) {
            networkStateSubscription.unsubscribe();
        }
    }


    /////////////// DialogsInteractionLogic AND ActionBarManagement

    private FilterButtonLayout genreFilterActionView;
    private FilterButtonLayout timesFilterActionView;



    private void callGenreFilterDialog() {

        // Opens the genre dialog with the loaded genres and the current position; the result
        // returns through onGenreFilterDialogResult.
        GA.sendAction(Category.PROGRAM, Action.TAP_SET_GENRE_FILTER_CHANNEL);

        GenreFilterDialog.showGenreFilterDialog(
                ChannelScheduleActivity.this,
                new GenreFilterDialog.GenreFilterData(genreStorage, lastFilterGenrePosition.get()),
                1, channelTitleForAnalytics );
    }

    private void callTimeFilterDialog() {

        GA.sendAction(Category.PROGRAM, Action.TAP_SET_TIME_FILTER_CHANNEL);

        TimeFilterDialog.showTimeFilterDialog(
                ChannelScheduleActivity.this,
                new TimeFilterDialog.TimeFilterDialogData(
                        lastFilterTimePosition.get(),
                        timesStorage
                ),
                TimeFilterDialog.RUN_SOURCE_CHANNEL,channelTitleForAnalytics );
    }

    @Override
    public void onGenreFilterDialogResult(int position) {
        // Saving the position and emitting it makes getGenrePositionStream produce a new genre id,
        // which reruns the schedule request.
        lastFilterGenrePosition.set(position);
        genreFilterListener.onNext(position);
    }

    @Override
    public void onTimeFilterDialogResult(TimeFilter timeFilter, int position) {
        // The dialog returns an updated TimeFilter. It replaces the storage before the position is
        // emitted, so getTimesPositionStream looks up the range in the new storage.
        lastFilterTimePosition.set(position);

        updateTime(timeFilter, position);

        timeFilterListener.onNext(position);
    }

    @Override
    public View getTimeDialogAnchor() {
        return null;
    }

    @Override
    public View getGenreDialogAnchor() {
        return null;
    }

    private void updateGenreFilterActionView(int position) {
        // Does nothing until both the genre list and the tablet action view exist. Position 0
        // shows the button unchecked; any other position shows it checked in the genre's color.
        if(genreStorage != null && genreFilterActionView != null) {
            genreFilterActionView.setText(genreStorage.get(position).filterName);
            genreFilterActionView.setButtonCheck(position == 0 ? false : true, genreStorage.get(position).color);
        }
    }


    private void updateTimesFilterActionView(int position) {
        // Only tablets create the action view, so on phones this does nothing; position 0 leaves
        // the button unchecked.
        if( timesStorage != null && timesFilterActionView != null) {
            timesFilterActionView.setText(timesStorage.getTimeRagne(position).label);
            timesFilterActionView.setButtonCheck(position == 0 ? false : true, null);
        }
    }


    private void planShowingBanner(Banner banner, long timer){

        // The start time is recorded only the first time, so a recreated activity keeps the
        // original start.
        if( showScreenBannerTimeStamp == 0 ){
            showScreenBannerTimeStamp = System.currentTimeMillis();
        }

        // senddelayed with calculated timeoffset...
        handler.postDelayed(
                () -> {
                    /** save banner history */
                    ScreenBannerHistory screenBannerHistory = screenBannerHistoryPreference.get();
                    // When the runnable fires, it advances and saves the banner history, sets the
                    // timestamp to -1 so no further planning happens, reports analytics and
                    // launches the banner screen. handler was created on the main thread in
                    // onCreate, so the runnable runs there even when this method is called from a
                    // computation thread.
                    if( screenBannerHistory != null && screenBannerHistory.checkers.containsKey(banner.id) ) {
                        screenBannerHistory.checkers.get(banner.id).history.postWork();
                        screenBannerHistoryPreference.save();
                    }
                    showScreenBannerTimeStamp = -1;
                    GA.sendAction( Category.PROGRAM,
                            Action.SHOW_ADVERT_FULL_PROGRAM, ""+banner.name+"_"+ banner.id);
                    navigationController.launchScreenBanner(banner);
                }
                , timer);
    }

    private long calculateScreenDelay(){
        long timer = 0;
        // Keeps the total wait at 5 seconds from the first planning: 0 gives 5000 ms, a start 2000
        // ms ago gives 3000 ms, and a start 7000 ms ago clamps to 0. A timestamp of -1 yields 0,
        // and the caller skips planning in that case.
        if( showScreenBannerTimeStamp == 0 ){
            timer = 5 * 1000;
        } else if( showScreenBannerTimeStamp > 0 ){
            long delta = System.currentTimeMillis() - showScreenBannerTimeStamp;
            timer = 5 * 1000 - delta;
            if( timer < 0 ){
                timer = 0;
            }
        }
        return timer;
    }

    //////////////////// MenuActionDialogsCallBacks
    // start Dialog callbacks
    private void callSetNewNumber() {
        // Online, opens the title dialog with the current user title, and its result comes back
        // through onUserTitleDialogSubmit; offline, a blocking dialog is shown instead.
        if (NetUtils.isOnline(this)) {
            TitleDialogFragment.newInstance((int) activityData.getChannel_id(), activityData.getUser_title(), true)
                    .show(getSupportFragmentManager(), null);
        } else {
            BlockActionDialog
                    .newInstanceNoIntenret()
                    .show(getSupportFragmentManager(), "callSetNewNumber_BlockActionDialog");
        }
    }

    private void callDeleteChannel() {
        // Sends a one-id list into deleteChannelSubject, which is acted on only while the onStart
        // subscription is active.
        if (NetUtils.isOnline(this)) {
            List<Integer> integersToDelete = new ArrayList<>();
            integersToDelete.add((int) activityData.getChannel_id());
            deleteChannelSubject.onNext(integersToDelete);
        } else {
            BlockActionDialog
                    .newInstanceNoIntenret()
                    .show(getSupportFragmentManager(), "callDeleteChannel_BlockActionDialog");
        }
    }

    private void callShiftChannelTime() {
        GA.sendAction( Category.PROGRAM, Action.TAP_CHANGE_TIME_TV_CHAN_PROGRAM  );

        // The shift dialog takes a Channel, so a temporary one is built from the activity data,
        // with the same image used for both logo variants.
        Channel tmpChannel = new Channel();
        tmpChannel.id = (int)activityData.channel_id;
        tmpChannel.name = activityData.channel_title;
        tmpChannel.logoBlack = activityData.channel_image;
        tmpChannel.logoWhite = activityData.channel_image;

        ShiftTimeDialog.showShiftTimeDialog( this, tmpChannel, channelShift, 1);
    }

    //////////////////// TitleDialogFragment callbacks
    @Override
    public void onUserTitleDialogDismiss() {
    }

    @Override
    public void onUserTitleDialogSubmit( int channel_id,  String userTitle) {
        // Ignored unless the dialog was for the channel shown here. The local list entry is
        // renamed, a broadcast announces the change, and the whole list is saved; the toolbar
        // updates once the save emits.
        if( activityData.isValid() && activityData.getChannel_id() == channel_id ){
            for (UserChannel userChannel : userChannels){
                if (userChannel.id == channel_id) {
                    userChannel.userTitle = userTitle;
                    break;
                }
            }
            broadcastConsumeFullUpdate(channel_id, userTitle);
            addSubscription(channelModel.update_New(this, userChannels, true ).subscribeOn(AndroidSchedulers.mainThread()).subscribe(res -> uiHelper.updateToolbar(userTitle)));
        }
    }

    private void broadcastConsumeFullUpdate(int channel_id, String userTitle) {
        // Carries the channel id and the new title to receivers registered for this action.
        Intent broadcastIntent = new Intent("tviz_consume_channel_update_receiver")
                .putExtra("channel_id", channel_id)
                .putExtra("user_title", userTitle);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onPermissionAllow(int requestCode) {
        // Only the alarm-settings request code from CardActivity is handled: allow opens the
        // system settings, and both allow and cancel report the choice to analytics.
        if( requestCode == CardActivity.PERMISSION_DIALOG_ALARM_SETTINGS ){
            GA.sendAction(Category.ALERTS, Action.NOTIFICATION_SETTING_ALERT, "Перейти");
            navigationController.launchOSSettings(CardActivity.REQUEST_SETTINGS_ACTIVITY);
        }
    }

    @Override
    public void onPermissionCancel(int requestCode) {
        if( requestCode == CardActivity.PERMISSION_DIALOG_ALARM_SETTINGS ){
            GA.sendAction(Category.ALERTS, Action.NOTIFICATION_SETTING_ALERT, "Закрыть");
        }
    }

    @Override
    public void onShiftTimeDialogResult(int channelId, int shift) {

        // Saves the shift, signals the shared reload subject and reruns this screen's request
        // through forceUpdate. It then stores the shift locally and rebuilds the menu, so the
        // title shows the new value.
        channelModel.saveOneChannelTimeShift ( channelId, shift, true );

        signalToReloadSchedule.onNext(true);
        forceUpdate.onNext(true);
        channelShift = shift;
        invalidateOptionsMenu();
    }



    // start AppIndexingHelper Logic
    public void startAppIndexActivity() {
        // Starts indexing once per helper; initIndexingHelper replaces the helper on each schedule
        // result.
        if (!appIndexingHelper.isHasBeenStarted()) {
            appIndexingHelper.start();
        }
    }

    private void initIndexingHelper() {
        // Stops any started helper before building a new one for the current channel id and name.
        if (appIndexingHelper != null && appIndexingHelper.isHasBeenStarted()) {
            appIndexingHelper.stop();
        }
        appIndexingHelper = new AppIndexingHelper(this);
        appIndexingHelper
                .setAction(2)
                .setChannelId((int) activityData.channel_id)
                .setChannelName(activityData.channel_title)
                .prepare();
    }

    private void performChannelDependanceInitialization() {
        uiHelper.initToolbar();

        // Built here, after the filter subjects and forceUpdate exist.
        scheduleStream = getScheduleStream();
        scheduleStream
                .observeOn(Schedulers.computation())
                .map(schedule -> {
                    // Runs on a computation thread: fills activity data from the loaded channel
                    // for deep links, refreshes indexing and sorts the day keys to find today's
                    // index. The triple holds the target page (the stored pagerPosition, or today
                    // when it is -1), the Channel, and today's index with the sorted dates.
                    // Example: 14 days with today at index 7 and pagerPosition -1 give target 7.
                    if(!activityData.isValid()){
                        activityData.initActivityData(schedule.channel);
                    }
                    initIndexingHelper();
                    startAppIndexActivity();

                    List<Long> dates = new ArrayList<>(schedule.channel_content.keySet());
                    Collections.sort(dates); // sorting dates
                    int todayPosition = Common.getTodayPosition2(dates);
                    return new ImmutableTriple<>((pagerPosition.get() == -1) ? todayPosition : pagerPosition.get(), schedule.channel, new Pair<>(todayPosition, dates));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(res -> {
                    // Back on the main thread: hides progress, updates the shared dates list and
                    // the empty state, and rebuilds the adapter with today's index, the dates and
                    // the channel title.
                    progress.setVisibility(View.GONE);
                    ListViewUtils.updateDataList(dates, res.getRight().second);
                    emptyMessage(dates);
                    ViewPagerUtils.updateAdapter(viewPager,
                            () -> new Adapter(getSupportFragmentManager(),
                                    getResources(), res.getRight().first, dates, activityData.getChannel_title()));

                    // The local pagerPosition shadows the field. It holds the index of the day
                    // passed in the bundle, or -1 when that day is not among the new dates.
                    long pagerPositionDate  = activityData.getPager_position_date();
                    int pagerPosition = res.getRight().second.indexOf(pagerPositionDate);

                    setupFab(res.getMiddle());

                    // When fragmentOpened is set, a passed day wins over the target page. Whenever
                    // forceRequested is set, the pager moves to the target, and the tabs are
                    // scrolled to match.
                    if(fragmentOpened) {
                        if( pagerPosition == -1 ) {
                            viewPager.setCurrentItem(res.getLeft(), true);
                        } else {
                            viewPager.setCurrentItem(pagerPosition, true);
                        }
                    }
                    fragmentOpened = false;
                    if(forceRequested) {
                        forceRequested = false;
                        viewPager.setCurrentItem(res.getLeft(), true);
                        TabLayoutUtils.setScrollPosition(tabs, res.getLeft());
                    }
                    // The tabs are bound to the pager once, and later results reuse that binding.
                    if(!TabLayoutUtils.isSetup(tabs)) {
                        tabs.setupWithViewPager(viewPager);
                    }
                });

        // forceUpdate is a PublishSubject, so this first value must come after the subscription
        // above; without it combineLatest would never emit and no schedule would load.
        forceUpdate.onNext(false);

        screenBannerStream = getScreenBannerStream();
        screenBannerStream
                .observeOn(Schedulers.computation())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(banner -> {
                    // For a banner whose history check passes, planning starts unless the banner
                    // was already launched; otherwise its history is advanced and saved without
                    // showing it.
                    if( BannerHistoryProcessor.check(banner.id, screenBannerHistoryPreference.get()) ) {
                        long timer = calculateScreenDelay();
                        if (showScreenBannerTimeStamp != -1) {
                            planShowingBanner(banner, timer);
                        }
                    } else {
                        /** save banner history */
                        ScreenBannerHistory screenBannerHistory = screenBannerHistoryPreference.get();
                        if (screenBannerHistory != null && screenBannerHistory.checkers.containsKey(banner.id) ) {
                            screenBannerHistory.checkers.get(banner.id).history.postWork();
                            screenBannerHistoryPreference.save();
                        }
                    }
                });

    }

    private void setupFab(Channel channel) {
        // The button is set up only when a channel exists and the server time delta is non-zero.
        // Free broadcasts play video, paid ones open paid playback and blocked ones open the
        // channel's packages; otherwise the button stays gone. The show is delayed 600 ms on a new
        // Handler, which onPause's cleanup of the handler field does not cancel.
        if (channel != null && DateUtils.getServerDeltaTime() != 0) {
            View.OnClickListener vOnClickListener = null;
            boolean needToShow = true;
            if (channel.hasFreeBroadcast()) {
                vOnClickListener = v -> {
                    navigationController.playVideo(channel.getBroadcastURL(),
                            channel.getBroadcastHTML(), 6, channel.id, channel.packagePartnerType);
                };
                fabView.setImageResource(R.drawable.ic_float_play);
            } else if (channel.hasPaidMiBroadcast()) {
                vOnClickListener = v -> {
                    navigationController.playPayVideo(6, channel.getMiNumber());
                };
                fabView.setImageResource(R.drawable.ic_float_play);
            } else if (channel.hasBlockedBroadcast()){
                vOnClickListener = v -> {
                    navigationController.launchPackagesForChannel(channel.id);
                };
                fabView.setImageResource(R.drawable.ic_float_payplay);
            } else {
                needToShow = false;
            }
            if (needToShow) {
                View.OnClickListener finalListener = vOnClickListener;
                new Handler().postDelayed(() -> {
                    fabView.show();
                    fabView.setOnClickListener(finalListener);
                }, 600);
            } else {
                fabView.setVisibility(View.GONE);
            }
        }
    }

    private EventHandler getEventHandler(){
        return new EventHandler(
                ()->{
                    // When an error reaches this handler while the light schedule is active, the
                    // normal type is saved, the adapter is cleared and the schedule reloads;
                    // fragmentOpened makes the result select a page again.
                    if(currentScheduleViewType == ScheduleType.SCHEDULE_TYPE_LIGHT) { // если расписание было новым - выключаем
                        currentScheduleViewType = ScheduleType.SCHEDULE_TYPE_NORMAL;
                        scheduleViewType.set(currentScheduleViewType); // возвращаем старый вид расписания
                        viewPager.setAdapter(null);
                        forceUpdate.onNext(true);
                        fragmentOpened = true;
                    }
                },
                false);
    }

    private void sendChannelStat() {
        // Raises this channel's view count in the stored statistics (2 becomes 3, and a new id
        // starts at 1) and saves it. When online, the whole map is sent and deleted locally only
        // after the call returns true. Id 0 is skipped.
        if( activityData.channel_id != 0 ) {
            channelsStatisticsPreference.load();
            if( channelsStatisticsPreference.get().channels.containsKey((int) activityData.channel_id) ) {
                int count = channelsStatisticsPreference.get().channels.get((int) activityData.channel_id);
                channelsStatisticsPreference.get().channels.put((int) activityData.channel_id, count + 1);
            } else {
                channelsStatisticsPreference.get().channels.put((int) activityData.channel_id, 1);
            }

            channelsStatisticsPreference.save();
            if( NetUtils.isOnline(this) ) {
                networkModel.sendChannelsStat(channelsStatisticsPreference.get().channels)
                        .filter( res -> res == true )
                        .subscribe(r -> channelsStatisticsPreference.delete());
            }
        }
    }


    /**
     * Audio sync listener tied to this activity; every dialog it opens is shown on this activity.
     */
    private AudioSyncHelper.Listener syncListener =
            new AudioSyncHelper.Listener() {
                @Override
                public void onSyncDestroy() {
                }

                @Override
                public void onServerNotResponse(boolean isManualSync) {
                    // Server failures produce a dialog only for a manual sync.
                    if (isManualSync) {
                        DisplayedDialogs.createAcrErrorDialog(ChannelScheduleActivity.this);
                    }
                }

                @Override
                public void onManualSyncStop() {
                    // A stopped manual sync ends with the not-found dialog.
                    DisplayedDialogs.createProgramNotFoundDialog(ChannelScheduleActivity.this, syncModel);
                }

                @Override
                public void onAudioSync(AudioSyncResult audioSyncResult) {
                    // The sync dialog appears once the model returns the program for the
                    // recognized card.
                    syncModel.getSyncProgram(audioSyncResult.card).subscribe(program ->
                            DisplayedDialogs.createSyncDialog(ChannelScheduleActivity.this, audioSyncResult.card, firstUser));
                }
            };

    /************************************
     *          PRIVATE DATA
     ***********************************/
    private PublishSubject<List<Integer>> deleteChannelSubject = PublishSubject.create();

    /** for loading menu icons */
    private int ic_filter_genre_id = R.drawable.ic_filter_genre_light;
    private int ic_filter_genre_selected_id = R.drawable.ic_filter_genre_selected;
    private int ic_filter_time_id = R.drawable.ic_filter_time_light;
    private int ic_filter_time_selected_id = R.drawable.ic_filter_time_selected;
    PublishSubject<Boolean> spinnerCreated;

    /**
     * Replaces the default icon ids with the ones the current theme maps to, so it must run after
     * setTheme; on phones, initFilterView picks among these ids.
     */
    private void initOptionsRes(){
        TypedValue ic_filter_genre_temp = new TypedValue();
        getTheme().resolveAttribute(R.attr.themedAttr_ic_filter_genre, ic_filter_genre_temp, true);
        ic_filter_genre_id = ic_filter_genre_temp.resourceId;

        TypedValue ic_filter_genre_selected_temp = new TypedValue();
        getTheme().resolveAttribute(R.attr.themedAttr_ic_filter_genre_selected, ic_filter_genre_selected_temp, true);
        ic_filter_genre_selected_id = ic_filter_genre_selected_temp.resourceId;

        TypedValue ic_filter_time_temp = new TypedValue();
        getTheme().resolveAttribute(R.attr.themedAttr_ic_filter_time, ic_filter_time_temp, true);
        ic_filter_time_id = ic_filter_time_temp.resourceId;

        TypedValue ic_filter_time_selected_temp = new TypedValue();
        getTheme().resolveAttribute(R.attr.themedAttr_ic_filter_time_selected, ic_filter_time_selected_temp, true);
        ic_filter_time_selected_id = ic_filter_time_selected_temp.resourceId;
    }
}
