/*
 * Builds the object graph for three background services, UpdateService, DownloadService and
 * TimeChangeService, and fills their injected members on demand. The Builder collects a
 * ServiceModule, an optional ModelModule and a parent ApplicationComponent. The private
 * constructor then runs initialize once, which stores every binding as a Provider field. Most
 * providers are thin adapters that call a getter on the parent component at each get() and reject
 * null. The exception handler and the model objects come from factories over ServiceModule and
 * ModelModule that are fed those adapters, and each inject method hands its service to a prebuilt
 * MembersInjector that draws values through this provider chain.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.database.ChannelProvider;
import com.galvadex.telefm.database.download.DownloadService;
import com.galvadex.telefm.database.download.DownloadService_MembersInjector;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.model.request.dictionary.DictionaryCacheValidator;
import com.galvadex.telefm.model.request.updates.UpdatesCacheValidator;
import com.galvadex.telefm.offline.UpdateService;
import com.galvadex.telefm.offline.UpdateService_MembersInjector;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;
import com.galvadex.telefm.util.prefs.ScreenBannerHistoryPreference;
import com.galvadex.telefm.util.time.TimeChangeService;
import com.galvadex.telefm.util.time.TimeChangeService_MembersInjector;
import com.octo.android.robospice.SpiceManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Holds only wiring. Every field is assigned once inside initialize and never changed afterward,
 * so an instance is ready for inject as soon as build returns it.
 */
public final class DaggerUpdateServiceComponent implements UpdateServiceComponent {
  /**
   * Adapters like this one wrap a getter of the parent ApplicationComponent and keep no value of
   * their own, so each get() asks the parent again, and any reuse or sharing of the returned
   * object is up to the parent.
   */
  private Provider<IntPreference> getOfflineStateProvider;

  private Provider<LongPreference> getOfflineLastTimeStampProvider;

  private Provider<IntPreference> getOfflineCityProvider;

  private Provider<IntPreference> getCityIdProvider;

  private Provider<SpiceManager> getUpdateSpiceManagerProvider;

  private Provider<DictionaryCacheValidator> getDictionaryCacheValidatorProvider;

  private Provider<Observable<Boolean>> getNetworkStateProvider;

  /**
   * Comes from ServiceModule rather than the parent and is built from the network state stream.
   * The dictionary, TV program and network models receive this same provider, and so do the
   * injectors for UpdateService and TimeChangeService.
   */
  private Provider<ExceptionManager> provideExceptionHandlerProvider;

  private Provider<BehaviorSubject<Long>> getUserChangedChannelsSubjectProvider;

  private Provider<BooleanPreference> getFirstUserProvider;

  private Provider<LongPreference> getRoundedDeltaTimeProvider;

  private Provider<ScreenBannerHistoryPreference> getScreenBannerHistoryProvider;

  private Provider<BehaviorSubject<Long>> getUpdatedScheduleForDateProvider;

  private Provider<SpiceManager> getSpiceManagerProvider;

  private Provider<SpiceManager> getPaidChannelsSpiceManagerProvider;

  private Provider<CacheStringPreference> getCacheStringPreferenceProvider;

  private Provider<PaidChannelModel> providePaidChannelModelProvider;

  private Provider<SponsorModel> provideSponsorModelProvider;

  private Provider<BooleanPreference> getNeedToShowAdFlagPreferenceProvider;

  private Provider<BehaviorSubject<Integer>> getBadgeCountStreamProvider;

  /**
   * Dictionary model used by the services. It has the same inputs as
   * provideDictionaryModelProvider, except that its first SpiceManager is the update one from
   * getUpdateSpiceManagerProvider instead of the general one.
   */
  private Provider<DictionaryModel> provideUpdateDictionaryModelProvider;

  /**
   * Dictionary model on the general SpiceManager. No service receives it directly; it only feeds
   * the TV program model and the network model.
   */
  private Provider<DictionaryModel> provideDictionaryModelProvider;

  private Provider<Context> getContextProvider;

  private Provider<ChannelProvider> provideChannelProvider;

  private Provider<ScheduleModel> provideUpdateTvProgramModelProvider;

  /**
   * Injector for UpdateService; the injectors for all three service types are created last in
   * initialize because they consume finished providers.
   */
  private MembersInjector<UpdateService> updateServiceMembersInjector;

  private Provider<BooleanPreference> getRecommendationIsOnProvider;

  private Provider<UpdatesCacheValidator> getUpdatesCacheValidatorProvider;

  private Provider<NetworkModel> provideNetworkModelProvider;

  private Provider<BehaviorSubject<Boolean>> getSignalToReloadScheduleProvider;

  private MembersInjector<DownloadService> downloadServiceMembersInjector;

