/*
 * Adapts DataModule.provideBadgeCountStream to Dagger's Factory interface; each get() calls the
 * module again and creates a new subject.
 */
package com.galvadex.telefm.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.subjects.BehaviorSubject;

public final class DataModule_ProvideBadgeCountStreamFactory implements Factory<BehaviorSubject<Integer>> {
	private final DataModule module;

	public DataModule_ProvideBadgeCountStreamFactory(DataModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public BehaviorSubject<Integer> get() {
		// A null from the module throws NullPointerException with this message. Sharing one stream
		// needs a caching provider around this factory.
		return Preconditions.checkNotNull(module.provideBadgeCountStream(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<BehaviorSubject<Integer>> create(DataModule module) {
		return new DataModule_ProvideBadgeCountStreamFactory(module);
	}
}
