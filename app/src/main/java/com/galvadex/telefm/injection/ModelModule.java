/*
 * Supplies the app's model objects to dependency injection: each @Provides method gathers its
 * inputs (SpiceManager request managers, named preferences, Rx streams, the ExceptionManager) and
 * hands get a lambda that builds the model, which get simply runs. DictionaryModel sits in the
 * middle of the graph: it is built from a PaidChannelModel and a SponsorModel, and most other
 * models take a DictionaryModel in turn. No provider here carries a scope annotation and get keeps
 * nothing, so the injector calls these methods again for every request. Each injected model
 * therefore gets its own fresh DictionaryModel, PaidChannelModel and SponsorModel chain. Methods
 * whose names contain "Update" differ from their plain twins only in taking the SpiceManager bound
 * as update_spice_manager.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.database.ChannelProvider;
import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.model.CalendarModel;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.ModelBase;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.RecommendationModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.model.SyncModel;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheValidator;
import com.galvadex.telefm.model.request.recommendation.RecommendationValidator;
import com.galvadex.telefm.model.request.updates.UpdatesCacheValidator;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.Provides;

import javax.inject.Named;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * The module holds no fields, so which constructor built it has no effect on what the providers
 * return.
 */
@dagger.Module
public class ModelModule {

	/**
	 * Takes the activity only for the debug log below; the reference is not stored.
	 */
	public ModelModule(ActivityModelBase activity) {
		// identityHashCode tags the log line with the exact activity instance, so two modules
		// logged with the same id were created for the same activity object.
		Timber.d("new ModelModule for " + activity.getClass().getSimpleName() + " with id: "
				+ System.identityHashCode(activity) + " (should be 1 per activity instance)");
	}

	/**
	 * Builds the module with no activity and no logging; every provider behaves the same as with
	 * the other constructor.
	 */
	public ModelModule() {
	}

    /**
     * NetworkModel's constructor wants networkState and exceptionManager before cityId, an order
     * that differs from this method's parameter list; the constructor signature, not the parameter
     * list, decides the argument order.
     */
    @Provides
    NetworkModel provideNetworkModel(SpiceManager spiceManager,
                                             @Named("city_id") IntPreference cityId,
                                             @Named("network_state") Observable<Boolean> networkState,
                                             ExceptionManager exceptionManager,
                                             DictionaryModel dictionaryModel,
                                             @Named("rounded_delta_time") LongPreference deltaTime,
                                             @Named("recommendation_is_on") BooleanPreference showRecommendations,
                                             UpdatesCacheValidator updatesCacheValidator,
                                             @Named("gaid_preference") CacheStringPreference gaidPreference) {
        // The lambda captures all nine inputs and get calls it at once, so each injection yields a
        // new NetworkModel together with the DictionaryModel injected for it.
        return get(NetworkModel.class, () -> new NetworkModel(spiceManager, networkState,
                exceptionManager, cityId, dictionaryModel, deltaTime, showRecommendations, updatesCacheValidator, gaidPreference));
    }

    /**
     * Passes the update_recommendation_flag BehaviorSubject, which replays its latest Boolean to
     * each new subscriber, into the model alongside a RecommendationValidator.
     */
    @Provides
    RecommendationModel provideRecommendationModel(SpiceManager spiceManager,
                                                   @Named("city_id") IntPreference cityId,
                                                   @Named("network_state") Observable<Boolean> networkState,
                                                   ExceptionManager exceptionManager,
                                                   DictionaryModel dictionaryModel,
                                                   RecommendationValidator recommendationValidator,
                                                   @Named("update_recommendation_flag") BehaviorSubject<Boolean> updateRecommendation,
                                                   @Named("gaid_preference") CacheStringPreference gaidPreference) {
        // Here dictionaryModel comes second, right after spiceManager, unlike the NetworkModel
        // constructor above.
        return get(RecommendationModel.class, () -> new RecommendationModel(spiceManager, dictionaryModel,
                networkState, exceptionManager, cityId, recommendationValidator, updateRecommendation, gaidPreference));
    }