  private MembersInjector<TimeChangeService> timeChangeServiceMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked that the
   * required parts are set. The assert runs only when the runtime has assertions enabled.
   */
  private DaggerUpdateServiceComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Starts an empty builder; each build call on it creates a new component with its own set of
   * provider objects.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters here. Each create call receives a field's current value, so a
   * provider must be set before it is passed on, or null is passed in its place. For example,
   * getNetworkStateProvider is set before provideExceptionHandlerProvider, and
   * provideDictionaryModelProvider is set before the TV program and network models that take it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each anonymous factory copies builder.applicationComponent into a final field when it is
    // created, so the parent it calls is fixed at build time. Preconditions.checkNotNull makes
    // get() throw NullPointerException with the given message if the parent returns null.
    this.getOfflineStateProvider =
        new Factory<IntPreference>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public IntPreference get() {
            return Preconditions.checkNotNull(
                applicationComponent.getOfflineState(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getOfflineLastTimeStampProvider =
        new Factory<LongPreference>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public LongPreference get() {
            return Preconditions.checkNotNull(
                applicationComponent.getOfflineLastTimeStamp(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getOfflineCityProvider =
        new Factory<IntPreference>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public IntPreference get() {
            return Preconditions.checkNotNull(
                applicationComponent.getOfflineCity(),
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
    this.getUpdateSpiceManagerProvider =
        new Factory<SpiceManager>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public SpiceManager get() {
            return Preconditions.checkNotNull(
                applicationComponent.getUpdateSpiceManager(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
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
    // build requires a ServiceModule, so builder.serviceModule is set here. The handler factory
    // receives the network state provider itself rather than a value taken from it.
    this.provideExceptionHandlerProvider =
        ServiceModule_ProvideExceptionHandlerFactory.create(
            builder.serviceModule, getNetworkStateProvider);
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
    this.getSpiceManagerProvider =
        new Factory<SpiceManager>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public SpiceManager get() {
            return Preconditions.checkNotNull(
                applicationComponent.getSpiceManager(),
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
    // Takes both the general SpiceManager and the paid channels one, plus the cache string
    // preference. It is created before the two dictionary models because both of them take it as
    // an input.
    this.providePaidChannelModelProvider =
        ModelModule_ProvidePaidChannelModelFactory.create(
            builder.modelModule,
            getSpiceManagerProvider,
            getPaidChannelsSpiceManagerProvider,
            getCacheStringPreferenceProvider);
    // Built from the city id and the cache string preference, and set here because both dictionary
    // model factories below take it.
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
    // The fifteen providers after the module are matched to create's parameters by position. Some
    // are of the same type, such as the two BehaviorSubject<Long> streams or the two
    // BooleanPreference flags, so swapping them would still compile but wire the wrong values.
    this.provideUpdateDictionaryModelProvider =
        ModelModule_ProvideUpdateDictionaryModelFactory.create(
            builder.modelModule,
            getUpdateSpiceManagerProvider,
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
    // The Context is needed only by the channel provider factory, which is why it is set just
    // before that factory.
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
    this.provideChannelProvider =
        ModelModule_ProvideChannelProviderFactory.create(builder.modelModule, getContextProvider);
    // TV program model for UpdateService. It uses the update SpiceManager but takes the plain
    // dictionary model from provideDictionaryModelProvider, not the update one.
    this.provideUpdateTvProgramModelProvider =
        ModelModule_ProvideUpdateTvProgramModelFactory.create(
            builder.modelModule,
            getUpdateSpiceManagerProvider,
            getNetworkStateProvider,
            provideExceptionHandlerProvider,
            provideDictionaryModelProvider,
            provideChannelProvider,
            getCacheStringPreferenceProvider);
    // UpdateService receives the offline state, offline timestamp and offline city preferences,
    // the city id, both update-side models and the exception handler, passed in the order the
    // injector's create expects.
    this.updateServiceMembersInjector =
        UpdateService_MembersInjector.create(
            getOfflineStateProvider,
            getOfflineLastTimeStampProvider,
            getOfflineCityProvider,
            getCityIdProvider,
            provideUpdateDictionaryModelProvider,
            provideUpdateTvProgramModelProvider,
            provideExceptionHandlerProvider);
    // Read from the parent only for the network model below; no other binding uses it.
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
    // Uses the general SpiceManager and the plain dictionary model. It is the only consumer of the
    // recommendation flag and the updates cache validator.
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
    // Only the DownloadService injector below uses this reload signal.
    this.getSignalToReloadScheduleProvider =
        new Factory<BehaviorSubject<Boolean>>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public BehaviorSubject<Boolean> get() {
            return Preconditions.checkNotNull(
                applicationComponent.getSignalToReloadSchedule(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // DownloadService receives the update dictionary model, the network model, the city id and the
    // reload signal.
    this.downloadServiceMembersInjector =
        DownloadService_MembersInjector.create(
            provideUpdateDictionaryModelProvider,
            provideNetworkModelProvider,
            getCityIdProvider,
            getSignalToReloadScheduleProvider);
    // TimeChangeService needs only the update dictionary model and the exception handler.
    this.timeChangeServiceMembersInjector =
        TimeChangeService_MembersInjector.create(
            provideUpdateDictionaryModelProvider, provideExceptionHandlerProvider);
  }

  /**
   * Fills the given service's members through its injector, which takes values from the providers
   * at the time of the call. Calling inject again on the same service asks the providers again.
   */
  @Override
  public void inject(UpdateService service) {
    updateServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(DownloadService service) {
    downloadServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(TimeChangeService service) {
    timeChangeServiceMembersInjector.injectMembers(service);
  }

  /**
   * Collects the parts that build needs. Each setter throws NullPointerException at once on null
   * and returns the builder for chaining, and calling the same setter again replaces the earlier
   * value.
   */
  public static final class Builder {
    private ServiceModule serviceModule;

    private ModelModule modelModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * ServiceModule and ApplicationComponent have no default, and a missing one makes build throw
     * IllegalStateException naming its class. ModelModule falls back to a new instance. For
     * example, builder().serviceModule(s).applicationComponent(a).build() succeeds with a default
     * ModelModule. Omitting serviceModule fails on the first check, before applicationComponent is
     * looked at.
     */
    public UpdateServiceComponent build() {
      if (serviceModule == null) {
        throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
      }
      // The default is stored on the builder, so a second build from the same builder reuses this
      // ModelModule.
      if (modelModule == null) {
        this.modelModule = new ModelModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUpdateServiceComponent(this);
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder modelModule(ModelModule modelModule) {
      this.modelModule = Preconditions.checkNotNull(modelModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
