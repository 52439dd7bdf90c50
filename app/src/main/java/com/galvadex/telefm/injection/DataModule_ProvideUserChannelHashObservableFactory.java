/*
 * Builds the read-only user-channel-hash Observable. It pulls the subject from the injected
 * provider and passes it to DataModule.provideUserChannelHashObservable. The result depends on
 * which subject that provider hands out.
 */
package com.galvadex.telefm.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class DataModule_ProvideUserChannelHashObservableFactory implements Factory<Observable<Long>> {
	private final DataModule module;

	/**
	 * Must supply the same subject that publishers push to. If it returns a new subject on each
	 * call, the Observable would never see their values.
	 */
	private final Provider<BehaviorSubject<Long>> subjectProvider;

	public DataModule_ProvideUserChannelHashObservableFactory(DataModule module, Provider<BehaviorSubject<Long>> subjectProvider) {
		assert module != null;
		this.module = module;
		assert subjectProvider != null;
		this.subjectProvider = subjectProvider;
	}

	@Override
	public Observable<Long> get() {
		// The subject is fetched only when get() runs, not at construction time. A null Observable
		// from the module throws NullPointerException.
		return Preconditions.checkNotNull(module.provideUserChannelHashObservable(subjectProvider.get()),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<Observable<Long>> create(DataModule module, Provider<BehaviorSubject<Long>> subjectProvider) {
		return new DataModule_ProvideUserChannelHashObservableFactory(module, subjectProvider);
	}
}
