/*
 * Fills the dependency fields of a DayScheduleFragment from eighteen javax.inject Providers,
 * acting as a Dagger MembersInjector. The providers are supplied once, through create or the
 * constructor, and kept. Each injectMembers call then takes one value from every provider and
 * writes it straight into the fragment's fields, so those fields must be visible to this package.
 * The static inject methods do the same for a single field. Nothing is cached between calls:
 * whatever a provider's get returns at that moment is what lands in the fragment.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.RecommendationModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.pojo.recommendation.RecommendationAnalyticHelper;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.tutorial.TutorialManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class DayScheduleFragment_MembersInjector implements MembersInjector<DayScheduleFragment> {
    /**
     * There is one final provider per injected field. Their declaration order here differs from
     * the constructor's parameter order, and only the parameter order matters when wiring.
     */
    private final Provider<ChannelModel> channelModelProvider;
    private final Provider<DictionaryModel> dictionaryModelProvider;
    private final Provider<NavigationController> navigationControllerProvider;
    private final Provider<Observable<Boolean>> networkStateProvider;
    private final Provider<RecommendationAnalyticHelper> recommendationAnalyticHelperProvider;
    private final Provider<RecommendationModel> recommendationModelProvider;
    private final Provider<Observable<Long>> rxevent_user_channel_updateProvider;
    private final Provider<ScheduleModel> scheduleModelProvider;
    private final Provider<IntPreference> scheduleViewTypeProvider;
    private final Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider;
    private final Provider<BooleanPreference> showImagesOnTabletIsOnProvider;
    private final Provider<BooleanPreference> showRecommendationProvider;
    private final Provider<TutorialManager> tutorialManagerProvider;
    private final Provider<BooleanPreference> tv_program_created_flag_to_count_bannersProvider;
    private final Provider<BehaviorSubject<Boolean>> updateRecommendationsProvider;
    private final Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider;
    private final Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider;
    private final Provider<IntPreference> cityIdProvider;

    /**
     * Several parameters share a type: three Provider<BooleanPreference>, three
     * Provider<BehaviorSubject<Boolean>> and two Provider<IntPreference>. Swapping two of them
     * still compiles but injects the wrong object into each field, so keep the arguments in
     * exactly this order. The asserts only run when the JVM has assertions enabled. Otherwise a
     * null provider is stored as is and fails later with NullPointerException inside
     * injectMembers.
     */
    public DayScheduleFragment_MembersInjector(Provider<NavigationController> navigationControllerProvider, Provider<ScheduleModel> scheduleModelProvider, Provider<RecommendationModel> recommendationModelProvider, Provider<ChannelModel> channelModelProvider, Provider<DictionaryModel> dictionaryModelProvider, Provider<BooleanPreference> tv_program_created_flag_to_count_bannersProvider, Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider, Provider<BooleanPreference> showRecommendationProvider, Provider<TutorialManager> tutorialManagerProvider, Provider<Observable<Boolean>> networkStateProvider, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider, Provider<BehaviorSubject<Boolean>> updateRecommendationsProvider, Provider<RecommendationAnalyticHelper> recommendationAnalyticHelperProvider, Provider<Observable<Long>> rxevent_user_channel_updateProvider, Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider, Provider<IntPreference> cityIdProvider, Provider<IntPreference> scheduleViewTypeProvider, Provider<BooleanPreference> showImagesOnTabletIsOnProvider) {
        assert navigationControllerProvider != null;
        this.navigationControllerProvider = navigationControllerProvider;
        assert scheduleModelProvider != null;
        this.scheduleModelProvider = scheduleModelProvider;
        assert recommendationModelProvider != null;
        this.recommendationModelProvider = recommendationModelProvider;
        assert channelModelProvider != null;
        this.channelModelProvider = channelModelProvider;
        assert dictionaryModelProvider != null;
        this.dictionaryModelProvider = dictionaryModelProvider;
        assert tv_program_created_flag_to_count_bannersProvider != null;
        this.tv_program_created_flag_to_count_bannersProvider = tv_program_created_flag_to_count_bannersProvider;
        assert updateScheduleUIProvider != null;
        this.updateScheduleUIProvider = updateScheduleUIProvider;
        assert showRecommendationProvider != null;
        this.showRecommendationProvider = showRecommendationProvider;
        assert tutorialManagerProvider != null;
        this.tutorialManagerProvider = tutorialManagerProvider;
        assert networkStateProvider != null;
        this.networkStateProvider = networkStateProvider;
        assert signalToReloadScheduleProvider != null;
        this.signalToReloadScheduleProvider = signalToReloadScheduleProvider;
        assert updateRecommendationsProvider != null;
        this.updateRecommendationsProvider = updateRecommendationsProvider;
        assert recommendationAnalyticHelperProvider != null;
        this.recommendationAnalyticHelperProvider = recommendationAnalyticHelperProvider;
        assert rxevent_user_channel_updateProvider != null;
        this.rxevent_user_channel_updateProvider = rxevent_user_channel_updateProvider;
        assert updatedScheduleForDateProvider != null;
        this.updatedScheduleForDateProvider = updatedScheduleForDateProvider;
        assert cityIdProvider != null;
        this.cityIdProvider = cityIdProvider;
        assert scheduleViewTypeProvider != null;
        this.scheduleViewTypeProvider = scheduleViewTypeProvider;
        assert showImagesOnTabletIsOnProvider != null;
        this.showImagesOnTabletIsOnProvider = showImagesOnTabletIsOnProvider;
    }

    /**
     * Writes all eighteen fields in the order below, calling get once on each provider. If a
     * provider throws, the method stops partway: earlier fields are already set and later ones
     * keep their old values. Calling it again on the same fragment overwrites every field with
     * fresh get results.
     */
    @Override
    public void injectMembers(DayScheduleFragment dayScheduleFragment) {
        // A null fragment skips every provider call and falls through to the explicit
        // NullPointerException with its message.
        if (dayScheduleFragment != null) {
            dayScheduleFragment.navigationController = this.navigationControllerProvider.get();
            dayScheduleFragment.scheduleModel = this.scheduleModelProvider.get();
            dayScheduleFragment.recommendationModel = this.recommendationModelProvider.get();
            dayScheduleFragment.channelModel = this.channelModelProvider.get();
            dayScheduleFragment.dictionaryModel = this.dictionaryModelProvider.get();
            dayScheduleFragment.tv_program_created_flag_to_count_banners = this.tv_program_created_flag_to_count_bannersProvider.get();
            dayScheduleFragment.updateScheduleUI = this.updateScheduleUIProvider.get();
            dayScheduleFragment.showRecommendation = this.showRecommendationProvider.get();
            dayScheduleFragment.tutorialManager = this.tutorialManagerProvider.get();
            dayScheduleFragment.networkState = this.networkStateProvider.get();
            dayScheduleFragment.signalToReloadSchedule = this.signalToReloadScheduleProvider.get();
            dayScheduleFragment.updateRecommendations = this.updateRecommendationsProvider.get();
            dayScheduleFragment.recommendationAnalyticHelper = this.recommendationAnalyticHelperProvider.get();
            dayScheduleFragment.rxevent_user_channel_update = this.rxevent_user_channel_updateProvider.get();
            dayScheduleFragment.updatedScheduleForDate = this.updatedScheduleForDateProvider.get();
            dayScheduleFragment.cityId = this.cityIdProvider.get();
            dayScheduleFragment.scheduleViewType = this.scheduleViewTypeProvider.get();
            dayScheduleFragment.showImagesOnTabletIsOn = this.showImagesOnTabletIsOnProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }

    /**
     * Takes the same arguments, in the same order, as the constructor and returns the result typed
     * as MembersInjector. The constructor's warning about same-typed parameters applies here too.
     */
    public static MembersInjector<DayScheduleFragment> create(Provider<NavigationController> navigationControllerProvider, Provider<ScheduleModel> scheduleModelProvider, Provider<RecommendationModel> recommendationModelProvider, Provider<ChannelModel> channelModelProvider, Provider<DictionaryModel> dictionaryModelProvider, Provider<BooleanPreference> tv_program_created_flag_to_count_bannersProvider, Provider<BehaviorSubject<Boolean>> updateScheduleUIProvider, Provider<BooleanPreference> showRecommendationProvider, Provider<TutorialManager> tutorialManagerProvider, Provider<Observable<Boolean>> networkStateProvider, Provider<BehaviorSubject<Boolean>> signalToReloadScheduleProvider, Provider<BehaviorSubject<Boolean>> updateRecommendationsProvider, Provider<RecommendationAnalyticHelper> recommendationAnalyticHelperProvider, Provider<Observable<Long>> rxevent_user_channel_updateProvider, Provider<BehaviorSubject<Long>> updatedScheduleForDateProvider, Provider<IntPreference> cityIdProvider, Provider<IntPreference> scheduleViewTypeProvider, Provider<BooleanPreference> showImagesOnTabletIsOnProvider) {
        return new DayScheduleFragment_MembersInjector(navigationControllerProvider, scheduleModelProvider, recommendationModelProvider, channelModelProvider, dictionaryModelProvider, tv_program_created_flag_to_count_bannersProvider, updateScheduleUIProvider, showRecommendationProvider, tutorialManagerProvider, networkStateProvider, signalToReloadScheduleProvider, updateRecommendationsProvider, recommendationAnalyticHelperProvider, rxevent_user_channel_updateProvider, updatedScheduleForDateProvider, cityIdProvider, scheduleViewTypeProvider, showImagesOnTabletIsOnProvider);
    }

    /**
     * Sets only navigationController and leaves the other seventeen fields as they are. In Java
     * the right-hand get runs before the null check on the fragment, so a null fragment still
     * triggers one get before NullPointerException.
     */
    public static void injectNavigationController(DayScheduleFragment dayScheduleFragment, Provider<NavigationController> provider) {
        dayScheduleFragment.navigationController = provider.get();
    }

    /**
     * The single-field counterpart of the scheduleModel line in injectMembers. Unlike that method,
     * a null fragment gets no custom message, only the plain NullPointerException from the field
     * write.
     */
    public static void injectScheduleModel(DayScheduleFragment dayScheduleFragment, Provider<ScheduleModel> provider) {
        dayScheduleFragment.scheduleModel = provider.get();
    }

    /**
     * Overwrites recommendationModel with one fresh get. Calling it twice calls the provider
     * twice, since nothing here remembers an earlier value.
     */
    public static void injectRecommendationModel(DayScheduleFragment dayScheduleFragment, Provider<RecommendationModel> provider) {
        dayScheduleFragment.recommendationModel = provider.get();
    }

    /**
     * Writes channelModel only. A null provider argument throws NullPointerException before the
     * fragment's field is changed.
     */
    public static void injectChannelModel(DayScheduleFragment dayScheduleFragment, Provider<ChannelModel> provider) {
        dayScheduleFragment.channelModel = provider.get();
    }

    /**
     * Writes dictionaryModel only. None of these static setters reads another field, so they can
     * run in any order or alone.
     */
    public static void injectDictionaryModel(DayScheduleFragment dayScheduleFragment, Provider<DictionaryModel> provider) {
        dayScheduleFragment.dictionaryModel = provider.get();
    }

    /**
     * One of three BooleanPreference fields. Passing the provider meant for showRecommendation or
     * showImagesOnTabletIsOn here would compile and set the wrong preference.
     */
    public static void injectTv_program_created_flag_to_count_banners(DayScheduleFragment dayScheduleFragment, Provider<BooleanPreference> provider) {
        dayScheduleFragment.tv_program_created_flag_to_count_banners = provider.get();
    }

    /**
     * updateScheduleUI shares its BehaviorSubject<Boolean> type with signalToReloadSchedule and
     * updateRecommendations, so the compiler cannot catch a mixed-up provider.
     */
    public static void injectUpdateScheduleUI(DayScheduleFragment dayScheduleFragment, Provider<BehaviorSubject<Boolean>> provider) {
        dayScheduleFragment.updateScheduleUI = provider.get();
    }

    /**
     * Stores the BooleanPreference object itself, not a boolean read from it at injection time.
     */
    public static void injectShowRecommendation(DayScheduleFragment dayScheduleFragment, Provider<BooleanPreference> provider) {
        dayScheduleFragment.showRecommendation = provider.get();
    }

    /**
     * Writes tutorialManager only. Like every setter here it returns nothing and signals failure
     * only through exceptions from get or the field write.
     */
    public static void injectTutorialManager(DayScheduleFragment dayScheduleFragment, Provider<TutorialManager> provider) {
        dayScheduleFragment.tutorialManager = provider.get();
    }

    /**
     * networkState is the only Provider<Observable<Boolean>>. Because generic types are invariant,
     * the compiler rejects a Provider<BehaviorSubject<Boolean>> here.
     */
    public static void injectNetworkState(DayScheduleFragment dayScheduleFragment, Provider<Observable<Boolean>> provider) {
        dayScheduleFragment.networkState = provider.get();
    }

    /**
     * The fragment receives whatever subject object the provider returns on this get, and the
     * field holds that reference.
     */
    public static void injectSignalToReloadSchedule(DayScheduleFragment dayScheduleFragment, Provider<BehaviorSubject<Boolean>> provider) {
        dayScheduleFragment.signalToReloadSchedule = provider.get();
    }

    /**
     * updateRecommendations is the third BehaviorSubject<Boolean> field. Keep the provider matched
     * to this name, because the compiler would accept either of the other two.
     */
    public static void injectUpdateRecommendations(DayScheduleFragment dayScheduleFragment, Provider<BehaviorSubject<Boolean>> provider) {
        dayScheduleFragment.updateRecommendations = provider.get();
    }

    /**
     * Writes recommendationAnalyticHelper only, with one get call per invocation.
     */
    public static void injectRecommendationAnalyticHelper(DayScheduleFragment dayScheduleFragment, Provider<RecommendationAnalyticHelper> provider) {
        dayScheduleFragment.recommendationAnalyticHelper = provider.get();
    }

    /**
     * cityId and scheduleViewType are both IntPreference fields, so this setter and
     * injectScheduleViewType accept each other's providers without a compile error.
     */
    public static void injectCityId(DayScheduleFragment dayScheduleFragment, Provider<IntPreference> provider) {
        dayScheduleFragment.cityId = provider.get();
    }

    /**
     * updatedScheduleForDate is the only BehaviorSubject<Long> field. Generic invariance keeps its
     * provider apart from the Provider<Observable<Long>> used for rxevent_user_channel_update.
     */
    public static void injectUpdatedScheduleForDate(DayScheduleFragment dayScheduleFragment, Provider<BehaviorSubject<Long>> provider) {
        dayScheduleFragment.updatedScheduleForDate = provider.get();
    }

    /**
     * Writes scheduleViewType only. It shares the IntPreference type with cityId, so the setter's
     * name is the only guard against swapping them.
     */
    public static void injectScheduleViewType(DayScheduleFragment dayScheduleFragment, Provider<IntPreference> provider) {
        dayScheduleFragment.scheduleViewType = provider.get();
    }

    /**
     * Writes rxevent_user_channel_update from a Provider<Observable<Long>>, a type no other field
     * here uses.
     */
    public static void injectRxevent_user_channel_update(DayScheduleFragment dayScheduleFragment, Provider<Observable<Long>> provider) {
        dayScheduleFragment.rxevent_user_channel_update = provider.get();
    }

    /**
     * Writes showImagesOnTabletIsOn, the last BooleanPreference field and the final field that
     * injectMembers sets.
     */
    public static void injectShowImagesOnTabletIsOn(DayScheduleFragment dayScheduleFragment, Provider<BooleanPreference> provider) {
        dayScheduleFragment.showImagesOnTabletIsOn = provider.get();
    }
}
