/*
 * Hosts the main screen, where a bottom bar switches among schedule, channels, calendar and
 * settings pages. setFragment creates each page once under a tag and afterwards only hides or
 * shows it, while the floating button starts manual audio recognition through the shared
 * TvizApp.audioSyncHelper. onCreate injects the fields, builds the views and wires the exception
 * handlers, and the later init steps depend on views found by the earlier ones. onStart subscribes
 * to the network-state stream that drives the offline blocker and the sync animation, and onStop
 * drops that subscription again. Fragments, dialogs and helpers report back through the callback
 * interfaces this activity implements.
 */
package com.galvadex.telefm.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.billing.SubscriptionPriceProvider;
import com.galvadex.telefm.database.download.DownloadService;
import com.galvadex.telefm.database.download.DownloadTask;
import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.SponsorBanners;
import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.GAIDHelper;
import com.galvadex.telefm.offline.UpdateService;
import com.galvadex.telefm.ui.audiosync.AudioSyncHelper;
import com.galvadex.telefm.ui.audiosync.AudioSyncResult;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.ScheduleLayoutDialogExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ScheduleLayoutMessageHandler;
import com.galvadex.telefm.ui.base.exception.SyncExceptionHandler;
import com.galvadex.telefm.ui.behavior.BottomNavigationBehavior;
import com.galvadex.telefm.ui.calendar.CalendarFragment;
import com.galvadex.telefm.ui.channel.user.UserChannelsFragment;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.ui.schedule.ConsumeFullChannelUpdate;
import com.galvadex.telefm.ui.schedule.ConsumeFullChannelUpdateManager;
import com.galvadex.telefm.ui.schedule.ScheduleFragment;
import com.galvadex.telefm.ui.schedule.ScheduleType;
import com.galvadex.telefm.ui.schedule.TabLayoutManager;
import com.galvadex.telefm.ui.schedule.lighttype.LightTypeScheduleFragment;
import com.galvadex.telefm.ui.settings.OnActivityResultListener;
import com.galvadex.telefm.ui.settings.SettingsFragment;
import com.galvadex.telefm.util.boot.BootService;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.dialog.DisplayedDialogs;
import com.galvadex.telefm.util.dialog.PermissionDialog;
import com.galvadex.telefm.util.dialog.PurchaseDialog;
import com.galvadex.telefm.util.dialog.ratetheapp.RateTheAppDialog;
import com.galvadex.telefm.util.dialog.ratetheapp.RateTheAppHelper;
import com.galvadex.telefm.util.dialog.ratetheapp.TwoOptionsDialog;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.notification.NotificationHelper;
import com.galvadex.telefm.util.prefs.AdPurchaseStatusPreference;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheIntPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.PermissionStatePreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;
import com.galvadex.telefm.util.prefs.StringPreference;
import com.galvadex.telefm.util.screenbanner.BannerHistoryProcessor;
import com.galvadex.telefm.util.sponsorbanner.BannerCheckerCallback;
import com.galvadex.telefm.util.tutorial.MainActivityTutorialHelper;
import com.galvadex.telefm.util.tutorial.TutorialManager;
import com.galvadex.telefm.util.tutorial.TutorialPageChangingListener;
import com.galvadex.telefm.util.view.SnackMessagingCallback;
import com.galvadex.telefm.util.view.SnackbarUtils;
import com.galvadex.telefm.util.view.bundle.BoolValue;
import com.galvadex.telefm.util.view.bundle.LastValueManager;
import com.galvadex.telefm.webserver.WebServerJobUtil;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabClickListener;
import com.roughike.bottombar.OnTabSelectListener;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseViewV2;

/**
 * Each implemented interface lets a dialog, fragment or helper call back into this single
 * instance, and most of those methods just forward to the helper or model field that owns that
 * concern.
 */