    /**
     * Asking for PaidChannelModel and SponsorModel here means that injecting any model that takes
     * a DictionaryModel also runs providePaidChannelModel and provideSponsorModel. The first_user
     * preference and the user_channel_update stream arrive in the opposite order from the
     * constructor's.
     */
    @Provides
    DictionaryModel provideDictionaryModel(SpiceManager spiceManager,
                                                   DictionaryCacheValidator dictionaryCacheValidator,
                                                   @Named("network_state") Observable<Boolean> networkState,
                                                   ExceptionManager exceptionManager,
																				   @Named("city_id") IntPreference cityId,
																				   @Named("user_channel_update") BehaviorSubject<Long> channelHashStream,
																				   @Named("first_user") BooleanPreference firstUserPreference,
                                                   @Named("rounded_delta_time") LongPreference deltaTime,
                                                   @Named("screen_banner_history") ScreenBannerHistoryPreference screenBannerHistoryPreference,
                                                   @Named("updated_schedule_for_date") BehaviorSubject<Long> updatedScheduleForDate,
                                                   PaidChannelModel paidChannelModel,
												   SponsorModel sponsorModel,
												   @Named("need_to_show_ad") BooleanPreference needToShowAd,
												   @Named("badge_count_stream") BehaviorSubject<Integer> deltaBadgeCount,
												   @Named("gaid_preference") CacheStringPreference gaidPreference) {
        // Fifteen positional arguments, several sharing a type (firstUserPreference and
        // needToShowAd are both BooleanPreference; channelHashStream and updatedScheduleForDate
        // are both BehaviorSubject<Long>), so swapping two same-typed ones still compiles but
        // feeds the wrong value.
        return get(DictionaryModel.class, () -> new DictionaryModel(spiceManager, networkState, exceptionManager, dictionaryCacheValidator,
				cityId, firstUserPreference, channelHashStream, deltaTime, screenBannerHistoryPreference, updatedScheduleForDate, paidChannelModel,
				sponsorModel, needToShowAd, deltaBadgeCount, gaidPreference));
    }

	/**
	 * The update_dictionary_model qualifier lets this second DictionaryModel binding exist beside
	 * the unqualified one, which Dagger would otherwise reject as a duplicate.
	 */
	@Provides
	@Named("update_dictionary_model")
	DictionaryModel provideUpdateDictionaryModel(@Named("update_spice_manager") SpiceManager spiceManager,
												   DictionaryCacheValidator dictionaryCacheValidator,
												   @Named("network_state") Observable<Boolean> networkState,
												   ExceptionManager exceptionManager,
												   @Named("city_id") IntPreference cityId,
												   @Named("user_channel_update") BehaviorSubject<Long> channelHashStream,
												   @Named("first_user") BooleanPreference firstUserPreference,
												   @Named("rounded_delta_time") LongPreference deltaTime,
												   @Named("screen_banner_history") ScreenBannerHistoryPreference screenBannerHistoryPreference,
												   @Named("updated_schedule_for_date") BehaviorSubject<Long> updatedScheduleForDate,
												   PaidChannelModel paidChannelModel,
												   SponsorModel sponsorModel,
												   @Named("need_to_show_ad") BooleanPreference needToShowAd,
												   @Named("badge_count_stream") BehaviorSubject<Integer> deltaBadgeCount,
												   @Named("gaid_preference") CacheStringPreference gaidPreference) {
		// Same argument order as provideDictionaryModel; both must follow any change to the
		// DictionaryModel constructor.
		return get(DictionaryModel.class, () -> new DictionaryModel(spiceManager, networkState, exceptionManager, dictionaryCacheValidator,
				cityId, firstUserPreference, channelHashStream, deltaTime, screenBannerHistoryPreference, updatedScheduleForDate,
				paidChannelModel, sponsorModel, needToShowAd, deltaBadgeCount, gaidPreference));
	}

