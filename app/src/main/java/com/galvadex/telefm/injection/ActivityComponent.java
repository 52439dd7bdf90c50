/*
 * Declares the per-activity Dagger graph. It builds on ApplicationComponent's bindings and on
 * ActivityModule, which also brings in ModelModule and UiModule. The getters are provision methods
 * that hand bindings to callers and to any component depending on this one. Each inject overload
 * fills the @Inject members of one screen, fragment or dialog type. Several entries share a Java
 * type and are kept apart only by their @Named qualifier, so a qualifier spelled differently from
 * its binding's fails the build.
 */
package com.galvadex.telefm.injection;

import android.app.Activity;
import android.content.res.Resources;

import com.galvadex.telefm.database.ChannelProvider;
import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.model.CalendarModel;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.RecommendationModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.alarm.AlarmDialog;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.calendar.CalendarFragment;
import com.galvadex.telefm.ui.channel.DisabledChannelActivity;
import com.galvadex.telefm.ui.channel.browse.BrowseChannelsActivity;
import com.galvadex.telefm.ui.channel.browse.BrowseChannelsFragment;
import com.galvadex.telefm.ui.channel.browse.PackagesFragment;
import com.galvadex.telefm.ui.channel.browse.ProvidersActivity;
import com.galvadex.telefm.ui.channel.browse.ProvidersFragment;
import com.galvadex.telefm.ui.channel.paid.BuyChannelsActivity;
import com.galvadex.telefm.ui.channel.paid.MiPaymentActivity;
import com.galvadex.telefm.ui.channel.paid.MiTryStreamActivity;
import com.galvadex.telefm.ui.channel.schedule.ChannelScheduleActivity;
import com.galvadex.telefm.ui.channel.schedule.list.DayScheduleFragment;
import com.galvadex.telefm.ui.channel.user.TitleDialogFragment;
import com.galvadex.telefm.ui.channel.user.UserChannelsActivity;
import com.galvadex.telefm.ui.channel.user.UserChannelsFragment;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.partners.PackageChannelListActivity;
import com.galvadex.telefm.ui.partners.PartnerInfoActivity;
import com.galvadex.telefm.ui.partners.PartnerPackagesForChannelActivity;
import com.galvadex.telefm.ui.partners.packagesforchannel.PackagesForChannelFragment;
import com.galvadex.telefm.ui.popular.PopularActivity;
import com.galvadex.telefm.ui.premiere.PremieresActivity;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.ui.recognize.ReportAboutChannelActivity;
import com.galvadex.telefm.ui.recognize.ReportAboutChannelFragment;
import com.galvadex.telefm.ui.schedule.ScheduleFragment;
import com.galvadex.telefm.ui.schedule.lighttype.LightTypeScheduleFragment;
import com.galvadex.telefm.ui.search.AbridgedFragment;
import com.galvadex.telefm.ui.search.FragmentSearchBase;
import com.galvadex.telefm.ui.search.SearchActivity;
import com.galvadex.telefm.ui.settings.CityListFragment;
import com.galvadex.telefm.ui.settings.SettingsActivity;
import com.galvadex.telefm.ui.settings.SettingsFragment;
import com.galvadex.telefm.ui.settings.SubSettingsActivity;
import com.galvadex.telefm.ui.settings.SubSettingsAddToCalendarFragment;
import com.galvadex.telefm.ui.settings.SubSettingsAutoRecognitionFragment;
import com.galvadex.telefm.ui.settings.SubSettingsFontSizeFragment;
import com.galvadex.telefm.ui.settings.SubSettingsPickSoundFragment;
import com.galvadex.telefm.ui.settings.SubSettingsProgramViewFragment;
import com.galvadex.telefm.ui.settings.SubSettingsRecommendationFragment;
import com.galvadex.telefm.ui.settings.SubSettingsShiftTimeFragment;
import com.galvadex.telefm.ui.settings.SubSettingsShowImagesFragment;
import com.galvadex.telefm.ui.settings.SubSettingsSubscriptionsFragment;
import com.galvadex.telefm.ui.settings.SubSettingsThemeScheduleFragment;
import com.galvadex.telefm.ui.start_screens.BootstrapActivity;
import com.galvadex.telefm.ui.start_screens.ChannelTutorialActivity;
import com.galvadex.telefm.ui.start_screens.CityTutorialActivity;
import com.galvadex.telefm.ui.start_screens.UserChannelsTutorialActivity;
import com.galvadex.telefm.ui.start_screens.WelcomeActivity;
import com.galvadex.telefm.ui.video.ExoPlayerActivity;
import com.galvadex.telefm.ui.video.NativeVideoPlayerActivity;
import com.galvadex.telefm.ui.video.TvizExoPlayerActivity;
import com.galvadex.telefm.ui.video.VideoPlayerBaseActivity;
import com.galvadex.telefm.ui.web.BrowserActivity;
import com.galvadex.telefm.util.dialog.NotificationDialog;
import com.galvadex.telefm.util.dialog.PurchaseDialog;
import com.galvadex.telefm.util.dialog.RestorePurchaseDialog;
import com.galvadex.telefm.util.dialog.SyncDialog;
import com.galvadex.telefm.util.dialog.purchaseinfo.PurchaseInfoHelper;
import com.galvadex.telefm.util.dialog.ratetheapp.RateTheAppHelper;

