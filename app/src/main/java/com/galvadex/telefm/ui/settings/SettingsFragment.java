/*
 * Runs the settings page. It fills the rows from preferences and models, opens a sub-settings
 * screen for each row, and keeps the premium block and premium-only rows in step with a
 * purchase-status state. onCreateView must run first: it finds the views, wires the clicks and
 * pushes state 4. onStart then subscribes to the city map, the recommendation and shift-time
 * flags, the dictionary data and the shared purchase-status subject. The dictionary subscriber
 * turns what it receives into a new status on that same subject, and the subject's subscriber
 * stores it in lastState, which gates the premium-only rows. The dark-theme and theme-schedule
 * switches update AppTheme and may restart the activity. Drive save and load go through a confirm
 * dialog and then GoogleDrivePreferences, whose listener callbacks drive the progress overlay and,
 * on load, a server sync.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvadex.SoundLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.appsync.GoogleDrivePreferences;
import com.galvadex.telefm.billing.AdPurchaseStatus;
import com.galvadex.telefm.database.dictionaries.DictionariesDataBaseHelper;
import com.galvadex.telefm.database.dictionaries.DictionariesSQLiteHelper;
import com.galvadex.telefm.database.download.DownloadTask;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheHelper;
import com.galvadex.telefm.pojo.dictionaries.City;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.MainFragmentTypeCallback;
import com.galvadex.telefm.ui.PageFragmentHelper;
import com.galvadex.telefm.ui.base.FragmentPageBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.schedule.TabLayoutManager;
import com.galvadex.telefm.ui.web.BrowserActivity;
import com.galvadex.telefm.util.ColorHelper;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.dialog.DialogAppCollection;
import com.galvadex.telefm.util.dialog.PurchaseDialog;
import com.galvadex.telefm.util.dialog.RestorePurchaseDialog;
import com.galvadex.telefm.util.dialog.TitleAndTextDialog;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.help.HelpUtils;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.ThemeSchedulePreference;
import com.galvadex.telefm.util.themes.AppTheme;
import com.galvadex.telefm.util.tutorial.ChangePageHelper;
import com.galvadex.telefm.util.tutorial.TutorialManager;
import com.galvadex.telefm.util.tutorial.TutorualUtils;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseViewV2;

/**
 * Serves as the GoogleDrivePreferences listener, the target for forwarded activity results, the
 * receiver of TitleAndTextDialog button callbacks and the source of its own page type, besides
 * being a page fragment.
 */