    /**
     * ChannelModel receives the user_channel_update stream, the same named binding DictionaryModel
     * receives as channelHashStream, plus the update_shifttime_flag stream.
     */
    @Provides
    ChannelModel provideChannelModel(SpiceManager spiceManager,
                                         @Named("city_id") IntPreference cityId,
                                         @Named("network_state") Observable<Boolean> networkState,
                                         ExceptionManager exceptionManager,
                                         DictionaryModel dictionaryModel,
                                             @Named("user_channel_update") BehaviorSubject<Long> updateChannelSubject,
                                         @Named("recommendation_is_on") BooleanPreference showRecommendations,
                                             @Named("update_shifttime_flag") BehaviorSubject<Boolean> updateShiftTime,
                                             @Named("gaid_preference") CacheStringPreference gaidPreference) {
        // The class argument only fixes T as ChannelModel for the lambda; get does nothing else
        // with it.
        return get(ChannelModel.class, () -> new ChannelModel(spiceManager, dictionaryModel, networkState,
				exceptionManager, cityId, updateChannelSubject, showRecommendations, updateShiftTime, gaidPreference));
    }

	/**
	 * Swaps in update_spice_manager but still asks for the unqualified DictionaryModel, not the
	 * update_dictionary_model binding, so its dictionary comes from provideDictionaryModel.
	 */
	@Provides
	@Named("update_channel_model")
	ChannelModel provideUpdateChannelModel(@Named("update_spice_manager") SpiceManager spiceManager,
												 @Named("city_id") IntPreference cityId,
												 @Named("network_state") Observable<Boolean> networkState,
												 ExceptionManager exceptionManager,
												 DictionaryModel dictionaryModel,
												 @Named("user_channel_update") BehaviorSubject<Long> updateChannelSubject,
												 @Named("recommendation_is_on") BooleanPreference showRecommendations,
												 @Named("update_shifttime_flag") BehaviorSubject<Boolean> updateShiftTime,
												 @Named("gaid_preference") CacheStringPreference gaidPreference) {
		return get(ChannelModel.class, () -> new ChannelModel(spiceManager, dictionaryModel, networkState,
				exceptionManager, cityId, updateChannelSubject, showRecommendations, updateShiftTime, gaidPreference));
	}

    @Provides
    CityModel provideCityModel(SpiceManager spiceManager,
                                         @Named("city_id") IntPreference cityId,
                                         @Named("network_state") Observable<Boolean> networkState,
                                         ExceptionManager exceptionManager,
                                         DictionaryModel dictionaryModel,
                                         @Named("gaid_preference") CacheStringPreference gaidPreference) {
        return get(CityModel.class, () -> new CityModel(spiceManager, dictionaryModel, networkState,
                exceptionManager, cityId, gaidPreference));
    }

    /**
     * Unlike the other models that take a DictionaryModel, ScheduleModel gets no city_id
     * preference but a ChannelProvider from the channel_provider binding below, built anew for
     * each request.
     */
    @Provides
    ScheduleModel provideTvProgramModel(SpiceManager spiceManager,
                                            @Named("network_state") Observable<Boolean> networkState,
                                            ExceptionManager exceptionManager,
                                            DictionaryModel dictionaryModel,
                                            @Named("channel_provider") ChannelProvider channelProvider,
                                            @Named("gaid_preference") CacheStringPreference gaidPreference) {
        return get(ScheduleModel.class, () -> new ScheduleModel(spiceManager, dictionaryModel,
                networkState, exceptionManager, channelProvider, gaidPreference));
    }

	/**
	 * Follows the same pattern as the update channel model: update_spice_manager replaces the
	 * default manager, while the DictionaryModel is still the unqualified one.
	 */
	@Provides
	@Named("update_schedule_model")
	ScheduleModel provideUpdateTvProgramModel(@Named("update_spice_manager") SpiceManager spiceManager,
											 @Named("network_state") Observable<Boolean> networkState,
											 ExceptionManager exceptionManager,
											 DictionaryModel dictionaryModel,
											 @Named("channel_provider") ChannelProvider channelProvider,
											 @Named("gaid_preference") CacheStringPreference gaidPreference) {
		return get(ScheduleModel.class, () -> new ScheduleModel(spiceManager, dictionaryModel,
				networkState, exceptionManager, channelProvider, gaidPreference));
	}