import dagger.Component;

import javax.inject.Named;

import rx.subjects.BehaviorSubject;

/**
 * One component is built per activity around its own ActivityModule. It can reach only the
 * ApplicationComponent bindings that ApplicationComponent itself exposes through provision
 * methods. Dagger injects only the members visible to an overload's parameter type, so every class
 * that needs its own fields filled must have an overload taking its exact type.
 */
@PerActivity
@Component(
        dependencies = ApplicationComponent.class,
        modules = {
                ActivityModule.class
        }
)
public interface ActivityComponent {

    // Returns the AppCompatActivity given to ActivityModule's constructor. That field has no
    // setter, so callers of one component always receive the same activity instance.
    Activity getActivity();

    /** Regular services **/

    Resources getResources();

    // The name must match the binding's @Named value exactly, because an unqualified
    // ChannelProvider request is a different key.
    @Named("channel_provider")
    ChannelProvider getChannelProvider();

    // The three layout flags are all plain boolean bindings, so only the qualifier names tell them
    // apart. A bare boolean request is a different key from all three.
    @Named("is_10_inch_tablet")
    boolean getIs10Inch();

    @Named("is_tablet")
    boolean getIsTablet();

    @Named("is_landscape")
    boolean getIsLandscape();

    // Served by ActivityModule, which keeps the manager in a field. Every request through one
    // component therefore gets the same instance, even though the binding carries no scope
    // annotation.
    ExceptionManager getExceptionManager();

    // Navigation controller
    NavigationController getNavigationController();

    /** Models **/

    ChannelModel getChannelModel();

    NetworkModel getNetworkModel();

    // The unqualified DictionaryModel and the one named update_dictionary_model are separate
    // bindings of one type. Which object a member receives depends only on whether it carries that
    // qualifier.
    DictionaryModel getDictionaryModel();

    // dictionary model for updating
    @Named("update_dictionary_model")
    DictionaryModel getUpdateDictionaryModel();

    // Unqualified ScheduleModel, a separate binding from the update_schedule_model one declared
    // just after it.
    ScheduleModel getProgramModel();

    // schedule model for updating
    @Named("update_schedule_model")
    ScheduleModel getUpdateProgramModel();

    AlarmModel getAlarmModel();

    // A BehaviorSubject is both sink and source. One side pushes counts with onNext, and each
    // subscriber first receives the latest count pushed, then every later one.
    @Named("badge_count_stream")
    BehaviorSubject<Integer> getBadgeCountStream();

    CalendarModel getCalendarModel();

    RecommendationModel getRecommendationModel();

    SponsorModel getSponsorModel();

    // The reload signals are all BehaviorSubject<Boolean>, so the @Named strings are the only
    // thing separating likes, alarms and premiere subscriptions. A subscriber added after a signal
    // was sent still gets that last value on subscribing and reacts to it at once.
    @Named("signal_to_reload_likes")
    BehaviorSubject<Boolean> getSignalToReloadLikes();

    // Alarm reload signal, with the same replay rule as the likes subject. A screen that
    // subscribes after an alarm change still sees the last value.
    @Named("signal_to_reload_alarms")
    BehaviorSubject<Boolean> getSignalToReloadAlarms();

    // Premiere subscription reload signal, with the same replay behaviour.
    @Named("signal_to_reload_premieres_subs")
    BehaviorSubject<Boolean> getSignalToReloadPremiereSubs();

    // Same subject type as the reload signals and kept apart by name alone. Its latest value is
    // replayed to each new subscriber.
    @Named("calendar_force_open_favorites")
    BehaviorSubject<Boolean> getCalendarForceOpenFavorites();

    PaidChannelModel getPaidChannelModel();

    // Rate the app dialog helper / manager
    RateTheAppHelper getRateTheAppHelper();

    // Purchase info dialog helper
    PurchaseInfoHelper getPurchaseInfoHelper();

    /** Injects **/

    void inject(MainActivity mainActivity);

    // Alarm dialog
    void inject(AlarmDialog alarmDialog);

    // Calendar
    void inject(CalendarFragment calendarFragment);

    // Disabled channel page
    void inject(DisabledChannelActivity disabledChannelActivity);

    // Channels
    void inject(BrowseChannelsActivity browseChannelsActivity);

    // Channels catalog
    void inject(BrowseChannelsFragment browseChannelsFragment);

    // Channels packages
    void inject(PackagesFragment packagesFragment);

    // Providers
    void inject(ProvidersActivity providersActivity);

    // Providers
    void inject(ProvidersFragment providersFragment);

