/*
 * A Dagger members injector fills UpdateService's seven @Inject fields from providers. The
 * constructor, or create, stores one Provider per field, and injectMembers calls each provider's
 * get once per instance, assigning the fields in a fixed order. The static inject methods each set
 * a single field from a given provider. Direct assignment works because the fields have package
 * access and this class is in the same package.
 */
package com.galvadex.telefm.offline;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.LongPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateService_MembersInjector implements MembersInjector<UpdateService> {
  private final Provider<IntPreference> offlineStateProvider;
  private final Provider<LongPreference> offlineLastTimestampProvider;
  private final Provider<IntPreference> offlineCityProvider;
  private final Provider<IntPreference> cityIdProvider;
  private final Provider<DictionaryModel> dictionaryModelProvider;
  private final Provider<ScheduleModel> scheduleModelProvider;
  private final Provider<ExceptionManager> exceptionManagerProvider;

  public UpdateService_MembersInjector(
      Provider<IntPreference> offlineStateProvider,
      Provider<LongPreference> offlineLastTimestampProvider,
      Provider<IntPreference> offlineCityProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ScheduleModel> scheduleModelProvider,
      Provider<ExceptionManager> exceptionManagerProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails only when injectMembers calls get on it.
    assert offlineStateProvider != null;
    this.offlineStateProvider = offlineStateProvider;
    assert offlineLastTimestampProvider != null;
    this.offlineLastTimestampProvider = offlineLastTimestampProvider;
    assert offlineCityProvider != null;
    this.offlineCityProvider = offlineCityProvider;
    assert cityIdProvider != null;
    this.cityIdProvider = cityIdProvider;
    assert dictionaryModelProvider != null;
    this.dictionaryModelProvider = dictionaryModelProvider;
    assert scheduleModelProvider != null;
    this.scheduleModelProvider = scheduleModelProvider;
    assert exceptionManagerProvider != null;
    this.exceptionManagerProvider = exceptionManagerProvider;
  }

  /**
   * A static factory equivalent to the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<UpdateService> create(
      Provider<IntPreference> offlineStateProvider,
      Provider<LongPreference> offlineLastTimestampProvider,
      Provider<IntPreference> offlineCityProvider,
      Provider<IntPreference> cityIdProvider,
      Provider<DictionaryModel> dictionaryModelProvider,
      Provider<ScheduleModel> scheduleModelProvider,
      Provider<ExceptionManager> exceptionManagerProvider) {
    return new UpdateService_MembersInjector(
        offlineStateProvider,
        offlineLastTimestampProvider,
        offlineCityProvider,
        cityIdProvider,
        dictionaryModelProvider,
        scheduleModelProvider,
        exceptionManagerProvider);
  }

  @Override
  public void injectMembers(UpdateService instance) {
    // Failing fast with a clear message keeps a null target from surfacing later as a bare
    // NullPointerException on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each get returns a new or a shared object depends on how the binding is scoped in
    // the component.
    instance.offlineState = offlineStateProvider.get();
    instance.offlineLastTimestamp = offlineLastTimestampProvider.get();
    instance.offlineCity = offlineCityProvider.get();
    instance.cityId = cityIdProvider.get();
    instance.dictionaryModel = dictionaryModelProvider.get();
    instance.scheduleModel = scheduleModelProvider.get();
    instance.exceptionManager = exceptionManagerProvider.get();
  }

  /**
   * Each static helper sets one field by calling get on the given provider at the time of the
   * call.
   */
  public static void injectOfflineState(
      UpdateService instance, Provider<IntPreference> offlineStateProvider) {
    instance.offlineState = offlineStateProvider.get();
  }

  public static void injectOfflineLastTimestamp(
      UpdateService instance, Provider<LongPreference> offlineLastTimestampProvider) {
    instance.offlineLastTimestamp = offlineLastTimestampProvider.get();
  }

  public static void injectOfflineCity(
      UpdateService instance, Provider<IntPreference> offlineCityProvider) {
    instance.offlineCity = offlineCityProvider.get();
  }

  public static void injectCityId(
      UpdateService instance, Provider<IntPreference> cityIdProvider) {
    instance.cityId = cityIdProvider.get();
  }

  public static void injectDictionaryModel(
      UpdateService instance, Provider<DictionaryModel> dictionaryModelProvider) {
    instance.dictionaryModel = dictionaryModelProvider.get();
  }

  public static void injectScheduleModel(
      UpdateService instance, Provider<ScheduleModel> scheduleModelProvider) {
    instance.scheduleModel = scheduleModelProvider.get();
  }

  public static void injectExceptionManager(
      UpdateService instance, Provider<ExceptionManager> exceptionManagerProvider) {
    instance.exceptionManager = exceptionManagerProvider.get();
  }
}
