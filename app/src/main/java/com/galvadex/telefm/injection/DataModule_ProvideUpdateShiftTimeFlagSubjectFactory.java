/*
 * Exposes DataModule.provideUpdateShiftTimeFlagSubject as a Factory of Boolean subjects with no
 * seed.
 */
package com.galvadex.telefm.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.subjects.BehaviorSubject;

public final class DataModule_ProvideUpdateShiftTimeFlagSubjectFactory implements Factory<BehaviorSubject<Boolean>> {
	private final DataModule module;

	public DataModule_ProvideUpdateShiftTimeFlagSubjectFactory(DataModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public BehaviorSubject<Boolean> get() {
		// Repeated calls create separate subjects unless the component caches the first one. The
		// module returning null causes a NullPointerException here.
		return Preconditions.checkNotNull(module.provideUpdateShiftTimeFlagSubject(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<BehaviorSubject<Boolean>> create(DataModule module) {
		return new DataModule_ProvideUpdateShiftTimeFlagSubjectFactory(module);
	}
}
