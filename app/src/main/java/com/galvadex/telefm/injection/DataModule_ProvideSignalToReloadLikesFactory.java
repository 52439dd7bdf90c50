/*
 * Turns DataModule.provideSignalToReloadLikes into a Factory whose subjects start with true.
 */
package com.galvadex.telefm.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.subjects.BehaviorSubject;

public final class DataModule_ProvideSignalToReloadLikesFactory implements Factory<BehaviorSubject<Boolean>> {
	private final DataModule module;

	public DataModule_ProvideSignalToReloadLikesFactory(DataModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public BehaviorSubject<Boolean> get() {
		// The module is asked anew on every call, and a null answer throws NullPointerException.
		// Sharing one subject needs a caching provider on top.
		return Preconditions.checkNotNull(module.provideSignalToReloadLikes(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<BehaviorSubject<Boolean>> create(DataModule module) {
		return new DataModule_ProvideSignalToReloadLikesFactory(module);
	}
}
