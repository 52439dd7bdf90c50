/*
 * Wraps DataModule.provideUpdatedScheduleForDateObservable as a Factory; it yields an unseeded
 * BehaviorSubject of Long values.
 */
package com.galvadex.telefm.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.subjects.BehaviorSubject;

public final class DataModule_ProvideUpdatedScheduleForDateObservableFactory implements Factory<BehaviorSubject<Long>> {
	private final DataModule module;

	public DataModule_ProvideUpdatedScheduleForDateObservableFactory(DataModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public BehaviorSubject<Long> get() {
		// A subscriber sees nothing until a Long is pushed. Each get() makes a new subject, and a
		// null result throws NullPointerException.
		return Preconditions.checkNotNull(module.provideUpdatedScheduleForDateObservable(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<BehaviorSubject<Long>> create(DataModule module) {
		return new DataModule_ProvideUpdatedScheduleForDateObservableFactory(module);
	}
}