	/**
	 * Sync, alarm and calendar models, like CityModel, take the same six inputs in the same
	 * constructor order: spice manager, dictionary model, network state, exception manager, city
	 * id, gaid preference.
	 */
	@Provides
	SyncModel provideSyncModel(SpiceManager spiceManager,
								   @Named("city_id") IntPreference cityId,
								   @Named("network_state") Observable<Boolean> networkState,
								   ExceptionManager exceptionManager,
								   DictionaryModel dictionaryModel,
								   @Named("gaid_preference") CacheStringPreference gaidPreference) {
		return get(SyncModel.class, () -> new SyncModel(spiceManager, dictionaryModel, networkState, exceptionManager, cityId, gaidPreference));
	}

	@Provides
	AlarmModel provideAlarmModel(SpiceManager spiceManager,
								 @Named("city_id") IntPreference cityId,
								 @Named("network_state") Observable<Boolean> networkState,
								 ExceptionManager exceptionManager,
								 DictionaryModel dictionaryModel,
								 @Named("gaid_preference") CacheStringPreference gaidPreference) {
		return get(AlarmModel.class, () -> new AlarmModel(spiceManager, dictionaryModel, networkState, exceptionManager, cityId, gaidPreference));
	}

	@Provides
	CalendarModel provideCalendarModel(SpiceManager spiceManager,
										   @Named("city_id") IntPreference cityId,
										   @Named("network_state") Observable<Boolean> networkState,
										   ExceptionManager exceptionManager,
										   DictionaryModel dictionaryModel,
										   @Named("gaid_preference") CacheStringPreference gaidPreference) {
		return get(CalendarModel.class, () -> new CalendarModel(spiceManager, dictionaryModel, networkState, exceptionManager, cityId, gaidPreference));
	}

    /**
     * Not routed through get: ChannelProvider is built directly from the context bound as
     * application, one per injection, under the channel_provider qualifier that both schedule
     * providers request.
     */
    @Provides
    @Named("channel_provider")
    ChannelProvider provideChannelProvider(@Named("application") Context context) {
        return new ChannelProvider(context);
    }

	/**
	 * Takes two SpiceManagers: the unqualified one and the one bound as
	 * paid_channels_spice_manager.
	 */
	@Provides
	PaidChannelModel providePaidChannelModel(SpiceManager tvizSpiceManager,
												 @Named("paid_channels_spice_manager") SpiceManager miSpiceManager,
												 @Named("gaid_preference") CacheStringPreference gaidPreference) {
		// The constructor takes the paid_channels_spice_manager instance first and the unqualified
		// one second, the reverse of this method's parameter order.
		return get(PaidChannelModel.class, () -> new PaidChannelModel(miSpiceManager, tvizSpiceManager, gaidPreference));
	}

	/**
	 * SponsorModel is the only model here built without a SpiceManager, network state or exception
	 * manager; it needs just the city id and the gaid preference.
	 */
	@Provides
	SponsorModel provideSponsorModel(@Named("city_id") IntPreference cityId,
									 @Named("gaid_preference")CacheStringPreference gaidPreference) {
		return get(SponsorModel.class, () -> new SponsorModel(cityId, gaidPreference));
	}

    // Always creates a fresh instance; the class argument is not used for caching.
    private <T extends ModelBase> T get(Class<T> clazz, Func0<T> creator) {
        // Adds nothing beyond running creator, so each provider gives the same result as calling
        // the model constructor directly.
        T instance;
			// Runs the lambda on every call; an exception thrown by a model constructor passes
			// straight out to the injector.
			instance = creator.call();
        return instance;
    }
}