public class SettingsFragment extends FragmentPageBase implements GoogleDrivePreferences.GoogleDrivePreferencesListener,
        OnActivityResultListener, TitleAndTextDialog.Callback, MainFragmentTypeCallback {

    /**
     * Each Boolean emitted here sets the recommendation mark directly; the subscription is made in
     * onStart and bound to the fragment lifecycle.
     */
    @Inject
    @Named("update_recommendation_flag")
    BehaviorSubject<Boolean> updateRecommendations;

    /**
     * The emitted value itself is ignored: each emission only triggers a fresh
     * channelModel.hasAtLeastOneTimeShift() check that decides the shift-time mark.
     */
    @Inject
    @Named("update_shifttime_flag")
    BehaviorSubject<Boolean> updateShiftTime;

    /**
     * Shared subject this fragment both writes (state 4 in onCreateView, the dictionary result in
     * onStart) and reads; as a BehaviorSubject it hands its latest status to the onStart
     * subscriber at once, so the state pushed in onCreateView is applied even though it was sent
     * before subscribing.
     */
    @Inject
    @Named("update_ad_purchase")
    BehaviorSubject<AdPurchaseStatus> adPurchaseStatusSubject;
    @Inject @Named("auto_determine")
    BooleanPreference autoDetermine;
    /**
     * A value of -1 is shown as "city is not selected"; a successful Drive load overwrites it
     * together with the SoundLib preferences copy.
     */
    @Inject @Named("city_id")
    IntPreference cityId;
    /**
     * Only the sign matters on this page: a negative value hides the calendar mark, zero or more
     * shows it.
     */
    @Inject @Named("auto_export_to_calendar")
    LongPreference autoExportToCalendar;
    @Inject @Named("show_images_is_on")
    BooleanPreference showImagesIsOn;
    /**
     * Only isSet() is read; once set, the light-schedule tutorial is marked as fired without ever
     * being displayed.
     */
    @Inject @Named("ever_visit_light_program")
    BooleanPreference everVisitLightProgram;

    @Inject @Named("recommendation_is_on")
    BooleanPreference showRecommendation;

    /**
     * Holds the scheduled start and finish hours and minutes and the active flag that the schedule
     * switch and its inner row reflect.
     */
    @Inject @Named("theme_schedule_data")
    ThemeSchedulePreference themeSchedulePreference;

    /**
     * Written when the theme tutorial is displayed; the light-schedule tutorial waits until
     * TutorialManager.TIME_AFTER_THEME_TUTORIAL_WAS_SHOWN has passed after this value.
     */
    @Inject @Named("theme_tutorial_show_timestamp")
    LongPreference themeTutorialShowTimestamp;

    @Inject
    TutorialManager tutorialManager;

    @Inject
    CityModel cityModel;

    @Inject
    ChannelModel channelModel;

    @Inject
    NetworkModel networkModel;

    @Inject
    DictionaryModel dictionaryModel;

    @Inject
    NavigationController navigationController;

    /**
     * Besides showing the city name, its current text is passed to the feedback call of the
     * write-to-developers button.
     */
    private TextView myCity;
    private View cityButton;
    private View aboutButton;
    private View restorePurchases;
    private View restorePurchasesDivider;
    private View autoRecButton;
    private View calendarButton;
    private View showImagesSetupButton;
    private View showImagesSetupDivider;
    private View miSubscriptionsButton;
    private View miSubscriptionsButtonDivider;
    private View viewTypeButton;
    private View viewTypeDivider;
    private View shiftTimeButton;
    private View recommendationButton;
    private View recommendationMark;
    private View shiftTimeDivider;
    private View shiftTimeMarkId;
    private View autoRecMark;
    /**
     * The premium block (this row, its coin, divider, clickable background, text and spinner) is
     * switched as a group by hideBuyButton, showBuyButtonProgress, showBuyButtonActive and
     * showBuyButtonInactive.
     */
    private View orderPremiumAccountView;
    private View premiumButtonCoin;
    private View orderPremiumAccountViewDivider;
    private View orderPremiumAccountBackgroundView;
    private TextView orderPremiumAccountViewTypeTextId;
    private View orderPremiumAccountProgress;
    private View calendarMark;
    private View showImagesSetupMark;
    private View showImagesPremiumIcon;
    private View notificationSoundButton;
    private View notificationSoundMark;
    private View notificationSoundPremiumIcon;
    private View fontSizeButton;
    private View fontSizePremiumIcon;
    private View recommendationDivider;
    private View agreementButton;
    private SwitchCompat darkThemeSwitch;

    //начало для настройки расписания перехода на темную тему
    private SwitchCompat nightThemePlanningSwitch;
    /**
     * Its child count serves as state: one child means the schedule row is detached, two or more
     * means settingsInnerItemSchedule has been inserted at index 1.
     */
    private ViewGroup nightThemePlanningSwitchLayout;
    /**
     * Inflated without a parent in initUI so it can be added to and removed from
     * nightThemePlanningSwitchLayout as the schedule switch changes.
     */
    private View settingsInnerItemSchedule;
    private TextView nightThemeScheduledStartValue;
    private TextView nightThemeScheduledFinishValue;
    private View nightThemePlanninPremiumIcon;
    //конец для настройки расписания перехода на темную тему

    private View saveToDrive;
    private View loadFromDrive;
    private View progress;
    /**
     * Its tag, 0 or 1, set by setWriteButtonToDev or setWriteButtonToManager, is the writeKey
     * passed to the feedback call.
     */
    private Button writeDevButton;

    /**
     * Created in onActivityCreated and released in onPause; the dialog callbacks and
     * onActivityResultFromActivity use it.
     */
    private GoogleDrivePreferences googleDrivePreferences;
    public static final String TAG = "SettingsFragment";
    /**
     * Serves both as the dialog id passed to TitleAndTextDialog and as the request value compared
     * in onError to pick the load or save error text.
     */
    private static final int DIALOG_SAVE_TO_GOOGLE_DRIVE_REQUEST = 1;
    private static final int DIALOG_LOAD_FROM_GOOGLE_DRIVE_REQUEST = 2;
    /**
     * Null until the first city map arrives in onStart; onReceived checks for null before looking
     * up a name.
     */
    private Map<Integer, City> cityList;
    private ChangePageHelper changePageHelper = new ChangePageHelper(this);
    /**
     * Non-null only from the moment the theme tutorial is shown until its dismiss callbacks clear
     * it; setVisibilityToMiSubscriptions invalidates it so the highlight redraws after rows move.
     */
    private MaterialShowcaseViewV2 settingsTutorialView;
    /**
     * Latest purchase state seen by the subject subscriber; starts at 0, and the premium-only
     * click handlers act only on 1, 2 or 3.
     */
    private int lastState = 0;

    /**
     * Injection happens here, before onCreate and onCreateView, so every injected preference and
     * model is ready when the views are built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getActivityComponent().inject(this);
    }

    /**
     * Subscriptions are made here instead of in onCreateView so they start each time the page
     * starts; updateUI runs last so marks reflect the current preferences.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Example: cityId -1 shows the not-selected text; an id absent from the map leaves the
        // label as it was; an id present shows that city's name.
        addSubscription(cityModel.getCitiesMap().subscribe(cities -> {
            cityList = cities;
            if (cityId.get() == -1) {
                myCity.setText(getString(R.string.city_is_not_selected));
            } else {
                City city = cities.get(cityId.get());
                if (city != null) {
                    myCity.setText(city.name);
                }
            }
        }));

        // When the city recorded by downloadServiceValidator differs from the current one, the
        // dictionary tables are cleared, the cached dictionary entry removed and the delete-all
        // download service started; onReceived repeats the same three steps after a city change.
        if (TvizApp.downloadServiceValidator.getLastCityId() != cityId.get()) {
            DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
            DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getReadableDatabase(), hashCode());
            dbDictionary.clearDictionaries();
            TvizApp.cacheHelper.cache.remove(DictionaryCacheHelper.KEY);
            DownloadTask.startDeleteAllService(getActivity(), true);
        }

        // Switched to the main thread because the handler changes view visibility.
        updateRecommendations
                .asObservable()
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> updateUIRecommendation(show));

        // The map runs before observeOn, so the time-shift check happens on the thread that
        // emitted the ping, and only the Boolean result crosses to the main thread.
        updateShiftTime
                .asObservable()
                .compose(this.bindToLifecycle())
                .map(ping -> channelModel.hasAtLeastOneTimeShift())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> updateUIShiftTime(show));

        adPurchaseStatusSubject
                .compose(bindToLifecycle())
                .subscribe(adPurchaseStatus -> {
                    // Stored before branching, so the click handlers see even a state that none of
                    // the branches below handles.
                    lastState = adPurchaseStatus.state;
                    // States 0 and 1 show an active buy button with premium icons and reset the
                    // feedback button to the developer mode; 2 shows the until-date text; 3 hides
                    // the buy block; 4 shows the spinner without touching the feedback button; 5
                    // hides the buy block and the premium-only rows.
                    if (adPurchaseStatus.state == 0
                            || adPurchaseStatus.state == 1) {
                        setWriteButtonToDev();
                        showBuyButtonActive();
                        premiumRelatedUIShowCoins();
                    } else if (adPurchaseStatus.state == 2) {
                        setWriteButtonToManager();
                        showBuyButtonInactive(getUntilDate(adPurchaseStatus.time));
                        premiumRelatedUIHideCoins();
                    } else if (adPurchaseStatus.state == 3) {
                        setWriteButtonToManager();
                        hideBuyButton();
                        premiumRelatedUIHideCoins();
                    } else if (adPurchaseStatus.state == 4) {
                        showBuyButtonProgress();
                        premiumRelatedUIShowCoins();
                    } else if (adPurchaseStatus.state == 5) {
                        setWriteButtonToDev();
                        hideBuyButton();
                        premiumRelatedUIHideButtons();
                    }
                });

        // The show condition needs every link of the chain to be non-null and microimpuls_off to
        // equal 0; any null or any other value hides the row.
        dictionaryModel.getDictionaries_Schedule().subscribe(dictionariesFileModel -> {
            if (dictionariesFileModel != null
                    && dictionariesFileModel.deviceSettings != null
                    && dictionariesFileModel.deviceSettings.userSettings != null
                    && dictionariesFileModel.deviceSettings.userSettings.microimpuls_off == 0) {
                setVisibilityToMiSubscriptions(View.VISIBLE);
            } else {
                setVisibilityToMiSubscriptions(View.GONE);
            }


            // A non-null model that is not premium maps to state 1; otherwise the expiry decides
            // between 2, 3 and 5.
            if (dictionariesFileModel != null && !dictionariesFileModel.isPremium()) {
                adPurchaseStatusSubject.onNext(AdPurchaseStatus.create()
                        .withState(1));
            } else {
                AdPurchaseStatus adPurchaseStatus;
                // expiresdate_timestamp is in seconds and is scaled to milliseconds before
                // comparing; the 1000L literal makes the product long. Example: 1,700,000,000 s
                // becomes 1,700,000,000,000 ms, and if that is later than the current time the
                // status is 2 or 3.
                if ((dictionariesFileModel.deviceSettings.userSettings.expiresdate_timestamp * 1000L ) > DateUtils.getCurrentTime()) {
                    if (dictionariesFileModel.deviceSettings.userSettings.isDisableTimeForever()) {
                        adPurchaseStatus = AdPurchaseStatus.create()
                                .withState(3);
                    } else {
                        adPurchaseStatus = AdPurchaseStatus.create()
                                .withState(2);
                    }
                    // Only the unexpired states carry the time; state 2 later formats it through
                    // getUntilDate.
                    adPurchaseStatus.time = dictionariesFileModel.deviceSettings.userSettings.expiresdate_timestamp;
                } else {
                    adPurchaseStatus = AdPurchaseStatus.create()
                            .withState(5);
                }
                adPurchaseStatusSubject.onNext(adPurchaseStatus);
            }
        });

        // Also re-applies the theme schedule and may restart the activity if the scheduled theme
        // no longer matches the current one.
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only releases the object; it is created again solely in onActivityCreated.
        googleDrivePreferences.release();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initUI must run before setupUI, which sets listeners on the fields it fills, and before
        // initAndSetupAdUI, which uses restorePurchases found there.
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        initUI(v);
        setupUI();

        initAndSetupAdUI(v);
        // The active button is set first and then state 4 replaces it with the spinner once the
        // subscriber in onStart applies it, until the dictionary data yields a final state.
        showBuyButtonActive();
        adPurchaseStatusSubject.onNext(AdPurchaseStatus.create()
                .withState(4));

        return v;
    }

    @Override
    public int getPageFragmentType() {
        return PageFragmentHelper.PAGE_FRAGMENT_SETTINGS;
    }


    /**
     * Besides finding views, it hides the schedule switch layout until onActivityCreated decides
     * it, and sets the feedback button to its default tag 0.
     */
    private void initUI(View v) {
        myCity = (TextView) v.findViewById(R.id.my_city_title);
        cityButton = v.findViewById(R.id.my_city_layout);
        aboutButton = v.findViewById(R.id.about_application);
        restorePurchases = v.findViewById(R.id.restore_purchases);
        restorePurchasesDivider = v.findViewById(R.id.restore_purchases_divider);
        autoRecButton = v.findViewById(R.id.auto_determine);
        calendarButton = v.findViewById(R.id.notification_setup);
        showImagesSetupButton = v.findViewById(R.id.show_images_setup);
        showImagesSetupDivider = v.findViewById(R.id.show_images_setup_divider);
        miSubscriptionsButton = v.findViewById(R.id.mi_subscriptions);
        miSubscriptionsButtonDivider = v.findViewById(R.id.mi_subscriptions_divider);
        viewTypeButton = v.findViewById(R.id.schedule_view_type);
        viewTypeDivider = v.findViewById(R.id.schedule_view_type_divider);
        shiftTimeButton = v.findViewById(R.id.shift_time);
        shiftTimeDivider = v.findViewById(R.id.shift_time_divider);
        shiftTimeMarkId = v.findViewById(R.id.shift_time_mark_id);
        recommendationButton = v.findViewById(R.id.recommendation_setup);
        recommendationDivider = v.findViewById(R.id.recommendation_setup_divider);
        recommendationMark = v.findViewById(R.id.recommendation_setup_mark_id);
        autoRecMark = v.findViewById(R.id.auto_determine_setup_mark_id);
        calendarMark = v.findViewById(R.id.notification_setup_mark_id);
        showImagesSetupMark = v.findViewById(R.id.show_images_setup_mark_id);
        showImagesPremiumIcon = v.findViewById(R.id.show_images_premium_id);
        notificationSoundButton = v.findViewById(R.id.notification_sound);
        notificationSoundMark = v.findViewById(R.id.notification_sound_mark_id);
        notificationSoundPremiumIcon = v.findViewById(R.id.notification_sound_premium_id);
        fontSizeButton = v.findViewById(R.id.font_size);
        fontSizePremiumIcon = v.findViewById(R.id.font_size_premium_id);

        agreementButton = v.findViewById(R.id.user_agreement);
        darkThemeSwitch = (SwitchCompat) v.findViewById(R.id.night_theme_switch);

        nightThemePlanningSwitchLayout = (ViewGroup) v.findViewById(R.id.night_theme_planning_switch_layout);
        nightThemePlanningSwitch = (SwitchCompat) v.findViewById(R.id.night_theme_planning_switch);
        nightThemePlanningSwitchLayout.setVisibility(View.GONE);
        nightThemePlanninPremiumIcon = v.findViewById(R.id.night_theme_planning_switch_premium_id);
        // Inflated with no parent and attachToRoot false, so the view stays detached until
        // showNightThemePlanningSwitchLayoutChild inserts it.
        settingsInnerItemSchedule = getLayoutInflater(null).inflate(R.layout.settings_inner_item_schedule_theme, null, false);
        nightThemeScheduledStartValue = (TextView) settingsInnerItemSchedule.findViewById(R.id.text_night_theme_scheduled_start);
        nightThemeScheduledFinishValue = (TextView) settingsInnerItemSchedule.findViewById(R.id.text_night_theme_scheduled_finish);

        saveToDrive = v.findViewById(R.id.save_to_drive);
        loadFromDrive = v.findViewById(R.id.load_from_drive);
        progress = v.findViewById(R.id.progress);
        writeDevButton = (Button) v.findViewById(R.id.write_developers);
        setWriteButtonToDev();
    }

    /**
     * Most rows open SubSettingsActivity through startSubActivity, which already wraps an online
     * check, so the handlers here pass only the type code.
     */
    private void setupUI() {
        cityButton.setOnClickListener(view -> startSubActivity (SubSettingsActivity.SUB_SETTING_CITY));
        aboutButton.setOnClickListener(view -> startSubActivity(SubSettingsActivity.SUB_SETTING_ABOUT_APP));

        autoRecButton.setOnClickListener(view -> startSubActivity(SubSettingsActivity.SUB_SETTING_AUTO_RECOGNITION));
        calendarButton.setOnClickListener(view -> startSubActivity(SubSettingsActivity.SUB_SETTING_ADD_TO_CALENDAR));
        settingsInnerItemSchedule.setOnClickListener(view -> startSubActivity(SubSettingsActivity.SUB_SETTING_SET_THEME_SCHEDULE));
        // Premium-only row: states 2 and 3 open the screen, state 1 opens the purchase dialog
        // after an online check, and states 0, 4 and 5 make the click do nothing.
        showImagesSetupButton.setOnClickListener(view -> {
            if (lastState == 2
                    || lastState == 3) {
                startSubActivity(SubSettingsActivity.SUB_SETTING_SHOW_IMAGES);
            } else if (lastState == 1) {
                NetUtils.callThroughOnLineCheck((AppCompatActivity) getActivity(), () ->
                        PurchaseDialog.showPurchaseDialog(getActivity(), 2));
            }
        });

        notificationSoundButton.setOnClickListener(view -> {
            if (lastState == 2
                    || lastState == 3) {
                startSubActivity(SubSettingsActivity.SUB_SETTING_PICK_SOUND);
            } else if (lastState == 1) {
                NetUtils.callThroughOnLineCheck(getActivity(), () ->
                        PurchaseDialog.showPurchaseDialog(getActivity(), 2));
            }
        });

        fontSizeButton.setOnClickListener(view -> {
            if (lastState == 2
                    || lastState == 3) {
                startSubActivity(SubSettingsActivity.SUB_SETTING_FONT_SIZE);
            } else if (lastState == 1) {
                NetUtils.callThroughOnLineCheck(getActivity(), () ->
                        PurchaseDialog.showPurchaseDialog(getActivity(), 2));
            }
        });

        miSubscriptionsButton.setOnClickListener(view -> startSubActivity(SubSettingsActivity.SUB_SETTING_MI_SUBSCRIPTIONS));
        // INVISIBLE keeps the row's space until the dictionary subscriber sets it to VISIBLE or
        // GONE.
        setVisibilityToMiSubscriptions(View.INVISIBLE);

        // Where EnvUtils.isTablet() is true the view-type row gets no listener; updateUI also
        // hides it there.
        if (!EnvUtils.isTablet()) {
            viewTypeButton.setOnClickListener(view -> startSubActivity(SubSettingsActivity.SUB_SETTING_PROGRAM_VIEW));
        }
        recommendationButton.setOnClickListener(view -> startSubActivity(SubSettingsActivity.SUB_SETTING_RECOMMENDATION));
        shiftTimeButton.setOnClickListener(view -> {
            GA.sendAction(Category.SETTINGS, Action.TAP_CHANGE_TIME_SETTINGS);
            startSubActivity(SubSettingsActivity.SUB_SETTING_SHIFT_TIME);}
        );

        // The agreement page opens in BrowserActivity with the address in the "url" extra, and
        // only after the online check lets the call through.
        agreementButton.setOnClickListener(view -> NetUtils.callThroughOnLineCheck((AppCompatActivity) getActivity(), () -> {
            GA.sendAction(Category.SETTINGS, Action.SHOW_AGREEMENT_SETTINGS);
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", "https://content.example/app/pages/?name=terms");
            startActivity(intent);
        } ));

        // A missing tag falls back to writeKey 0, the same value setWriteButtonToDev sets.
        writeDevButton.setOnClickListener(view -> {
            int writeKey = 0;
            if (view.getTag() != null) { writeKey = (int)view.getTag(); }
            HelpUtils.feedbackToDeveloper(getActivity(), myCity.getText().toString(), writeKey);
        });

        // Both Drive actions need the online check to pass first and then only open a confirm
        // dialog; the transfer starts from the positive-button callback.
        saveToDrive.setOnClickListener(view -> NetUtils.callThroughOnLineCheck((AppCompatActivity) getActivity(), () -> doSaveToDrive() ));
        loadFromDrive.setOnClickListener(v -> NetUtils.callThroughOnLineCheck((AppCompatActivity) getActivity(), () -> {
            doLoadFromDrive();
        } ));

    }

    /**
     * When EnvUtils.isTablet() is false it shows the view-type row and the recommendation mark and
     * hides the show-images row; otherwise it does the reverse and sets the show-images mark from
     * showImagesIsOn.
     */
    private void updateUI() {
        if (!EnvUtils.isTablet()) {
            viewTypeButton.setVisibility(View.VISIBLE);
            viewTypeDivider.setVisibility(View.VISIBLE);
            updateUIRecommendation(showRecommendation.get());

            showImagesSetupButton.setVisibility(View.GONE);
            showImagesSetupDivider.setVisibility(View.GONE);
        } else {
            viewTypeButton.setVisibility(View.GONE);
            viewTypeDivider.setVisibility(View.GONE);

            showImagesSetupButton.setVisibility(View.VISIBLE);
            showImagesSetupDivider.setVisibility(View.VISIBLE);
            showImagesSetupMark.setVisibility(showImagesIsOn.get() ? View.VISIBLE : View.INVISIBLE);
        }

        autoRecMark.setVisibility(autoDetermine.get() ? View.VISIBLE : View.GONE);
        // Example: -1 hides the calendar mark, 0 or any positive value shows it.
        calendarMark.setVisibility(autoExportToCalendar.get() < 0 ? View.GONE : View.VISIBLE);

        updateUIShiftTime(channelModel.hasAtLeastOneTimeShift());

        // Both time labels read the stored schedule each time, so a change made in the schedule
        // sub-screen appears when the page starts again.
        nightThemeScheduledStartValue.setText(ThemeSchedulePreference.getFormatedTime(
                themeSchedulePreference.get().startHours, themeSchedulePreference.get().startMinutes));
        nightThemeScheduledFinishValue.setText(ThemeSchedulePreference.getFormatedTime(
                themeSchedulePreference.get().finishHours, themeSchedulePreference.get().finishMinutes));

        //если тема по расписанию стала отличаться от текущей, перезапускаем активити
        if (AppTheme.getInstance().updateTheme()) {
            restartActivity();
        }
    }

    private void updateUIRecommendation(boolean show) {
        recommendationMark.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateUIShiftTime(boolean show) {
        shiftTimeMarkId.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Skipped when the fragment has no activity; called from onPageShown so the title is set each
     * time this page is shown.
     */
    private void initActionBar() {
        if (getActivity() != null) {
            AppCompatActivity activity = ((AppCompatActivity) getActivity());
            activity.getSupportActionBar().setTitle(R.string.settings);
        }
    }

    //реклама
    private void initAndSetupAdUI(View v) {

        // Starts INVISIBLE so the block keeps its space until a purchase state chooses its look.
        orderPremiumAccountView = v.findViewById(R.id.order_premium_account);
        orderPremiumAccountView.setVisibility(View.INVISIBLE);

        premiumButtonCoin = v.findViewById(R.id.premium_button_coin);

        orderPremiumAccountViewDivider = v.findViewById(R.id.order_premium_account_divider);

        orderPremiumAccountBackgroundView = v.findViewById(R.id.order_premium_account_background);
        // Only the background is clickable; showBuyButtonProgress and showBuyButtonInactive make
        // it INVISIBLE, so those states cannot open the purchase dialog through it.
        orderPremiumAccountBackgroundView.setOnClickListener(
                view -> NetUtils.callThroughOnLineCheck(
                        (AppCompatActivity) getActivity(), () -> PurchaseDialog.showPurchaseDialog(getActivity(), 2)));

        orderPremiumAccountViewTypeTextId = (TextView) v.findViewById(R.id.order_premium_account_text_id);
        orderPremiumAccountProgress = v.findViewById(R.id.order_premium_account_progress);

        // Restore stays reachable in every state except 3 and 5, where hideBuyButton hides it.
        restorePurchases.setOnClickListener(view -> {
            RestorePurchaseDialog.showRestorePurchaseDialog(getActivity());
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The tab manager is told to show no tabs only when the host supports tabs and this page
        // is already visible.
        if (getActivity() instanceof TabLayoutManager && isVisible())
            ((TabLayoutManager) getActivity()).onFragmentSupportTabs(TabLayoutManager.TAB_TYPE_VIEW_NONE);

        changePageHelper.onActivityCreated(getActivity(), savedInstanceState);

        // The switch is set before its listener is attached, so the initial setChecked does not
        // trigger a theme change.
        final boolean isThemeChecked = AppTheme.getInstance().isDarkThemeSettingIsSet();
        darkThemeSwitch.setChecked(isThemeChecked);

        //слушатель для выключателя вкл. темной темы
        darkThemeSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            // Maps the switch to theme code 1 or 0; nothing happens when AppTheme reports that
            // code is already the stored setting.
            int theme = value ? 1 : 0;
            if (AppTheme.getInstance().isNewThemeSetting(theme)) {
                //отправка события в аналитику google (вкл.выкл. темной темы)
                if (theme == 1) {
                    GA.sendAction(Category.SETTINGS, Action.NIGHT_ON_SETTINGS);
                } else {
                    GA.sendAction(Category.SETTINGS, Action.NIGHT_OFF_SETTINGS);
                }
                //обновлние темы и возможно произойдет перезагрузка активити
                if (AppTheme.getInstance().updateTheme(theme)) {
                    // When the theme really changed, the activity restarts and the new theme
                    // string is sent to the server with an empty result handler; otherwise only
                    // the schedule layout follows the stored dark setting.
                    restartActivity();
                    networkModel.setTheme(AppTheme.getThemeString(theme)).subscribe(res -> {});
                } else {
                    showNightThemePlanningSwitchLayout(AppTheme.getInstance().isDarkThemeSettingIsSet());
                }
            }
        });

        // The schedule switch layout is shown only when the dark theme setting is on.
        showNightThemePlanningSwitchLayout(isThemeChecked);
        nightThemePlanningSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (lastState == 2
                    || lastState == 3) {
                // For state 1 the switch is turned back off before the purchase dialog opens, so a
                // user in that state cannot turn the schedule on; states 0, 4 and 5 leave the
                // switch as toggled with no further effect.
                showNightThemePlanningSwitchLayoutChild(value);
            } else if (lastState == 1) {
                nightThemePlanningSwitch.setChecked(false);
                NetUtils.callThroughOnLineCheck(getActivity(), () ->
                        PurchaseDialog.showPurchaseDialog(getActivity(), 2));
            }
        });


        // The file name must be set before any save or load, which can only start after this
        // method, from the Drive row clicks.
        googleDrivePreferences = new GoogleDrivePreferences(getActivity(), this);
        googleDrivePreferences.setFileName("tviz_preferences.txt");
    }

    /**
     * setChecked may fire the schedule switch listener when the stored flag differs from the
     * switch; the explicit child call after it changes nothing if that listener already applied
     * the same value, thanks to the child-count checks.
     */
    private void showNightThemePlanningSwitchLayout(boolean isDarkThemeChecked) {
        nightThemePlanningSwitchLayout.setVisibility(isDarkThemeChecked ? View.VISIBLE : View.GONE);
        nightThemePlanningSwitch.setChecked(themeSchedulePreference.get().active);
        showNightThemePlanningSwitchLayoutChild(themeSchedulePreference.get().active);
    }

    /**
     * Idempotent through the child count. Example: with only the switch row present (one child),
     * show marks the schedule active and either restarts the activity or inserts the row at index
     * 1; a second show call sees two children and does nothing.
     */
    private void showNightThemePlanningSwitchLayoutChild(boolean show) {
        if (show) {
            //если настроек расписания ещё нет в ViewGroup, включаем расписание
            if (nightThemePlanningSwitchLayout.getChildCount() < 2) {
                themeSchedulePreference.setActive(true);
                //обновление настроек тем
                if (AppTheme.getInstance().updateTheme()) {
                    restartActivity();
                } else {
                    //или просто добавляем лейаут с настройками для изменения
                    nightThemePlanningSwitchLayout.addView(settingsInnerItemSchedule, 1);
                }
            }
        } else {
            //если настройки есть в дочернем ViewGroup, то убираем их
            if (nightThemePlanningSwitchLayout.getChildCount() > 1) {
                // Hiding marks the schedule inactive first, so the following updateTheme call
                // judges the theme without the schedule and may restart instead of just removing
                // the row.
                themeSchedulePreference.setActive(false);
                //перезапуск активити если нужно изменить настройки и пр.
                if (AppTheme.getInstance().updateTheme()) {
                    restartActivity();
                } else {
                    nightThemePlanningSwitchLayout.removeView(settingsInnerItemSchedule);
                }
            }
        }
    }

    @Override
    public void onActivityResultFromActivity(int requestCode, int resultCode, Intent data) {
        // Results reach this page only through this forwarding method; they are passed on
        // unchanged to GoogleDrivePreferences.
        googleDrivePreferences.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The request constant travels with the dialog and returns as the id argument of the positive
     * and negative callbacks.
     */
    private void doSaveToDrive() {
        GA.sendAction(Category.SETTINGS, Action.TAP_SAVE_SET_TV_SETTINGS);
        TitleAndTextDialog.showTitleAndTextDialog(
                this,
                new TitleAndTextDialog.Data()
                        .setTitle(null)
                        .setText(getString(R.string.google_drive_save_text) + "\n\n" + getString(R.string.google_drive_save_sub_text))
                        .setPositive(getString(R.string.google_drive_save_button_positive))
                        .setNegative(getString(R.string.google_drive_save_button_negative)),
                DIALOG_SAVE_TO_GOOGLE_DRIVE_REQUEST);
    }

    private void doLoadFromDrive() {
        GA.sendAction(Category.SETTINGS, Action.TAP_LOAD_SET_TV_SETTINGS);
        TitleAndTextDialog.showTitleAndTextDialog(
                this,
                new TitleAndTextDialog.Data()
                        .setTitle(null)
                        .setText(getString(R.string.google_drive_load_text))
                        .setPositive(getString(R.string.google_drive_load_button_positive))
                        .setNegative(getString(R.string.google_drive_load_button_negative)),
                DIALOG_LOAD_FROM_GOOGLE_DRIVE_REQUEST);
    }

    @Override
    public void onTitleAndTextDialogPositive(int id) {
        if (id == DIALOG_SAVE_TO_GOOGLE_DRIVE_REQUEST) {
            GA.sendAction(Category.SETTINGS, Action.TAP_POPUP_SAVE_SET_TV_SETTINGS, "ДА");

            googleDrivePreferences.putString("device", SoundLib.getInstance().getDeviceId());
        } else
        if (id == DIALOG_LOAD_FROM_GOOGLE_DRIVE_REQUEST) {
            GA.sendAction(Category.SETTINGS, Action.TAP_POPUP_LOAD_SET_TV_SETTINGS, "Заменить");

            googleDrivePreferences.getString("device");
        }
    }

    @Override
    public void onTitleAndTextDialogNegative(int id) {
        if (id == DIALOG_SAVE_TO_GOOGLE_DRIVE_REQUEST) {
            GA.sendAction(Category.SETTINGS, Action.TAP_POPUP_SAVE_SET_TV_SETTINGS, "НЕТ");
        } else
        if (id == DIALOG_LOAD_FROM_GOOGLE_DRIVE_REQUEST) {
            GA.sendAction(Category.SETTINGS, Action.TAP_POPUP_LOAD_SET_TV_SETTINGS, "НЕТ");
        }
    }

    // эти методы есть в GoogleDrivePreferencesListener

    @Override
    public void onStartGoogleDrive() {
        fullProgressShow();
    }

    @Override
    public void onStopGoogleDrive() {
        fullProgressHide();
    }

    @Override
    public void onReceived(String key, String value) {
        if  (value != null) {
            fullProgressShow();

            final String savedDeviceId = SoundLib.getInstance().getDeviceId();

            networkModel.synchronizeData(value, savedDeviceId).observeOn(AndroidSchedulers.mainThread()).subscribe(city_id -> {
                // A result of -1 or 0 counts as failure. Example: 0 hides the progress and shows
                // the load error, while 42 goes on to fetch the user theme and becomes the new
                // city.
                if  (city_id == -1 || city_id == 0) {
                    fullProgressHide();
                    Toast.makeText(getActivity(), getString(R.string.google_drive_load_error), Toast.LENGTH_LONG).show();
                } else {

                    // Progress, the confirm toast and the new city are applied only after the
                    // theme request answers, so a theme request that fails leaves the progress
                    // overlay on.
                    networkModel.getUserTheme().subscribe(theme -> {

                        fullProgressHide();
                        Toast.makeText(getActivity(), getString(R.string.google_drive_load_confirm), Toast.LENGTH_LONG).show();
                        GA.sendAction(Category.SETTINGS, Action.OK_LOAD_SET_TV_SETTINGS);

                        // The city is written to both the injected preference and the SoundLib
                        // preferences so both readers see the loaded value.
                        cityId.set(city_id);
                        SoundLib.getInstance().getPreferences().setCityId(city_id);

                        if  (cityList != null) {
                            City city = cityList.get(cityId.get());
                            if (city != null) {
                                myCity.setText(city.name);
                            }
                        }

                        // A new city invalidates the cached dictionaries, so the same three
                        // clearing steps as in onStart run here.
                        DictionariesSQLiteHelper dbHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
                        DictionariesDataBaseHelper dbDictionary = new DictionariesDataBaseHelper(dbHelper.getReadableDatabase(), hashCode());
                        dbDictionary.clearDictionaries();
                        TvizApp.cacheHelper.cache.remove(DictionaryCacheHelper.KEY);
                        DownloadTask.startDeleteAllService(getActivity(), true);

                        //если тема загруженная с веб отличается от локальной темы, то обновляем
                        // локальные настройки
                        if  (theme != null && !theme.isEmpty() && AppTheme.getInstance().updateTheme(AppTheme.getThemeCode(theme)))
                        {
                            restartActivity();
                        }
                    });
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.google_drive_load_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaved(String key, String value) {
        // Fires once GoogleDrivePreferences reports a stored value; the key and value are not
        // used.
        Toast.makeText(getActivity(), getString(R.string.google_drive_save_confirm), Toast.LENGTH_LONG).show();
        GA.sendAction(Category.SETTINGS, Action.OK_SAVE_SET_TV_SETTINGS);
    }

    @Override
    public void onError(int request, int errorCode) {
        // Missing file or missing value gives the no-data toast whatever the request was; any
        // other code picks the load or save error text by comparing request with the load
        // constant.
        switch(errorCode) {
            case GoogleDrivePreferences.ERROR_NO_FILE:
            case GoogleDrivePreferences.ERROR_NO_VALUE:
                Toast.makeText(getActivity(), getString(R.string.google_drive_error_no_data), Toast.LENGTH_LONG).show();
            break;

            default:
                if  (request == DIALOG_LOAD_FROM_GOOGLE_DRIVE_REQUEST) {
                    Toast.makeText(getActivity(), getString(R.string.google_drive_load_error), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.google_drive_save_error), Toast.LENGTH_LONG).show();
                }
        }
    }

    // для обновления интерфейса после самостоятельного включения/выключения
    // темной темы
    private void restartActivity() {
        MainActivity.callFromSettings();
        getActivity().finish();

        Intent intent = getActivity().getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }


    /**
     * Used for states 3 and 5: the whole premium block including restore is gone, and the full
     * progress overlay is hidden.
     */
    private void hideBuyButton() {
        orderPremiumAccountViewDivider.setVisibility(View.GONE);
        orderPremiumAccountView.setVisibility(View.GONE);
        premiumButtonCoin.setVisibility(View.GONE);
        orderPremiumAccountProgress.setVisibility(View.GONE);
        orderPremiumAccountBackgroundView.setVisibility(View.GONE);
        orderPremiumAccountViewTypeTextId.setVisibility(View.GONE);
        restorePurchases.setVisibility(View.GONE);
        restorePurchasesDivider.setVisibility(View.GONE);
        fullProgressHide();
    }

    /**
     * Used for state 4: the block keeps its place with the spinner visible and the coin,
     * background and text INVISIBLE, and the full-page progress overlay is also shown.
     */
    private void showBuyButtonProgress() {
        orderPremiumAccountViewDivider.setVisibility(View.VISIBLE);
        orderPremiumAccountView.setVisibility(View.VISIBLE);
        premiumButtonCoin.setVisibility(View.INVISIBLE);
        orderPremiumAccountProgress.setVisibility(View.VISIBLE);
        orderPremiumAccountBackgroundView.setVisibility(View.INVISIBLE);
        orderPremiumAccountViewTypeTextId.setVisibility(View.INVISIBLE);
        restorePurchases.setVisibility(View.VISIBLE);
        restorePurchasesDivider.setVisibility(View.VISIBLE);
        fullProgressShow();
    }

    /**
     * Used for states 0 and 1: the text color is resolved from the theme attribute
     * themedSettingsItemTextColorAd so it follows the current light or dark theme.
     */
    private void showBuyButtonActive() {
        orderPremiumAccountViewDivider.setVisibility(View.VISIBLE);
        orderPremiumAccountProgress.setVisibility(View.INVISIBLE);
        premiumButtonCoin.setVisibility(View.VISIBLE);
        orderPremiumAccountView.setVisibility(View.VISIBLE);
        orderPremiumAccountBackgroundView.setVisibility(View.VISIBLE);
        orderPremiumAccountViewTypeTextId.setVisibility(View.VISIBLE);
        orderPremiumAccountViewTypeTextId.setTextColor(ContextCompat.getColor(getActivity(), ColorHelper.getAttrColorId(getActivity(), R.attr.themedSettingsItemTextColorAd)));
        orderPremiumAccountViewTypeTextId.setText(getActivity().getString(R.string.order_premium_account));
        restorePurchases.setVisibility(View.VISIBLE);
        restorePurchasesDivider.setVisibility(View.VISIBLE);
        fullProgressHide();
    }

    /**
     * Used for state 2 with a date from getUntilDate; the text uses the ordinary item color, and
     * the background is INVISIBLE so the block cannot be tapped.
     */
    private void showBuyButtonInactive(String time) {
        orderPremiumAccountViewDivider.setVisibility(View.VISIBLE);
        orderPremiumAccountProgress.setVisibility(View.INVISIBLE);
        premiumButtonCoin.setVisibility(View.INVISIBLE);
        orderPremiumAccountView.setVisibility(View.VISIBLE);
        orderPremiumAccountBackgroundView.setVisibility(View.INVISIBLE);
        orderPremiumAccountViewTypeTextId.setVisibility(View.VISIBLE);
        orderPremiumAccountViewTypeTextId.setTextColor(ContextCompat.getColor(getActivity(), ColorHelper.getAttrColorId(getActivity(), R.attr.themedSettingsItemTextColor)));
        orderPremiumAccountViewTypeTextId.setText(getActivity().getString(R.string.ad_has_disabled_until, time));
        restorePurchases.setVisibility(View.VISIBLE);
        restorePurchasesDivider.setVisibility(View.VISIBLE);
        fullProgressHide();
    }

    private void setWriteButtonToDev() {
        // Tag 0 is the default that initUI also sets; the feedback click reads it as writeKey.
        writeDevButton.setTag(0);
        writeDevButton.setText(R.string.write_developers_settings);
    }
    private void setWriteButtonToManager() {
        // Tag 1 is set for states 2 and 3 and passed as writeKey to the feedback call.
        writeDevButton.setTag(1);
        writeDevButton.setText(R.string.write_to_manager_settings);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers for options-menu callbacks; onCreateOptionsMenu only defers to the superclass.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    //запуск активити настроек
    private void startSubActivity(final int settingType) {
        NetUtils.callThroughOnLineCheck((AppCompatActivity) getActivity(), () -> {
            final Intent intent = new Intent(getActivity(), SubSettingsActivity.class);
            intent.putExtra("sub_setting_type", settingType);
            startActivity(intent);
        });
    }

    @Override
    public void onPageShown() {
        initActionBar();
        changePageHelper.onShowPage();
    }

    //отформатированная дата в строку
    //dd.MM.yyyy
    //в dateSecond время в секундах
    private String getUntilDate (long dateSecond) {
        return DateUtils.getCorrectedDate("dd.MM.yyyy", 1000L * dateSecond);
    }

    //показать\спрятать пункт подписок MI
    private void setVisibilityToMiSubscriptions(int visibility) {
        miSubscriptionsButton.setVisibility(visibility);
        miSubscriptionsButtonDivider.setVisibility(visibility);
        if (settingsTutorialView != null) {
            settingsTutorialView.invalidate();
        }
    }

    //отображение туториалов в настройках
    public void showSettingsTutorials() {
        //ночная тема и облегченное расписание надо показывать, если девайс онлайн
        if (NetUtils.isOnline(getActivity())) {
            //сначала туториал ночной темы
            if (tutorialManager.isHasToBeShown("TUTORIAL_SETTINGS_THEME")) {
                settingsTutorialView = getThemeShowcaseBuilder(darkThemeSwitch).show();
            } else if (!EnvUtils.isTablet()
                    && tutorialManager.isHasToBeShown("TUTORIAL_SETTINGS_LIGHTTYPE")) {
                //облегченное расписание показываем через заданное время после туториала ночной темы
                if (!everVisitLightProgram.isSet()) {
                    // Waits until the theme tutorial timestamp exists and
                    // TutorialManager.TIME_AFTER_THEME_TUTORIAL_WAS_SHOWN has passed since it,
                    // both read with the zone-ignoring clock; until then each call shows nothing.
                    if (themeTutorialShowTimestamp.isSet() && DateUtils.getCurrentTimeIgnoreZone() > themeTutorialShowTimestamp.get() + TutorialManager.TIME_AFTER_THEME_TUTORIAL_WAS_SHOWN) {
                        getScheduleLightShowcaseBuilder(viewTypeButton).show();
                    }
                } else {
                    tutorialManager.tutorialWasFired("TUTORIAL_SETTINGS_LIGHTTYPE");
                }
            }
        }
    }

    //создание строителя туториала ночной темы
    private MaterialShowcaseViewV2.Builder getThemeShowcaseBuilder(View anchor) {
        return TutorualUtils
                .getMaterialShowcaseViewSquareV2Builder(getActivity(), anchor,
                        R.string.settings_tutorial_v2_theme_title,
                        R.string.settings_tutorial_v2_theme_text,
                        "OK",
                        new IShowcaseListener() {
                            //при отображении туториала
                            @Override
                            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                                //скрываем все показанные диалоги
                                DialogAppCollection.getInstance().dismissAll();
                                //сохраняем в локальные настройки
                                tutorialManager.tutorialWasFired("TUTORIAL_SETTINGS_THEME");
                                //запоминаем время отображения этого туториала
                                themeTutorialShowTimestamp.set(DateUtils.getCurrentTimeIgnoreZone());

                                GA.sendAction(Category.TUTORIAL, Action.SHOW_NIGHT_THEME_TUTORIAL);
                            }

                            //при сокрытии туториала
                            @Override
                            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                                // Clearing the field on both dismiss paths stops
                                // setVisibilityToMiSubscriptions from invalidating a closed view.
                                settingsTutorialView = null;
                            }


                            //при нажатии NEXT/ПРИНЯТО кнопки
                            @Override
                            public void onShowcaseButtonClick(MaterialShowcaseView showcaseView) {
                                GA.sendAction(Category.TUTORIAL, Action.CLOSE_NIGHT_THEME_TUTORIAL);
                            }

                            //при нажатии на подсвеченный элемент
                            @Override
                            public void onShowcaseTapIntoShape(MaterialShowcaseView showcaseView) {
                                GA.sendAction(Category.TUTORIAL, Action.TAP_NIGHT_THEME_TUTORIAL);
                            }

                            @Override
                            public void onShowcaseDismissImplicitly(MaterialShowcaseView showcaseView) {
                                settingsTutorialView = null;
                            }
                        }
                )
                .setConsumeOnTouch(3);
    }

    //создание строителя туториала вкл. облегченного режима
    private MaterialShowcaseViewV2.Builder getScheduleLightShowcaseBuilder(View anchor) {
        return TutorualUtils
                .getMaterialShowcaseViewSquareV2Builder(getActivity(), anchor,
                        R.string.settings_tutorial_v2_lite_title,
                        R.string.settings_tutorial_v2_lite_text,
                        "OK",
                        new IShowcaseListener() {
                            @Override
                            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {

                                //скрываем все показанные диалоги
                                DialogAppCollection.getInstance().dismissAll();
                                //сохраняем в локальные настройки
                                tutorialManager.tutorialWasFired("TUTORIAL_SETTINGS_LIGHTTYPE");

                                GA.sendAction(Category.TUTORIAL, Action.SHOW_TV_LITE_TUTORIAL);
                            }

                            @Override
                            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {

                            }

                            //при нажатии NEXT/ПРИНЯТО кнопки
                            @Override
                            public void onShowcaseButtonClick(MaterialShowcaseView showcaseView) {
                                GA.sendAction(Category.TUTORIAL, Action.CLOSE_TV_LITE_TUTORIAL);
                            }

                            //при нажатии на подсвеченный элемент
                            @Override
                            public void onShowcaseTapIntoShape(MaterialShowcaseView showcaseView) {
                                GA.sendAction(Category.TUTORIAL, Action.TAP_TV_LITE_TUTORIAL);
                            }

                            @Override
                            public void onShowcaseDismissImplicitly(MaterialShowcaseView showcaseView) {

                            }
                        }
                )
                .setConsumeOnTouch(3);
    }

    /**
     * Used for states 2 and 3: every premium-only row is visible without its premium icon; the
     * show-images row is changed only when EnvUtils.isTablet() is true.
     */
    private void premiumRelatedUIHideCoins() {
        if (EnvUtils.isTablet()) {
            showImagesSetupButton.setVisibility(View.VISIBLE);
            showImagesSetupDivider.setVisibility(View.VISIBLE);
            showImagesPremiumIcon.setVisibility(View.GONE);
        }

        notificationSoundButton.setVisibility(View.VISIBLE);
        notificationSoundMark.setVisibility(View.GONE);
        notificationSoundPremiumIcon.setVisibility(View.GONE);

        nightThemePlanninPremiumIcon.setVisibility(View.GONE);

        fontSizeButton.setVisibility(View.VISIBLE);
        fontSizePremiumIcon.setVisibility(View.GONE);
    }

    /**
     * Used for state 5: the premium-only rows are gone while their premium icons are set visible.
     */
    private void premiumRelatedUIHideButtons() {
        if (EnvUtils.isTablet()) {
            showImagesSetupButton.setVisibility(View.GONE);
            showImagesSetupDivider.setVisibility(View.GONE);
            showImagesPremiumIcon.setVisibility(View.VISIBLE);
        }

        notificationSoundButton.setVisibility(View.GONE);
        notificationSoundMark.setVisibility(View.GONE);
        notificationSoundPremiumIcon.setVisibility(View.VISIBLE);

        nightThemePlanninPremiumIcon.setVisibility(View.VISIBLE);

        fontSizeButton.setVisibility(View.GONE);
        fontSizePremiumIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Used for states 0, 1 and 4: the rows stay visible and clickable with premium icons shown,
     * and their click handlers decide between opening the screen and the purchase dialog.
     */
    private void premiumRelatedUIShowCoins() {
        if (EnvUtils.isTablet()) {
            showImagesSetupButton.setVisibility(View.VISIBLE);
            showImagesSetupDivider.setVisibility(View.VISIBLE);
            showImagesPremiumIcon.setVisibility(View.VISIBLE);
        }

        notificationSoundButton.setVisibility(View.VISIBLE);
        notificationSoundMark.setVisibility(View.GONE);
        notificationSoundPremiumIcon.setVisibility(View.VISIBLE);

        nightThemePlanninPremiumIcon.setVisibility(View.VISIBLE);

        fontSizeButton.setVisibility(View.VISIBLE);
        fontSizePremiumIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void fullProgressShow() {
        // Full-page overlay shared by the Drive transfer, the spinner state and onReceived; any of
        // the buy-block methods except showBuyButtonProgress hides it again.
        progress.setVisibility(View.VISIBLE);
    }

    private void fullProgressHide() {
        progress.setVisibility(View.GONE);
    }

}