public class MainActivity  extends ActivityModelBase implements SnackMessagingCallback, ConsumeFullChannelUpdateManager, PermissionDialog.Callback,
        TwoOptionsDialog.TwoOptionsCallback, RateTheAppDialog.RateTheAppDialogCallback, SubscriptionPriceProvider,
        TabLayoutManager, TutorialPageChangingListener, MainToolbarCallback, PurchaseDialog.Callback, BannerCheckerCallback {

    /**
     * Assigned in onStart and unsubscribed and reset to null in onStop, so only one network-state
     * subscription is live while the activity is started.
     */
    Subscription networkStateSubscription = null;

    /**
     * Static, so it outlives a recreated activity: callFromSettings sets it, and the next
     * initBottomBar reads it once and resets it to false before opening the settings tab.
     */
    private static boolean callFromSettingsFlag = false;

    /**
     * The schedule view type the current schedule fragment was built for, written by
     * createFragment and saved under "currentScheduleViewType"; scheduleTypeHasChanges compares it
     * with the stored preference to decide whether setFragment rebuilds the schedule page.
     */
    int currentScheduleViewType = 0;

    @Inject
    @Named("app_launch")
    BooleanPreference appLaunch;
    @Inject
    @Named("first_user")
    BooleanPreference firstUser;
    @Inject
    @Named("current_app_version")
    IntPreference currentVersion;
    @Inject
    @Named("app_install_timestamp")
    LongPreference installTimeStamp;
    @Inject
    @Named("app_install_timestamp")
    LongPreference channelsPageVisitTimestamp;
    @Inject
    @Named("current_app_session")
    StringPreference currentSession;
    @Inject
    @Named("session_counter_for_ad")
    IntPreference sessionCounter;
    @Inject
    @Named("card_enter_counter")
    IntPreference cardEnterCounter;
    @Inject
    @Named("screen_banner_history")
    ScreenBannerHistoryPreference screenBannerHistoryPreference;
    @Inject
    @Named("phone_time")
    StringPreference phoneTime;
    /**
     * Online flags consumed in setupNetworkStateDependencies, where true means online.
     */
    @Inject
    @Named("network_state")
    Observable<Boolean> networkState;
    /**
     * Any non-zero value makes deleteOldOfflineDatabase schedule a clear-all of offline data on
     * creation.
     */
    @Inject
    @Named("offline_state")
    IntPreference offlineState;
    @Inject
    @Named("first_tap_on_acr_has_been_done")
    BooleanPreference firstTapOnACRHasBeenDone;
    @Inject
    @Named("auto_determine")
    BooleanPreference autoDetermine;
    /**
     * Its firstApproveDone flag is set once the user agreed in the in-app dialog or the permission
     * was found already granted, and its neverShowClicked flag once the system stopped offering
     * its prompt; tryAudioRecognitionByButton branches on both.
     */
    @Inject
    @Named("recognition_permission_state")
    PermissionStatePreference recognitionPermissionState;

    @Inject
    @Named("city_id")
    IntPreference cityId;

    @Inject
    @Named("first_time_go_into_offline_programm")
    BooleanPreference firstGoIntoOfflineProgram;

    @Inject
    @Named("need_show_purchase_after_first_start")
    BooleanPreference needShowPurchaseAfterFirstStart;
    /**
     * Badge values for the alarms tab, observed in initBottomBar, where a null value removes the
     * badge.
     */
    @Inject
    @Named("badge_count_stream")
    BehaviorSubject<Integer> badgeCountStream;
    /**
     * Keeps the offline-schedule dialog in check4dayBlocking to one showing, and it is written
     * into the saved instance state.
     */
    @Inject
    @Named("has_shown_offline_mode")
    BoolValue hasShownOfflineDialogMode;
    /**
     * Shared with the dialog exception handler; the network subscriber resets it to false whenever
     * the stream reports online.
     */
    @Inject
    @Named("offline_alert_has_shown")
    BoolValue offlineAlertHasShown;
    @Inject
    @Named("recreate_saved_alarms_flag")
    BoolValue recreateSavedAlarmsFlag;

    @Inject
    @Named("ad_info_dialog_never_show")
    BooleanPreference adInfoDialogNeverShow;
    @Inject
    @Named("ad_info_dialog_for_video_counter")
    IntPreference aInfoDialogVideoCounter;

    @Inject
    @Named("ever_visit_channels_page")
    BooleanPreference everVisitChannelsPage;

    @Inject
    @Named("ever_visit_settings_page")
    BooleanPreference everVisitSettingsPage;

    @Inject
    @Named("future_card_was_visited")
    BooleanPreference futureCardWasVisited;

    @Inject
    @Named("gaid_preference")
    CacheStringPreference gaidPreference;

    @Inject
    @Named("ad_purchase_status")
    AdPurchaseStatusPreference adPurchaseStatusPreference;

    @Inject
    @Named("ad_settings")
    AdSettingsPreference adSettings;

    @Inject
    @Named("rate_the_app_state")
    CacheIntPreference rateTheAppState;

    /**
     * Receives true from callDownloadServiceIfNeeded when a full download is started, so that
     * subscribers can show loading.
     */
    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;
    /**
     * Receives true right before setFavoritesScreen selects the alarms tab.
     */
    @Inject
    @Named("calendar_force_open_favorites")
    BehaviorSubject<Boolean> badgeCalendarForceOpenFavorites;


    @Inject
    @Named("schedule_view_type")
    IntPreference scheduleViewType;

    //region Models
    @Inject
    ExceptionManager exceptionManager;
    @Inject
    SyncModel syncModel;
    @Inject
    SponsorModel sponsorModel;
    @Inject
    CityModel cityModel;
    @Inject
    DictionaryModel dictionaryModel;
    @Inject
    NetworkModel networkModel;

    @Inject
    PaidChannelModel paidChannelModel;

    @Inject
    NavigationController navigationController;
    @Inject
    TutorialManager tutorialManager;
    @Inject
    RateTheAppHelper rateTheAppHelper;

    /**
     * dd.MM date recorded in onPause and compared on resume with the current corrected date; it
     * stays null until the first pause.
     */
    private String today;
    private View tabMainLayout;
    private View tabCalendarLayout;

    /**
     * The three handlers are created in initExceptionManager and registered with exceptionManager;
     * the dialog handler also writes its state in onSaveInstanceState.
     */
    private ScheduleLayoutDialogExceptionHandler scheduleLayoutDialogExceptionHandler;
    private ScheduleLayoutMessageHandler scheduleLayoutMessageHandler;
    private SyncExceptionHandler syncExceptionHandler;

    private View snackbar;

    FloatingActionButton fabBtn;
    SyncAnimator mSyncAnimator;

    View blockerOutdatedView;

    private MainActivityTutorialHelper tutorialHelper;

    private Toolbar mToolbar;

    private GAIDHelper gaidHelper = new GAIDHelper();
    /**
     * True from the end of onCreate until the network subscriber's first emission, so
     * check4dayBlocking can offer the offline dialog only around the first emission after creation
     * and not after a later restart.
     */
    private boolean onStartFlagForOfflineDialog = false;
    /**
     * True only when onCreate ran without saved state; handleStartupDialogs reads it on the first
     * onStart and clears it.
     */
    private boolean firstLaunchFlag = false;

    /**
     * Request code for the system RECORD_AUDIO prompt started from the sync button;
     * onRequestPermissionsResult handles only this code itself.
     */
    private static final int REQUEST_RECORD_AUDIO_BY_BUTTON_PERMISSION = 1;
    private static final int REQUEST_SETTINGS_ACTIVITY = 200;
    /**
     * Ids passed to PermissionDialog and returned through onPermissionAllow and
     * onPermissionCancel: 0 marks the explanation asked before any approval, 1 the prompt that
     * leads to OS settings.
     */
    private static final int PERMISSION_DIALOG_RECOGNITION_BEFOREHAND = 0;
    private static final int PERMISSION_DIALOG_RECOGNITION_SETTINGS = 1;

    /**
     * Created in initLastValueManager from the saved state and written back in
     * onSaveInstanceState.
     */
    private LastValueManager lastValueManager;

    // Ссылки на нужные элементы bottomBar
    private BottomBar bottomBar;
    /**
     * Intent extra key; a true boolean under it makes initBottomBar, on fresh creation, or
     * onNewIntent open the alarms tab.
     */
    public static final String FORCE_GO_TO_FAVORITES = "MainActivity.FORCE_GO_TO_FAVORITES";

    private OnBottomBarTabClickListener onBottomBarTabClickListener;
    private OnBottomBarTabSelectListener onBottomBarTabSelectListener;

    private LinearLayout containerWithBehaviour;
    /**
     * Resolved lazily from containerWithBehaviour's layout params by getBottomNavigationBehavior
     * and cached here.
     */
    private BottomNavigationBehavior bottomNavigationBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any line below reads an @Inject field.
        getActivityComponent().inject(this);

        // служба для отображения уведомлений о передаче
        NotificationHelper.register(this, gaidPreference);

        AppsFlyerLib.sendTracking(getApplicationContext());

        // The layout has to be in place before initUI and the other init steps look up views.
        setContentView(R.layout.activity_main);

        // On recreation the schedule view type comes back from the bundle (0 if absent) and the
        // first-launch flag is off, so the rate-the-app check runs on the following onStart.
        if (savedInstanceState != null) {
            currentScheduleViewType = savedInstanceState.getInt("currentScheduleViewType", 0);
            firstLaunchFlag = false;
        } else {
            firstLaunchFlag = true;
        }

        rateTheAppHelper.onCreate(this, rateTheAppState, cardEnterCounter, cityModel);

        initLastValueManager(savedInstanceState);
        initUI();
        // initSyncAnimator runs before processSessionChange, so on the first creation after
        // install sessionCounter is still 0 and the pre-animation can start.
        initSyncAnimator();

        initTabLayout();
        initBottomBar(savedInstanceState);

        // Passes fabBtn, mSyncAnimator and blockerOutdatedView to the handlers, so it must stay
        // after initUI and initSyncAnimator.
        initExceptionManager(savedInstanceState);

        processVersionChange();
        processSessionChange();
        processInstallTime();

        // The tutorial helper receives bottomBar, so this must follow initBottomBar.
        initTutorialHelper();
        initRecreateAlarms();

        // Registered with the "tviz_consume_channel_update_receiver" action and unregistered in
        // onDestroy.
        registerReceiver(consumeFullChannelUpdateReceiver, new IntentFilter("tviz_consume_channel_update_receiver"));

        deleteOldOfflineDatabase();

        onStartFlagForOfflineDialog = true;

        setAdSettings();
        adDisablePurchaseHelper.setNeedToShowAfterFirstLaunch(needShowPurchaseAfterFirstStart);

        // Handles a deep link in the launch intent; its return value is not used here, and a
        // matching link finishes this activity once data arrives.
        handleDeepLinkIntent(getIntent());

        gaidHelper.onCreate(this, gaidPreference);
        gaidHelper.checkGAID();

        // Schedules the web server job only on fresh creation, not when the system recreates the
        // activity.
        if (null == savedInstanceState) {
            Timber.d("DBGWEBSRV MainActivity: onCreate()");
            WebServerJobUtil.scheduleStartingWebserverJob(this, true);
        }

        // Set true here and false in onDestroy, so the app-wide flag reflects whether this
        // activity exists.
        TvizApp.getApp().isActiveForWebServer = true;

        // Проведём полную загрузку стабильного расписания, если пора
        callDownloadServiceIfNeeded();

    }

    private void deleteOldOfflineDatabase() {
        // Posted with a 500 ms delay on a Handler of the calling thread; a zero offline state does
        // nothing.
        if (offlineState.get() != 0) {
            // Запускаем сервис с задержкой после запуска основной активити
            new Handler().postDelayed(() -> UpdateService.startClearAll(MainActivity.this),
                    500);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes everything onCreate reads back: the dialog handler's and last-value manager's own
        // entries, the offline-dialog flag and currentScheduleViewType.
        super.onSaveInstanceState(outState);
        scheduleLayoutDialogExceptionHandler.onSaveInstanceState(outState);
        outState.putInt("currentScheduleViewType", currentScheduleViewType);
        hasShownOfflineDialogMode.onSaveInstanceState(outState);
        lastValueManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the Branch session init in onStart, see
        // this intent instead of the launch one.
        setIntent(intent);
        handleRedirectScenarios(intent);
    }

    /**
     * Handles an ACTION_VIEW intent whose data string has a channel query parameter: channel=42
     * parses to 42, loads the schedule dictionaries and, once they arrive, opens the schedule for
     * that channel and finishes. Returns true as soon as the load is started; returns false for
     * other actions, null data, a missing or empty parameter, or a non-numeric value such as
     * channel=abc.
     */
    protected boolean handleDeepLinkIntent(Intent intent) {

        String action = intent.getAction();
        String data = intent.getDataString();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String channelIdString = Uri.parse(data).getQueryParameter("channel");
            if (channelIdString != null && !channelIdString.isEmpty()) {
                final int channelId;
                try {
                    channelId = Integer.parseInt(channelIdString);
                } catch (NumberFormatException e) {
                    return false;
                }
                dictionaryModel.getDictionaries_Schedule()
                        .subscribe( schedule -> {
                            // The channel is looked up in schedule.channels by the parsed id, and
                            // finish only runs inside this callback, after the schedule screen was
                            // launched.
                            navigationController.launchScheduleForChannel(schedule.channels.get(channelId));
                            finish();
                        });
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes initExceptionManager: the handlers are released and the subscription made in
        // subscribe is dropped.
        exceptionManager.release();
        exceptionManager.unsubscribe();

        // Unregister consume update receiver
        if (null != consumeFullChannelUpdateReceiver)
            unregisterReceiver(consumeFullChannelUpdateReceiver);

        Timber.d("DBGWEBSRV MainActivity onDestroy()!");

        TvizApp.getApp().isActiveForWebServer = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        int id = item.getItemId();
        // For search, the class name of the first fragment known to the fragment manager is passed
        // to launchSearch as its tag; "sample" is kept when the list is empty or the lookup
        // throws, and other items go to the superclass.
        switch (id) {
            case R.id.search:
                String fragmentTag = "sample";
                try {
                    fragmentTag = getSupportFragmentManager().getFragments().get(0).getClass().getName();
                } catch (Exception e) {

                }
                navigationController.launchSearch(fragmentTag);
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is added here and removed in onPause, so sync callbacks reach this activity
        // only while it is resumed.
        TvizApp.audioSyncHelper.addListener(syncListener);

        // In auto mode the receiver service is bound and the web server job scheduled on every
        // resume, but the animation starts only when the device is online.
        if (autoDetermine.get()) {
            TvizApp.audioSyncHelper.bindReceiverService();

            // Start web server service in a job (using job manager)
            Timber.d("DBGWEBSRV MainActivity onResume autoDetermine.get() true");
            WebServerJobUtil.scheduleStartingWebserverJob(this);

            // Запустим анимацию только при наличии интренета
            if(NetUtils.isOnline(this)) {
                mSyncAnimator.start(true);
            }

        }

        // A manual sync still running from before the pause restarts the animator, passing the
        // auto-mode setting as its argument.
        if (TvizApp.audioSyncHelper.isManualSyncInProcess()) {
            mSyncAnimator.start(autoDetermine.get());
        }

        // A sync result that arrived while paused is shown now, but only during a manual sync or
        // in synchronized auto mode; setAudioSyncResultShown marks it so a later resume does not
        // show it again.
        if (TvizApp.audioSyncHelper.isManualSyncInProcess()
                || (autoDetermine.get() && TvizApp.audioSyncHelper.isSynchronized())) {
            AudioSyncResult result = TvizApp.audioSyncHelper.getNotShownAudioSyncResult();
            if (result != null) {
                DisplayedDialogs.createSyncDialog(this, result.card, firstUser);
                fabBtn.setBackgroundTintList(getResources().getColorStateList(R.color.sync_button_background));
                TvizApp.audioSyncHelper.setAudioSyncResultShown();
            }
        }

        updateScheduleFragmentTomorrow();
    }

    private void updateScheduleFragmentTomorrow() {
        if (!checkIfScheduleNormalView())
            return;

        if (!TextUtils.isEmpty(today) && !today.equals(DateUtils.getCorrectedDate("dd.MM", DateUtils.getCurrentTime()))) {
            // Текущая закладка расписания
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ScheduleFragment.class.getName());
            if (fragment == null) {
            }


        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        TvizApp.audioSyncHelper.removeListener(syncListener);

        mSyncAnimator.stop();

        // Recorded so the next resume can tell whether the day changed while the activity was
        // paused.
        today = DateUtils.getCorrectedDate("dd.MM", DateUtils.getCurrentTime());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Callbacks from the shared audio sync helper; every view change goes through runOnUiThread so
     * it runs on the main thread whichever thread delivers the callback.
     */
    private AudioSyncHelper.Listener syncListener = new AudioSyncHelper.Listener() {

        @Override
        public void onAudioSync(AudioSyncResult result) {
            // Resolves the program for the recognized card: a null program only stops the
            // animation, any other opens the sync dialog for that card.
            syncModel.getSyncProgram(result.card)
                         .subscribe(program -> {
                             if (program == null) {
                                 mSyncAnimator.stop();
                             }
                             else {
                                 DisplayedDialogs.createSyncDialog(MainActivity.this, result.card, firstUser);
                             }
                         });

            runOnUiThread(() -> {
                // Раскрашиваем кнопку sync
                fabBtn.setBackgroundTintList(getResources().getColorStateList(R.color.sync_button_background));

                // если не выключили авторежим, запускаем и авторежим
                if (autoDetermine.get()) {
                    mSyncAnimator.start(true);
                }
                else {
                    mSyncAnimator.stop();
                }

            });
        }

        @Override
        public void onManualSyncStop() {
            runOnUiThread(() -> {
                // A manual sync that ended without a match shows the program-not-found dialog and
                // stops the animation.
                DisplayedDialogs.createProgramNotFoundDialog(MainActivity.this, syncModel);
                mSyncAnimator.stop();
            });
        }

        @Override
        public void onSyncDestroy() {
            runOnUiThread(() -> {
                mSyncAnimator.stop();
            });
        }

        @Override
        public void onServerNotResponse(boolean isManualSync) {
            runOnUiThread(() -> {
                mSyncAnimator.stop();
                // The error dialog appears only for a manual sync; in both cases the button turns
                // grey to show the failed state.
                if (isManualSync)
                    DisplayedDialogs.createAcrErrorDialog(MainActivity.this);

                fabBtn.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
            });
        }
    };

    @Override
    public void showSnackMessage(int stringId) {
        SnackbarUtils.show(snackbar, stringId);
    }

    private void processVersionChange() {
        // When the stored version is not 801 it stores 801 and adds "once_install" to the banner
        // history, so later starts with 801 stored change nothing.
        if (currentVersion.get() != 801) {
            currentVersion.set(801);
            screenBannerHistoryPreference.save(BannerHistoryProcessor.updateHistoryTo(screenBannerHistoryPreference.get(), "once_install"));
        }
    }

    private void processSessionChange() {
        // When TvizApp.appSession differs from the stored one, the session is stored,
        // "once_session" added to the banner history and the counter incremented, e.g. 0 to 1;
        // further creations with the same session value change nothing.
        if ( ! currentSession.get().equals(TvizApp.appSession)) {
            currentSession.set(TvizApp.appSession);
            screenBannerHistoryPreference.save(BannerHistoryProcessor.updateHistoryTo(screenBannerHistoryPreference.get(), "once_session"));
            sessionCounter.set(sessionCounter.get() + 1);
        }
    }

    private void processInstallTime() {
        // Records the install time once; later starts see it set and keep the first value.
        if ( ! installTimeStamp.isSet()) {
            installTimeStamp.set(DateUtils.getCurrentTimeWithoutDelta());
        }
    }

    /**
     * Decides how a sync-button tap starts recognition: nothing happens while a manual sync runs.
     * After an earlier in-app approval, a granted RECORD_AUDIO starts at once, otherwise the
     * system is asked, or the settings dialog is offered once the system prompt was permanently
     * declined. Without an earlier approval, a granted permission records the approval and starts,
     * otherwise the explanation dialog comes first.
     */
    final void tryAudioRecognitionByButton() {
        tutorialHelper.onTryAudioRecognitionByButton();

        if (TvizApp.audioSyncHelper.isManualSyncInProcess()) {
            // Блокируем повторное подключение сервиса
        }
        else {
            if (recognitionPermissionState.get().firstApproveDone) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (recognitionPermissionState.get().neverShowClicked) {
                        PermissionDialog.showPermissionDialog(this, new PermissionDialog.Data()
                                        .setTitle(getString(R.string.permission_recognize_dialog_title))
                                        .setText(getString(R.string.permission_recognize_dialog_settings_text))
                                        .setPositive(getString(R.string.permission_dialog_go_settings))
                                        .setNegative(getString(R.string.permission_dialog_forbid)),
                                PERMISSION_DIALOG_RECOGNITION_SETTINGS
                        );
                    }
                    else
                        requestAudioRecordPermission(
                                REQUEST_RECORD_AUDIO_BY_BUTTON_PERMISSION
                        );
                } else {
                    // разрешение уже выдано
                    doAudioRecognitionByButton();
                }
            } else { // ничего не одобрено заранее

                // A permission granted some other way counts as approval, so the explanation
                // dialog is skipped now and on later taps.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    recognitionPermissionState.set(recognitionPermissionState.get()
                            .setFirstApproveDone(true));
                    doAudioRecognitionByButton();
                } else {
                    // Its positive answer reaches onPermissionAllow, which sets firstApproveDone
                    // and calls tryAudioRecognitionByButton again, now taking the approved branch.
                    PermissionDialog.showPermissionDialog(this, new PermissionDialog.Data()
                                    .setTitle(getString(R.string.permission_recognize_dialog_title))
                                    .setText(getString(R.string.permission_recognize_dialog_text))
                                    .setPositive(getString(R.string.permission_dialog_allow))
                                    .setNegative(getString(R.string.permission_dialog_forbid)),
                            PERMISSION_DIALOG_RECOGNITION_BEFOREHAND
                    );
                }
            }
        }
    }

    private void doAudioRecognitionByButton() {
        // Marking the first tap keeps initSyncAnimator from starting the pre-animation on later
        // creations.
        if (!firstTapOnACRHasBeenDone.get()) {
            firstTapOnACRHasBeenDone.set(true);
        }

        TvizApp.audioSyncHelper.bindReceiverService();

        // Start web server service in a job (using job manager)
        Timber.d("DBGWEBSRV MainActivity doAudioRecognitionByButton");
        WebServerJobUtil.scheduleStartingWebserverJob(this);

        mSyncAnimator.start(autoDetermine.get());

        // The receiver service is bound and the web server job scheduled before the manual sync is
        // started; the tap is then logged to analytics.
        TvizApp.audioSyncHelper.startManualSync();

        GA.sendAction(Category.SYNC, Action.TAP_BUTTON_SYNC);
    }

    private void requestAudioRecordPermission(int request) {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                request
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the sync-button request is handled here; exactly one granted result starts
        // recognition. On denial, a false rationale check means the system will not prompt again,
        // so neverShowClicked is stored and the next tap shows the settings dialog instead.
        if (requestCode == REQUEST_RECORD_AUDIO_BY_BUTTON_PERMISSION) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GA.sendAction(Category.ALERTS, Action.MIC_ACCESS2_ALERT, "Разрешить");
                doAudioRecognitionByButton();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    GA.sendAction(Category.ALERTS, Action.MIC_ACCESS2_ALERT, "Нетотклонить");
                    recognitionPermissionState.set(recognitionPermissionState.get()
                            .setNeverShowClicked(true));
                } else {
                    GA.sendAction(Category.ALERTS, Action.MIC_ACCESS2_ALERT, "Отклонить");
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void collapseAppBar() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(false, true);
    }

    @Override
    public void expandToolbar() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true, true);
        // Besides expanding the app bar, the shy bottom bar and the behaviour-driven container are
        // brought back into view, each only when present.
        if (bottomBar != null) {
            bottomBar.getShySettings().showBar();
        }
        if (containerWithBehaviour != null) {
            BottomNavigationBehavior behavior = getBottomNavigationBehavior();
            if (behavior != null) {
                behavior.showTargetView(containerWithBehaviour);
            }
        }
    }

    private BottomNavigationBehavior getBottomNavigationBehavior() {
        // Returns null while containerWithBehaviour is not set; otherwise the behaviour is read
        // from its CoordinatorLayout params once and cached.
        if (bottomNavigationBehavior == null && containerWithBehaviour != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) containerWithBehaviour.getLayoutParams();
            bottomNavigationBehavior = (BottomNavigationBehavior) lp.getBehavior();
        }
        return bottomNavigationBehavior;
    }

    /**
     * Passes a channel-update broadcast's channel_id extra (0 if absent) and user_title to every
     * registered consumer, but only in normal schedule view and when the first fragment in the
     * manager is a ScheduleFragment.
     */
    private BroadcastReceiver consumeFullChannelUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (checkIfScheduleNormalView()) {
                Fragment f = getSupportFragmentManager().getFragments().get(0);
                if (null != f && (f instanceof ScheduleFragment)) {
                    for (Map.Entry<Integer, ConsumeFullChannelUpdate> entry : consumeFullChannelUpdaters.entrySet()) {
                        ConsumeFullChannelUpdate consumeFullChannelUpdate = entry.getValue();
                        if (consumeFullChannelUpdate != null)
                            consumeFullChannelUpdate.onConsumeFullChannelUpdate(
                                    intent.getExtras().getInt("channel_id", 0),
                                    intent.getExtras().getString("user_title"));
                    }
                }
            }
        }
    };

    /**
     * Consumers keyed by position: registering a position again replaces the old consumer, and
     * removing an unknown position does nothing.
     */
    private Map<Integer, ConsumeFullChannelUpdate> consumeFullChannelUpdaters = new HashMap<>();

    @Override
    public void setConsumeFullChannelUpdater(int position, ConsumeFullChannelUpdate consumeFullChannelUpdate) {
        consumeFullChannelUpdaters.put(position, consumeFullChannelUpdate);
    }

    @Override
    public void removeConsumeFullChannelUpdater(int position) {
        consumeFullChannelUpdaters.remove(position);
    }

    @Override
    public void onPermissionAllow(int id) {
        // Approval before the system prompt records firstApproveDone and retries the tap; the two
        // settings ids open OS settings with REQUEST_SETTINGS_ACTIVITY as request code.
        if (id == PERMISSION_DIALOG_RECOGNITION_BEFOREHAND) {
            GA.sendAction(Category.ALERTS, Action.MIC_ACCESS_ALERT, "Разрешить");
            recognitionPermissionState.set(recognitionPermissionState.get()
                    .setFirstApproveDone(true));
            tryAudioRecognitionByButton();
        } else if (id == PERMISSION_DIALOG_RECOGNITION_SETTINGS) {
            GA.sendAction(Category.ALERTS, Action.MIC_SETTING_ALERT, "Перейти");
            navigationController.launchOSSettings(REQUEST_SETTINGS_ACTIVITY);
        } else if (id == CardActivity.PERMISSION_DIALOG_ALARM_SETTINGS){
            GA.sendAction(Category.ALERTS, Action.NOTIFICATION_SETTING_ALERT, "Перейти");
            navigationController.launchOSSettings(REQUEST_SETTINGS_ACTIVITY);
        }
    }

    @Override
    public void onPermissionCancel(int id) {
        // Cancelling only logs the choice, with no state change, so the same dialog appears on the
        // next attempt.
        if (id == PERMISSION_DIALOG_RECOGNITION_BEFOREHAND) {
            GA.sendAction(Category.ALERTS, Action.MIC_ACCESS_ALERT, "Запретить");
        } else if (id == PERMISSION_DIALOG_RECOGNITION_SETTINGS) {
            GA.sendAction(Category.ALERTS, Action.MIC_SETTING_ALERT, "Закрыть");
        } else if (id == CardActivity.PERMISSION_DIALOG_ALARM_SETTINGS) {
            GA.sendAction(Category.ALERTS, Action.NOTIFICATION_SETTING_ALERT, "Закрыть");
        }
    }

    private void setupNetworkStateDependencies() {
        // Not bound to the lifecycle helper; onStop unsubscribes it explicitly.
        networkStateSubscription = networkState
                                        .subscribe(isOnline -> {
                                            Timber.d("DBGOFFLOADUI: MainActivity isOnline " + isOnline);

                                            if (isOnline)
                                                offlineAlertHasShown.set(false);

                                            // check4dayBlocking is called before the flag is
                                            // cleared, so the first emission after creation may
                                            // still show the offline dialog.
                                            check4dayBlocking(isOnline);

                                            onStartFlagForOfflineDialog = false;

                                            // The animation runs only while online with auto mode
                                            // on; any offline emission stops it.
                                            if (isOnline && autoDetermine.get()) {
                                                mSyncAnimator.start(true);
                                            }
                                            else {
                                                mSyncAnimator.stop();
                                            }

                        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        setupNetworkStateDependencies();

        // Startup dialogs are skipped when the purchase helper has already shown its dialog.
        if (!adDisablePurchaseHelper.hasShownPurchaseDialog()) {
            handleStartupDialogs();
        }

// Branch init
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener(){
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    // params are the deep linked params associated with the link that the user clicked before showing up
                    Log.i("BRANCH SDK", referringParams.toString());
                } else {
                    Log.i("BRANCH SDK", error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);


    }


    private void handleStartupDialogs() {
        // Skips the rate-the-app check on the first start after a fresh creation and runs it on
        // every later start, including starts after recreation, since the flag is cleared here.
        if (!firstLaunchFlag)
            rateTheAppHelper.onStart();

        firstLaunchFlag = false;

    }

    private boolean scheduleTypeHasChanges() {
        // True when the schedule page was built for another type than the stored one, e.g. built
        // with 0 while the preference now holds another value.
        return currentScheduleViewType != scheduleViewType.get();
    }

    // Проведём полную загрузку стабильного расписания, если пора
    private void callDownloadServiceIfNeeded() {

        Timber.d("DBGOFFLOADUI: MainActivity callDownloadServiceIfNeeded");

        // Does nothing offline. A due full reload starts the download and, unless finishing,
        // signals loading to the schedule; otherwise a download for the stored city id may start
        // without that signal.
        if (NetUtils.isOnline(this))   // Проведём полную загрузку стабильного расписания, если пора
            if (DownloadService.needToReload()) {
                DownloadTask.startFullDownloadService(this);

                if ( ! isFinishing()) {
                    // Показываем пользователю, что происходит загрузка
                    signalToReloadSchedule.onNext(true);
                }
            }
            else if (DownloadService.needToCall(cityId.get())) {

                DownloadTask.startFullDownloadService(this);
            }

    }

    private void check4dayBlocking(boolean isOnline) {

        // Online always hides the outdated blocker. Offline, the blocker is shown when the offline
        // period is judged too long; otherwise it is hidden and the offline-schedule dialog is
        // shown once, when it was not shown yet and the creation flag is still set.
        runOnUiThread(() -> {
            if (isOnline) {
                blockerOutdatedView.setVisibility(View.GONE);
            }
            else {
                if (DownloadService.needToBlockForTooLongOffline(this)) {

                    blockerOutdatedView.setVisibility(View.VISIBLE);
                }
                else {
                    blockerOutdatedView.setVisibility(View.GONE);

                    if (!hasShownOfflineDialogMode.get() && onStartFlagForOfflineDialog) {
                        DialogFragment dialogFragment = BlockActionDialog.newInstanceOfflineSchedule();

                        dialogFragment.show(getSupportFragmentManager(), "BlockActionDialog");

                        hasShownOfflineDialogMode.set(true);

                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        tutorialHelper.onStop();

        // Pairs with setupNetworkStateDependencies in onStart, so a restart subscribes afresh.
        if (null != networkStateSubscription) {
            networkStateSubscription.unsubscribe();
            networkStateSubscription = null;
        }
    }

    private boolean checkIfScheduleNormalView() {
        // Only the light type counts as non-normal, and tablets always count as normal, e.g. the
        // light type on a tablet still returns true.
        return (scheduleViewType.get() != ScheduleType.SCHEDULE_TYPE_LIGHT) || EnvUtils.isTablet();
    }

    @Override
    public void onTwoOptionsCallBack(int request, int option) {
        rateTheAppHelper.onTwoOptionsCallBack(request, option);
    }

    @Override
    public void onRateTheAppCallBack(int option) {
        rateTheAppHelper.onRateTheAppCallBack(option);
    }

    private ScheduleLayoutDialogExceptionHandler getDialogExceptionHandler(Bundle savedInstanceState) {
        return new ScheduleLayoutDialogExceptionHandler(this, offlineAlertHasShown, savedInstanceState, firstGoIntoOfflineProgram);
    }

    private ScheduleLayoutMessageHandler getLayoutExceptionHandler() {
        return new ScheduleLayoutMessageHandler(this,
                findViewById(R.id.container),
                (ExceptionLayout) (findViewById(R.id.exception)),
                blockerOutdatedView);
    }

    /**
     * Registers three handlers and then subscribes; onDestroy releases and unsubscribes them.
     */
    private void initExceptionManager(Bundle savedInstanceState) {
        scheduleLayoutDialogExceptionHandler = getDialogExceptionHandler(savedInstanceState);
        scheduleLayoutMessageHandler = getLayoutExceptionHandler();

        exceptionManager.addHandler(scheduleLayoutDialogExceptionHandler);
        exceptionManager.addHandler(scheduleLayoutMessageHandler);

        syncExceptionHandler = new SyncExceptionHandler(this, fabBtn, mSyncAnimator);

        exceptionManager.addHandler(syncExceptionHandler);

        exceptionManager.subscribe();
    }

    private void initTabLayout() {
        // Both tab strips start hidden; showTabByFragmentType reveals one when a page is set.
        tabMainLayout = findViewById(R.id.tabs_main);
        tabMainLayout.setVisibility(View.GONE);

        tabCalendarLayout = findViewById(R.id.tabs_calendar);
        tabCalendarLayout.setVisibility(View.GONE);

    }

    private void initUI() {
        fabBtn = (FloatingActionButton) findViewById(R.id.floating_button);
        // The button first goes through the online check, which calls tryAudioRecognitionByButton
        // through the supplied action.
        fabBtn.setOnClickListener(view -> {
            NetUtils.callThroughOnLineCheck(MainActivity.this, () -> {
                tryAudioRecognitionByButton();
            });
        });

        snackbar = findViewById(R.id.snackbar);

        // Кнопка на заглушке Больше 4х дней в оффлайне
        blockerOutdatedView = findViewById(R.id.blocker_outdated);
        // The blocker's button opens the system Wi-Fi settings.
        findViewById(R.id.settings_button)
                .setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    private void initSyncAnimator() {
        // The current sessionCounter is read before processSessionChange increments it in
        // onCreate.
        mSyncAnimator = new SyncAnimator(this);
        // Предварительная анимация только до первой сессии и первого нажатия на кнопку распознавания
        if ((sessionCounter.get() == 0) && (!firstTapOnACRHasBeenDone.get()))
            mSyncAnimator.startPreAnimation();
    }

    @Override
    public String getSkuPrice() {
        // Price text of the stored ad-purchase status.
        return adPurchaseStatusPreference.get().price;
    }

    @Override
    public void onClosePurchaseDialog(boolean firstTime) {
        // Tutorials run only when the purchase dialog closed on its first showing.
        if (firstTime)
            processTutorials();
    }

    @Override
    public void onTvizBannerShow(int bannerId) {
        // Asks the server only for banners that SponsorBanners allows, and both the call and its
        // result stay on the io scheduler.
        if (SponsorBanners.getInstance().availableToCheckOnServer(bannerId)) {
            sponsorModel.checkBanner(bannerId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(banners -> {
                            SponsorBanners.getInstance().update(banners);
                        });
        }

    }

    private class OnBottomBarTabSelectListener implements OnTabSelectListener {

        @Override
        public void onTabSelected(@IdRes int tabId) {
            // Logs the tapped page and then swaps fragments; unknown page types are not logged but
            // are still passed to setFragment.
            int typePage = PageFragmentHelper.resIdToType(tabId);

            switch (typePage) {
                case PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE:
                    GA.sendAction(Category.PROGRAM, Action.BOTTOM_BAR_TAP_PROGRAM_PROGRAM);
                    break;
                case PageFragmentHelper.PAGE_FRAGMENT_CHANNELS:
                    GA.sendAction(Category.PROGRAM, Action.BOTTOM_BAR_TAP_CHANGE_PROGRAM);
                    break;
                case PageFragmentHelper.PAGE_FRAGMENT_SETTINGS:
                    GA.sendAction(Category.SETTINGS, Action.BOTTOM_BAR_TAP_SETTINGS_SETTINGS);
                    break;
                default:
                    break;
            }
            setFragment(typePage);
        }
    }

    class OnBottomBarTabClickListener implements OnTabClickListener {

        private OnBottomBarTabClickListener() {
        }

        @Override
        public boolean onClick(@IdRes int tabId) {
            boolean consumed = false;
            int typePage = PageFragmentHelper.resIdToType(tabId);
            // Opening the calendar logs the alarms tab's badge count, if it is non-zero.
            if (typePage == PageFragmentHelper.PAGE_FRAGMENT_CALENDAR) {
                if (bottomBar != null) {
                    BottomBarTab tab = bottomBar.getTabWithId(R.id.tab_alarms);
                    if (tab != null) {
                        int currentBadgeCount = tab.getBadgeCount();
                        if (currentBadgeCount != 0) {
                            GA.sendAction(Category.FAVORITE, Action.GET_BADGE_FAVORITE, ""+currentBadgeCount);
                        }
                    }
                }
            }
            // Все вкладки, кроме расписания, без сети не открываются
            if (PageFragmentHelper.resIdToType(tabId) != PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE) {
                // The online check gets an empty action and is used only for its boolean; the
                // negated result is returned, so a false result from the check marks the tap
                // consumed.
                consumed = !NetUtils.callThroughOnLineCheck(MainActivity.this, () -> {});
            }
            return consumed;
        }
    }


    private void setFavoritesScreen() {
        // The signal is emitted before the alarms tab is selected, and the tab is also made the
        // default.
        badgeCalendarForceOpenFavorites.onNext(true);
        bottomBar.setDefaultTab(R.id.tab_alarms);
        bottomBar.selectTabWithId(R.id.tab_alarms);
    }

    private void initBottomBar(Bundle savedInstanceState) {
        containerWithBehaviour = (LinearLayout) findViewById(R.id.container_with_behaviour);
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);

        // The settings request from callFromSettings takes precedence; otherwise force-favorites
        // is checked only on fresh creation, so a recreated activity keeps its restored tab.
        if (callFromSettingsFlag) {
            callFromSettingsFlag = false;
            bottomBar.setDefaultTab(R.id.tab_settings);
        }
        else if (savedInstanceState == null) {
            // Когда система пересоздает, не установим стартовую иконку
            Intent activityIntent = getIntent();
            boolean forceGoToFavorites = checkForceFavorites(activityIntent);
            if (forceGoToFavorites) {
                setFavoritesScreen();
            }
        }

        onBottomBarTabSelectListener = new OnBottomBarTabSelectListener();
        onBottomBarTabClickListener = new OnBottomBarTabClickListener();

        bottomBar.setOnTabSelectListener(onBottomBarTabSelectListener);
        bottomBar.setOnTabClickListener(onBottomBarTabClickListener);

        // Bound to the lifecycle: null removes the badge, 0 is always written, and a non-zero
        // count is written only while the current page type is not 2.
        badgeCountStream
                .compose(bindToLifecycle())
                .subscribe(badge -> {
                    BottomBarTab tab = bottomBar.getTabWithId(R.id.tab_alarms);
                    if (tab != null) {
                        // Если значения нет, убираем бейдж
                        if (badge == null) {
                            tab.removeBadge();
                        }
                        else {
                            if ((badge == 0) || ((badge != 0) && ((getCurrentPageFragmentType() != 2) ))) {
                                tab.setBadgeCount(badge);
                            }
                        }
                    }
                });
    }

    private void initTutorialHelper() {
        tutorialHelper = new MainActivityTutorialHelper(
                this,
                bottomBar,
                tutorialManager,
                futureCardWasVisited,
                sessionCounter,
                installTimeStamp,
                channelsPageVisitTimestamp,
                everVisitChannelsPage,
                everVisitSettingsPage,
                this
        );

        tutorialHelper.onCreate();
    }

    private void initRecreateAlarms() {
        // Starts BootService at most once while the flag stays set, to recreate saved alarms.
        if (!recreateSavedAlarmsFlag.get()) {
            recreateSavedAlarmsFlag.set(true);

            // Пересоздаём сохранённые будильники
            Intent mServiceIntent = new Intent(this, BootService.class);
            startService(mServiceIntent);
        }
    }

    private void showTabByFragmentType(int typeTabView) {
        // Schedule shows the main tabs, calendar the calendar tabs, none hides both; any other
        // value leaves both unchanged.
        if (typeTabView == TabLayoutManager.TAB_TYPE_VIEW_SCHEDULE) {
            if (null != tabMainLayout) {
                tabMainLayout.setVisibility(View.VISIBLE);
            }
            if (null != tabCalendarLayout) {
                tabCalendarLayout.setVisibility(View.GONE);
            }
        }
        else if (typeTabView == TabLayoutManager.TAB_TYPE_VIEW_CALENDAR) {
            if (null != tabMainLayout) {
                tabMainLayout.setVisibility(View.GONE);
            }
            if (null != tabCalendarLayout) {
                tabCalendarLayout.setVisibility(View.VISIBLE);
            }
        }
        else if (typeTabView == TabLayoutManager.TAB_TYPE_VIEW_NONE) {
            if (null != tabMainLayout) {
                tabMainLayout.setVisibility(View.GONE);
            }
            if (null != tabCalendarLayout) {
                tabCalendarLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onFragmentSupportTabs(int tabTypeView) {
        showTabByFragmentType(tabTypeView);
    }

    @Override
    public View getMainTabs() {
        return tabMainLayout;
    }

    @Override
    public View getCalendarTabs() {
        return tabCalendarLayout;
    }

    @Override
    public void onTabsChanged() {
        // Each tab change expands the app bar again.
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true, true);
    }

    private void setAdSettings() {
        // Fetches only when the stored settings report needToUpdate; null results are filtered out
        // and the request is bound to the lifecycle.
        if (adSettings.get().needToUpdate()) {
            networkModel.setAdSettingsData()
                    .compose(bindToLifecycle())
                    .filter(s -> s != null)
                    .subscribe(adSettingsData -> {
                        adSettings.set(adSettingsData);
                    });
        }
    }


    private void initLastValueManager(Bundle savedInstanceState) {
        lastValueManager = new LastValueManager();
        lastValueManager.onCreate(savedInstanceState);
    }


    /**
     * Returns null for any unknown type. The schedule page is the normal or light fragment
     * depending on checkIfScheduleNormalView, and building it records the stored view type in
     * currentScheduleViewType.
     */
    private Fragment createFragment(int newTypeFragment) {

        Fragment newFragment = null;
        if (newTypeFragment == PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE) {
            if (checkIfScheduleNormalView()) {
                newFragment =  new ScheduleFragment();
            } else {
                newFragment = new LightTypeScheduleFragment();
            }
            currentScheduleViewType = scheduleViewType.get();
        } else if (newTypeFragment == PageFragmentHelper.PAGE_FRAGMENT_CHANNELS) {
            newFragment = UserChannelsFragment.newInstance(false);
        } else if (newTypeFragment == PageFragmentHelper.PAGE_FRAGMENT_CALENDAR) {
            newFragment = new CalendarFragment();
        } else if (newTypeFragment == PageFragmentHelper.PAGE_FRAGMENT_SETTINGS) {
            newFragment = new SettingsFragment();
        }

        return newFragment;
    }

    // use with bottomBar
    private void setFragment(int newTypeFragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            String currTag = "" + newTypeFragment;
            try {

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                Fragment currFragment = fragmentManager.findFragmentByTag(currTag);

                if (currFragment != null) {
                    if (newTypeFragment == PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE && scheduleTypeHasChanges()) {
                        fragmentTransaction.detach(currFragment);
                        currFragment = createFragment(newTypeFragment);
                        fragmentTransaction.add(R.id.container, currFragment, currTag);
                    }
                    List<Fragment> list = fragmentManager.getFragments();
                    if (list != null) {
                        for (Fragment f : list) {
                            if (f != null) {
                                fragmentTransaction.hide(f);
                            }
                        }
                    }
                } else {
                    currFragment = createFragment(newTypeFragment);

                    List<Fragment> list = fragmentManager.getFragments();
                    if (list != null) {
                        for (Fragment f : list) {
                            if (f != null) {
                                fragmentTransaction.hide(f);
                            }
                        }
                    }

                    fragmentTransaction.add(R.id.container, currFragment, currTag);
                }
                fragmentTransaction.show(currFragment);
                // commitAllowingStateLoss lets the swap go through even after the state has been
                // saved.
                fragmentTransaction.commitAllowingStateLoss();

            } catch (IllegalStateException e) {
                // An IllegalStateException retries the whole swap after 500 ms, while the fab and
                // tab settings below still apply at once.
                new Handler().postDelayed(() -> {
                    setFragment(newTypeFragment);
                }, 500);
            }

            if (newTypeFragment == PageFragmentHelper.PAGE_FRAGMENT_SCHEDULE) {
                fabBtn.show();
                mSyncAnimator.show();
                if (checkIfScheduleNormalView())
                    showTabByFragmentType(TabLayoutManager.TAB_TYPE_VIEW_SCHEDULE);
                else
                    showTabByFragmentType(TabLayoutManager.TAB_TYPE_VIEW_NONE);
            }
            else if (newTypeFragment == PageFragmentHelper.PAGE_FRAGMENT_CHANNELS) {
                fabBtn.hide();
                mSyncAnimator.hide();
                showTabByFragmentType(TabLayoutManager.TAB_TYPE_VIEW_NONE);
            }
            else if (newTypeFragment == PageFragmentHelper.PAGE_FRAGMENT_CALENDAR) {
                fabBtn.hide();
                mSyncAnimator.hide();
                showTabByFragmentType(TabLayoutManager.TAB_TYPE_VIEW_CALENDAR);
            }
            else if (newTypeFragment == PageFragmentHelper.PAGE_FRAGMENT_SETTINGS) {
                fabBtn.hide();
                mSyncAnimator.hide();
                showTabByFragmentType(TabLayoutManager.TAB_TYPE_VIEW_NONE);
            }
        }
    }

    public static void callFromSettings() {
        // Read and cleared by the next initBottomBar, so the settings tab opens only on the next
        // creation.
        callFromSettingsFlag = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("DBGPRM MainActicity onActivityResult " + requestCode + " " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the future card, once it has been visited, tells the tutorial helper.
        if (NavigationController.START_FUTURE_CARD_ACTIVITY == requestCode)
            if (futureCardWasVisited.get())  {
                tutorialHelper.setJustReturnFromCard(true);
            }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> list = fragmentManager.getFragments();
            if (list != null) {
                // Every fragment implementing OnActivityResultListener gets the result, whatever
                // its request code.
                for (Fragment f : list) {
                    if (f != null && f instanceof OnActivityResultListener) {
                        OnActivityResultListener result = (OnActivityResultListener)f;
                        result.onActivityResultFromActivity(requestCode, resultCode, data);
                    }
                }
            }
        }

        // A report result with OK, data and a true result_flag shows the thanks snackbar.
        if (NavigationController.START_REPORT_CHANNEL_ACTIVITY == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            boolean isItDialog = data.getBooleanExtra("result_flag", false);
            if (isItDialog) {
                SnackbarUtils.show(findViewById(R.id.main_content), R.string.thanks_dialog_title);
            }
        }
    }


    @Override
    public int getCurrentPageFragmentType() {
        // Returns the type of the first visible fragment implementing MainFragmentTypeCallback, or
        // PAGE_FRAGMENT_UNKNOWN when none is.
        int type = PageFragmentHelper.PAGE_FRAGMENT_UNKNOWN;
        if (getSupportFragmentManager().getFragments() != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                if (f != null && f.isVisible() && (f instanceof MainFragmentTypeCallback)) {
                    MainFragmentTypeCallback mType = (MainFragmentTypeCallback)f;
                    type = mType.getPageFragmentType();
                    break;
                }
            }
        }
        return type;
    }

    @Override
    public boolean isScheduleNormalView() {
        return checkIfScheduleNormalView();
    }

    @Override
    public void performInlineTutorial(MaterialShowcaseViewV2.Builder showcaseBuilder, String typeInfo) {

        Handler handler = new Handler();

        // After 1000 ms, and every 1000 ms after that, the inline tutorial is requested while
        // typeInfo is non-null, the tutorial is still due, the page type is 0 and a visible
        // schedule fragment exists; the first failed condition ends the repeats.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != typeInfo && tutorialManager.isHasToBeShown(typeInfo)) {
                    if (getCurrentPageFragmentType() == 0) {
                        ScheduleFragment fragment = getScheduleFragment();
                        if (fragment != null && fragment.isVisible()) {
                            View view = fragment.showNotificationInlineTutorial(showcaseBuilder);
                            if (null != view)
                                tutorialHelper.setInlineTutorialView(view);

                            handler.postDelayed(this, 1000); // to check again.
                        }
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void performSettingsTutorial() {
        SettingsFragment fragment = getSettingsFragment();
        if (fragment != null && fragment.isVisible()) {
            fragment.showSettingsTutorials();
        }
    }

    @Override
    public void onShowPage(int pageType) {
        // Tutorials for a shown page wait while the purchase dialog is still due after the first
        // start.
        if (!needShowPurchaseAfterFirstStart.get()) {
            processTutorials(pageType);
        }
    }

    @Override
    public void onInlineTutorialShow(View showcaseView) {
    }

    private void processTutorials(int fragmentType) {
        // Both processTutorials variants run only while online.
        if (NetUtils.isOnline(this) ) {
            tutorialHelper.onShowScreen(fragmentType);
        }
    }

    private void processTutorials() {
        if (NetUtils.isOnline(this) ) {
            tutorialHelper.onShowScreen();
        }
    }

    private ScheduleFragment getScheduleFragment() {
        // Returns null in light schedule view, otherwise the first ScheduleFragment in the
        // manager, or null if none.
        if (checkIfScheduleNormalView()) {
            ScheduleFragment fragment = null;
            if (getSupportFragmentManager().getFragments() != null) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof ScheduleFragment) {
                        fragment = (ScheduleFragment)fragments.get(i);
                        break;
                    }
                }
            }
            return fragment;
        }
        return null;
    }

    private SettingsFragment getSettingsFragment() {
        SettingsFragment fragment = null;
        if (getSupportFragmentManager().getFragments() != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof SettingsFragment) {
                    fragment = (SettingsFragment)fragments.get(i);
                    break;
                }
            }
        }
        return fragment;
    }
    
    private void handleRedirectScenarios(@Nullable Intent intent) {
        // A null intent falls back to the current one; force-favorites takes precedence and a deep
        // link is tried only when it is absent.
        if (intent == null) {
            intent = getIntent();
        }
        boolean redirectToFavorites = checkForceFavorites(intent);
        if (redirectToFavorites) {
            setFavoritesScreen();
        } else {
            handleDeepLinkIntent(intent);
        }

    }

    private boolean checkForceFavorites(Intent intent) {
        // False when there are no extras or the key is missing; otherwise the boolean stored under
        // FORCE_GO_TO_FAVORITES.
        boolean result = false;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey(FORCE_GO_TO_FAVORITES)) {
                // Было что-то?
                result = bundle.getBoolean(FORCE_GO_TO_FAVORITES);
            }
        }
        return result;
    }
}
