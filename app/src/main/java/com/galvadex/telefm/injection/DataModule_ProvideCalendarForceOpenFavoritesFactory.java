/*
 * Adapts DataModule.provideCalendarForceOpenFavorites to a Factory, returning a subject seeded
 * with false.
 */
package com.galvadex.telefm.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.subjects.BehaviorSubject;

public final class DataModule_ProvideCalendarForceOpenFavoritesFactory implements Factory<BehaviorSubject<Boolean>> {
	private final DataModule module;

	public DataModule_ProvideCalendarForceOpenFavoritesFactory(DataModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public BehaviorSubject<Boolean> get() {
		// Each call builds a new subject, so a shared instance depends on the component caching
		// it. A null result throws NullPointerException.
		return Preconditions.checkNotNull(module.provideCalendarForceOpenFavorites(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<BehaviorSubject<Boolean>> create(DataModule module) {
		return new DataModule_ProvideCalendarForceOpenFavoritesFactory(module);
	}
}
