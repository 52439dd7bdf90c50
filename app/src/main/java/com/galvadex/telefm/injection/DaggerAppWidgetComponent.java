/*
 * Builds and holds the dependency graph used by the home-screen widget services and jobs, wiring
 * values taken from an ApplicationComponent together with objects made by AppWidgetModule and
 * ModelModule factories. A caller gets a Builder, sets the modules and the parent component, and
 * calls build, which checks them and runs initialize once to create every provider and members
 * injector. Providers are assigned in dependency order, because later factories receive earlier
 * provider fields as arguments. The inject methods then fill a service's fields through its
 * members injector, or do nothing for the classes that need no fields.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.appwidget.TvizAppPopulateAlarmsWidgetService;
import com.galvadex.telefm.appwidget.TvizAppPopulateAlarmsWidgetService_MembersInjector;
import com.galvadex.telefm.appwidget.TvizAppPopulateWidgetService;
import com.galvadex.telefm.appwidget.TvizAppPopulateWidgetService_MembersInjector;
import com.galvadex.telefm.appwidget.TvizAppWidgetProvider;
import com.galvadex.telefm.appwidget.TvizAppWidgetService;
import com.galvadex.telefm.appwidget.TvizAppWidgetService_MembersInjector;
import com.galvadex.telefm.appwidget.jobs.TvizAppPopulateAlarmsWidgetJobService;
import com.galvadex.telefm.appwidget.jobs.TvizAppPopulateWidgetJobService;
import com.galvadex.telefm.appwidget.util.AppWidgetPreferences;
import com.galvadex.telefm.database.ChannelProvider;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheValidator;
import com.galvadex.telefm.model.request.updates.UpdatesCacheValidator;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Each inject method forwards to one injector or to a no-op, so a new widget class needs a field
 * here, its wiring in initialize and an inject override.
 */
public final class DaggerAppWidgetComponent implements AppWidgetComponent {
  /**
   * Shared by three model-independent consumers: the widget service injector and both
   * populate-service injectors.
   */
  private Provider<AppWidgetPreferences> provideAppWidgetPreferencesProvider;
  private MembersInjector<TvizAppWidgetService> tvizAppWidgetServiceMembersInjector;
  /**
   * Each get-prefixed provider below defers to the parent component on every call and keeps no
   * value of its own.
   */
  private Provider<SpiceManager> getSpiceManagerProvider;
  private Provider<IntPreference> getCityIdProvider;
  private Provider<Observable<Boolean>> getNetworkStateProvider;
  private Provider<ExceptionManager> provideExceptionHandlerProvider;
  private Provider<DictionaryCacheValidator> getDictionaryCacheValidatorProvider;
  private Provider<BehaviorSubject<Long>> getUserChangedChannelsSubjectProvider;
  private Provider<BooleanPreference> getFirstUserProvider;
  private Provider<LongPreference> getRoundedDeltaTimeProvider;
  private Provider<ScreenBannerHistoryPreference> getScreenBannerHistoryProvider;
  private Provider<BehaviorSubject<Long>> getUpdatedScheduleForDateProvider;
  /**
   * Has the same type as getSpiceManagerProvider and differs only by field, so the two must not be
   * swapped where PaidChannelModel's factory takes them positionally.
   */
  private Provider<SpiceManager> getPaidChannelsSpiceManagerProvider;
  private Provider<CacheStringPreference> getCacheStringPreferenceProvider;
  private Provider<PaidChannelModel> providePaidChannelModelProvider;
  private Provider<SponsorModel> provideSponsorModelProvider;
  private Provider<BooleanPreference> getNeedToShowAdFlagPreferenceProvider;
  private Provider<BehaviorSubject<Integer>> getBadgeCountStreamProvider;
  private Provider<DictionaryModel> provideDictionaryModelProvider;
  private Provider<BooleanPreference> getRecommendationIsOnProvider;
  private Provider<UpdatesCacheValidator> getUpdatesCacheValidatorProvider;
  private Provider<NetworkModel> provideNetworkModelProvider;
  private Provider<Context> getContextProvider;
  private Provider<ChannelProvider> provideChannelProvider;
  private Provider<ScheduleModel> provideTvProgramModelProvider;
  /**
   * Used by inject(TvizAppPopulateWidgetService) to supply the network model, the TV program model
   * and the widget preferences.
   */
  private MembersInjector<TvizAppPopulateWidgetService>
      tvizAppPopulateWidgetServiceMembersInjector;
  private MembersInjector<TvizAppPopulateAlarmsWidgetService>
      tvizAppPopulateAlarmsWidgetServiceMembersInjector;

