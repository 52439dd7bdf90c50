/*
 * Produces AlarmModel objects for the injector. get() reads each of six dependencies from its
 * provider at call time and passes them, in a fixed order, to ModelModule.provideAlarmModel. The
 * factory keeps no model instance, so each get() calls the module again; whether one model is
 * reused depends on how the component wraps this factory. If the module returns null, get() throws
 * NullPointerException.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.octo.android.robospice.SpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;

public final class ModelModule_ProvideAlarmModelFactory implements Factory<AlarmModel> {
	private final ModelModule module;
	private final Provider<SpiceManager> spiceManagerProvider;
	/**
	 * Typed as IntPreference; it fills the city-id parameter of provideAlarmModel.
	 */
	private final Provider<IntPreference> cityIdProvider;
	private final Provider<Observable<Boolean>> networkStateProvider;
	private final Provider<ExceptionManager> exceptionManagerProvider;
	private final Provider<DictionaryModel> dictionaryModelProvider;
	/**
	 * Typed as CacheStringPreference; it supplies the last argument of provideAlarmModel.
	 */
	private final Provider<CacheStringPreference> gaidPreferenceProvider;

	public ModelModule_ProvideAlarmModelFactory(ModelModule module, Provider<SpiceManager> spiceManagerProvider,
			Provider<IntPreference> cityIdProvider, Provider<Observable<Boolean>> networkStateProvider,
			Provider<ExceptionManager> exceptionManagerProvider, Provider<DictionaryModel> dictionaryModelProvider,
			Provider<CacheStringPreference> gaidPreferenceProvider) {
		// These asserts run only when the JVM has assertions enabled. Otherwise a null provider
		// passes here and fails later, inside get().
		assert module != null;
		this.module = module;
		assert spiceManagerProvider != null;
		this.spiceManagerProvider = spiceManagerProvider;
		assert cityIdProvider != null;
		this.cityIdProvider = cityIdProvider;
		assert networkStateProvider != null;
		this.networkStateProvider = networkStateProvider;
		assert exceptionManagerProvider != null;
		this.exceptionManagerProvider = exceptionManagerProvider;
		assert dictionaryModelProvider != null;
		this.dictionaryModelProvider = dictionaryModelProvider;
		assert gaidPreferenceProvider != null;
		this.gaidPreferenceProvider = gaidPreferenceProvider;
	}

	@Override
	public AlarmModel get() {
		// The providers are resolved here rather than in the constructor. Each dependency is
		// created or looked up only when an AlarmModel is actually requested, and the order of the
		// arguments must match provideAlarmModel's parameters.
		return Preconditions.checkNotNull(
				module.provideAlarmModel(spiceManagerProvider.get(), cityIdProvider.get(), networkStateProvider.get(),
						exceptionManagerProvider.get(), dictionaryModelProvider.get(), gaidPreferenceProvider.get()),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	/**
	 * Static entry point used to wire this factory; it forwards every argument to the constructor
	 * unchanged.
	 */
	public static Factory<AlarmModel> create(ModelModule module, Provider<SpiceManager> spiceManagerProvider,
			Provider<IntPreference> cityIdProvider, Provider<Observable<Boolean>> networkStateProvider,
			Provider<ExceptionManager> exceptionManagerProvider, Provider<DictionaryModel> dictionaryModelProvider,
			Provider<CacheStringPreference> gaidPreferenceProvider) {
		return new ModelModule_ProvideAlarmModelFactory(module, spiceManagerProvider, cityIdProvider,
				networkStateProvider, exceptionManagerProvider, dictionaryModelProvider, gaidPreferenceProvider);
	}
}