    // Payment activity
    void inject(MiPaymentActivity paidActivity);

    // Stream trial activity
    void inject(MiTryStreamActivity tryStreamActivity);

    // Buy channels activity
    void inject(BuyChannelsActivity buyChannelsActivity);

    // Channel schedule
    void inject(ChannelScheduleActivity channelScheduleActivity);

    // This DayScheduleFragment is the one in the channel schedule list package. A second class
    // with the same simple name, in the schedule package, has its own overload further down. Both
    // are written with full package names, and Java picks the overload by the argument's static
    // type, so each fragment reaches its own method.
    void inject(com.galvadex.telefm.ui.channel.schedule.list.DayScheduleFragment dayScheduleFragmentNew);

    // Name dialog
    void inject(TitleDialogFragment titleDialogFragment);

    // User channels
    void inject(UserChannelsActivity userChannelsActivity);

    // User channels
    void inject(UserChannelsFragment userChannelsFragment);

    // Package channel list
    void inject(PackageChannelListActivity packageChannelListActivity);

    // Partner info activity
    void inject(PartnerInfoActivity partnerInfoActivity);

    // Partner packages for channel activity
    void inject(PartnerPackagesForChannelActivity partnerPackagesForChannelActivity);

    // Partner packages for channel fragment
    void inject(PackagesForChannelFragment packagesForChannelFragment);


    // Popular activity
    void inject(PopularActivity popularActivity);

    // Premieres activity
    void inject(PremieresActivity premieresActivity);

    // Card activity
    void inject(CardActivity cardActivity);

    // Report activity
    void inject(ReportAboutChannelActivity reportActivity);

    // Report fragment
    void inject(ReportAboutChannelFragment reportFragment);

    // Day schedule fragment
    void inject(com.galvadex.telefm.ui.schedule.DayScheduleFragment dayScheduleFragment);

    // Schedule
    void inject(ScheduleFragment scheduleFragment);

    // Light type schedule
    void inject(LightTypeScheduleFragment lightTypeScheduleFragment);

    // Search results fragment
    void inject(AbridgedFragment abridgedFragment);

    // Search fragment "base"
    void inject(FragmentSearchBase fragmentSearchBase);

    // Search activity
    void inject(SearchActivity searchActivity);

    // Settings. City list
    void inject(CityListFragment cityListFragment);

    // Settings activity
    void inject(SettingsActivity settingsActivity);

    // Settings. SettingsFragment
    void inject(SettingsFragment settingsFragment);

    // Settings. Subscreen Activity
    void inject(SubSettingsActivity subSettingsActivity);

    // Settings. AddToCalendar
    void inject(SubSettingsAddToCalendarFragment addToCalendarFragment);

    // Settings. Auto recognition
    void inject(SubSettingsAutoRecognitionFragment autoRecognitionFragment);

    // Settings. Font size
    void inject(SubSettingsFontSizeFragment fontSizeFragment);

    // Settings. Sound
    void inject(SubSettingsPickSoundFragment pickSoundFragment);

    // Settings. Program view
    void inject(SubSettingsProgramViewFragment programViewFragment);

    // Settings. Recommendations
    void inject(SubSettingsRecommendationFragment recommendationFragment);

    // Settings. Shift time
    void inject(SubSettingsShiftTimeFragment shiftTimeFragment);

    // Settings. Show images
    void inject(SubSettingsShowImagesFragment showImagesFragment);

    // Settings. Subscriptions
    void inject(SubSettingsSubscriptionsFragment subscriptionsFragment);

    // Settings. Schedule theme
    void inject(SubSettingsThemeScheduleFragment themeScheduleFragmentFragment);

    // Bootstrap activity
    void inject(BootstrapActivity bootstrapActivity);

    // Channel tutorial activity
    void inject(ChannelTutorialActivity channelTutorialActivity);

    // City tutorial activity
    void inject(CityTutorialActivity cityTutorialActivity);

    // User channels tutorial activity
    void inject(UserChannelsTutorialActivity userChannelsTutorialActivity);

    // Welcome tutorial activity
    void inject(WelcomeActivity welcomeActivity);

    // Exo Video player activity
    void inject(ExoPlayerActivity exoPlayerActivity);

    // Tviz Exo video player activity
    void inject(TvizExoPlayerActivity tvizExoPlayerActivity);

    // Native video player activity
    void inject(NativeVideoPlayerActivity nativeVideoPlayerActivity);

    // Base video player activity
    void inject(VideoPlayerBaseActivity videoPlayerBaseActivity);

    // Browser activity
    void inject(BrowserActivity browserActivity);

    // Dialog for showing notification messages
    void inject(NotificationDialog notificationDialog);

    // Dialog for making in-app purchase
    void inject(PurchaseDialog purchaseDialog);

    // Dialog for restoring purchase
    void inject(RestorePurchaseDialog restorePurchaseDialog);

    // Sync dialog
    void inject(SyncDialog syncDialog);
}