  /**
   * Private so that instances come only from Builder.build, which has already checked the required
   * inputs.
   */
  private DaggerAppWidgetComponent(Builder builder) {
    // The assert runs only when JVM assertions are enabled; build always passes a builder, so the
    // real null checks live there.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs once from the constructor. A field read before its own assignment is still null and would
   * be passed to a factory as null, so a provider must be assigned before any factory that takes
   * it.
   */
  private void initialize(final Builder builder) {

    // The widget preferences come only from the supplied AppWidgetModule, which build requires to
    // be non-null.
    this.provideAppWidgetPreferencesProvider =
        AppWidgetModule_ProvideAppWidgetPreferencesFactory.create(builder.appWidgetModule);

    this.tvizAppWidgetServiceMembersInjector =
        TvizAppWidgetService_MembersInjector.create(provideAppWidgetPreferencesProvider);

    // Adapts a parent-component method into a Provider so module factories can depend on it. The
    // component reference is copied into a final field at initialize time, so the adapter keeps
    // using that instance.
    this.getSpiceManagerProvider =
        new Factory<SpiceManager>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public SpiceManager get() {
            // checkNotNull throws a NullPointerException with this message if the parent component
            // returns null.
            return Preconditions.checkNotNull(
                applicationComponent.getSpiceManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getCityIdProvider =
        new Factory<IntPreference>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public IntPreference get() {
            return Preconditions.checkNotNull(
                applicationComponent.getCityId(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getNetworkStateProvider =
        new Factory<Observable<Boolean>>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public Observable<Boolean> get() {
            return Preconditions.checkNotNull(
                applicationComponent.getNetworkState(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // The exception manager depends on the network-state stream, so getNetworkStateProvider has to
    // exist before this line.
    this.provideExceptionHandlerProvider =
        AppWidgetModule_ProvideExceptionHandlerFactory.create(
            builder.appWidgetModule, getNetworkStateProvider);

    this.getDictionaryCacheValidatorProvider =
        new Factory<DictionaryCacheValidator>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public DictionaryCacheValidator get() {
            return Preconditions.checkNotNull(
                applicationComponent.getDictionaryCacheValidator(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getUserChangedChannelsSubjectProvider =
        new Factory<BehaviorSubject<Long>>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public BehaviorSubject<Long> get() {
            return Preconditions.checkNotNull(
                applicationComponent.getUserChangedChannelsSubject(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getFirstUserProvider =
        new Factory<BooleanPreference>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public BooleanPreference get() {
            return Preconditions.checkNotNull(
                applicationComponent.getFirstUser(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getRoundedDeltaTimeProvider =
        new Factory<LongPreference>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public LongPreference get() {
            return Preconditions.checkNotNull(
                applicationComponent.getRoundedDeltaTime(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getScreenBannerHistoryProvider =
        new Factory<ScreenBannerHistoryPreference>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ScreenBannerHistoryPreference get() {
            return Preconditions.checkNotNull(
                applicationComponent.getScreenBannerHistory(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getUpdatedScheduleForDateProvider =
        new Factory<BehaviorSubject<Long>>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public BehaviorSubject<Long> get() {
            return Preconditions.checkNotNull(
                applicationComponent.getUpdatedScheduleForDate(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getPaidChannelsSpiceManagerProvider =
        new Factory<SpiceManager>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public SpiceManager get() {
            return Preconditions.checkNotNull(
                applicationComponent.getPaidChannelsSpiceManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getCacheStringPreferenceProvider =
        new Factory<CacheStringPreference>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public CacheStringPreference get() {
            return Preconditions.checkNotNull(
                applicationComponent.getCacheStringPreference(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Needs both spice-manager providers and the cache-string preference, so all three are
    // assigned above it.
    this.providePaidChannelModelProvider =
        ModelModule_ProvidePaidChannelModelFactory.create(
            builder.modelModule,
            getSpiceManagerProvider,
            getPaidChannelsSpiceManagerProvider,
            getCacheStringPreferenceProvider);

    // The sponsor model takes the city id and cache preference. It must be built before the
    // dictionary model, which receives it.
    this.provideSponsorModelProvider =
        ModelModule_ProvideSponsorModelFactory.create(
            builder.modelModule, getCityIdProvider, getCacheStringPreferenceProvider);

    this.getNeedToShowAdFlagPreferenceProvider =
        new Factory<BooleanPreference>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public BooleanPreference get() {
            return Preconditions.checkNotNull(
                applicationComponent.getNeedToShowAdFlagPreference(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getBadgeCountStreamProvider =
        new Factory<BehaviorSubject<Integer>>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public BehaviorSubject<Integer> get() {
            return Preconditions.checkNotNull(
                applicationComponent.getBadgeCountStream(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // The widest node in this graph: it takes sixteen providers, including the paid-channel and
    // sponsor models built just above. Reordering those assignments after this call would hand
    // nulls to the factory.
    this.provideDictionaryModelProvider =
        ModelModule_ProvideDictionaryModelFactory.create(
            builder.modelModule,
            getSpiceManagerProvider,
            getDictionaryCacheValidatorProvider,
            getNetworkStateProvider,
            provideExceptionHandlerProvider,
            getCityIdProvider,
            getUserChangedChannelsSubjectProvider,
            getFirstUserProvider,
            getRoundedDeltaTimeProvider,
            getScreenBannerHistoryProvider,
            getUpdatedScheduleForDateProvider,
            providePaidChannelModelProvider,
            provideSponsorModelProvider,
            getNeedToShowAdFlagPreferenceProvider,
            getBadgeCountStreamProvider,
            getCacheStringPreferenceProvider);

    this.getRecommendationIsOnProvider =
        new Factory<BooleanPreference>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public BooleanPreference get() {
            return Preconditions.checkNotNull(
                applicationComponent.getRecommendationIsOn(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.getUpdatesCacheValidatorProvider =
        new Factory<UpdatesCacheValidator>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public UpdatesCacheValidator get() {
            return Preconditions.checkNotNull(
                applicationComponent.getUpdatesCacheValidator(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Receives provideDictionaryModelProvider, so this assignment has to stay after the dictionary
    // model's. The network model in turn feeds both populate-service injectors below.
    this.provideNetworkModelProvider =
        ModelModule_ProvideNetworkModelFactory.create(
            builder.modelModule,
            getSpiceManagerProvider,
            getCityIdProvider,
            getNetworkStateProvider,
            provideExceptionHandlerProvider,
            provideDictionaryModelProvider,
            getRoundedDeltaTimeProvider,
            getRecommendationIsOnProvider,
            getUpdatesCacheValidatorProvider,
            getCacheStringPreferenceProvider);

    // Context reaches this graph only through the parent component; it feeds the channel provider
    // next.
    this.getContextProvider =
        new Factory<Context>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                applicationComponent.getContext(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // ChannelProvider is made from the Context alone and is consumed only by the TV program model
    // factory.
    this.provideChannelProvider =
        ModelModule_ProvideChannelProviderFactory.create(builder.modelModule, getContextProvider);

    // Combines the dictionary model, channel provider, network state and exception manager, all
    // assigned earlier, into the schedule model.
    this.provideTvProgramModelProvider =
        ModelModule_ProvideTvProgramModelFactory.create(
            builder.modelModule,
            getSpiceManagerProvider,
            getNetworkStateProvider,
            provideExceptionHandlerProvider,
            provideDictionaryModelProvider,
            provideChannelProvider,
            getCacheStringPreferenceProvider);

    // Built last, because it needs the network, TV program and preferences providers to be
    // assigned already.
    this.tvizAppPopulateWidgetServiceMembersInjector =
        TvizAppPopulateWidgetService_MembersInjector.create(
            provideNetworkModelProvider,
            provideTvProgramModelProvider,
            provideAppWidgetPreferencesProvider);

    // Takes no TV program model, unlike the populate-widget injector, only the network model and
    // widget preferences.
    this.tvizAppPopulateAlarmsWidgetServiceMembersInjector =
        TvizAppPopulateAlarmsWidgetService_MembersInjector.create(
            provideNetworkModelProvider, provideAppWidgetPreferencesProvider);
  }

  @Override
  public void inject(TvizAppWidgetProvider tvizAppWidgetProvider) {
    // The no-op injector leaves every field of the widget provider untouched.
    MembersInjectors.<TvizAppWidgetProvider>noOp().injectMembers(tvizAppWidgetProvider);
  }

  @Override
  public void inject(TvizAppWidgetService tvizAppWidgetService) {
    // Sets the widget service's preferences field from provideAppWidgetPreferencesProvider.
    tvizAppWidgetServiceMembersInjector.injectMembers(tvizAppWidgetService);
  }

  @Override
  public void inject(
      TvizAppPopulateWidgetService tvizAppPopulateWidgetService) {
    // Each call asks the providers again, so the values injected here are whatever the module
    // factories return at that moment.
    tvizAppPopulateWidgetServiceMembersInjector.injectMembers(tvizAppPopulateWidgetService);
  }

  @Override
  public void inject(TvizAppPopulateWidgetJobService tvizAppPopulateWidgetJobService) {
    // The populate-widget job service has nothing injected.
    MembersInjectors.<TvizAppPopulateWidgetJobService>noOp()
        .injectMembers(tvizAppPopulateWidgetJobService);
  }

  @Override
  public void inject(
      TvizAppPopulateAlarmsWidgetService tvizAppPopulateAlarmsWidgetService) {
    // Fills the alarms service with the network model and widget preferences.
    tvizAppPopulateAlarmsWidgetServiceMembersInjector.injectMembers(
        tvizAppPopulateAlarmsWidgetService);
  }

  @Override
  public void inject(TvizAppPopulateAlarmsWidgetJobService tvizAppPopulateAlarmsWidgetJobService) {
    // The alarms job service also gets a no-op, so any fields it holds are not set by this
    // component.
    MembersInjectors.<TvizAppPopulateAlarmsWidgetJobService>noOp()
        .injectMembers(tvizAppPopulateAlarmsWidgetJobService);
  }

  /**
   * Collects the three inputs before construction. Each setter can be called more than once, and
   * the last value wins.
   */
  public static final class Builder {
    private AppWidgetModule appWidgetModule;
    private ModelModule modelModule;
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Checks each input in turn. Only modelModule has a default, so a missing appWidgetModule or
     * applicationComponent fails here rather than later inside a provider.
     */
    public AppWidgetComponent build() {
      if (appWidgetModule == null) {
        throw new IllegalStateException(AppWidgetModule.class.getCanonicalName() + " must be set");
      }
      // A missing ModelModule is replaced with a fresh instance, so callers may skip modelModule
      // entirely.
      if (modelModule == null) {
        this.modelModule = new ModelModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Each call builds a separate component, with its own providers and injectors, from the
      // builder's current fields.
      return new DaggerAppWidgetComponent(this);
    }

    public Builder appWidgetModule(AppWidgetModule appWidgetModule) {
      // Null is rejected at once with a NullPointerException, so build's null check only catches a
      // setter that was never called.
      this.appWidgetModule = Preconditions.checkNotNull(appWidgetModule);
      return this;
    }

    public Builder modelModule(ModelModule modelModule) {
      // Passing null throws even though build would otherwise create a default module.
      this.modelModule = Preconditions.checkNotNull(modelModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // The parent component supplies every get-prefixed provider, so it is required by build.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
