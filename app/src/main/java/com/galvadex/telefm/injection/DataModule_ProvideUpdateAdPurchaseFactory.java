/*
 * Wraps DataModule.provideUpdateAdPurchase as a Factory. Each subject it returns is seeded with a
 * new AdPurchaseStatus.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.billing.AdPurchaseStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.subjects.BehaviorSubject;

public final class DataModule_ProvideUpdateAdPurchaseFactory implements Factory<BehaviorSubject<AdPurchaseStatus>> {
	private final DataModule module;

	public DataModule_ProvideUpdateAdPurchaseFactory(DataModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public BehaviorSubject<AdPurchaseStatus> get() {
		// Calling get() twice yields two subjects, each with its own seed object, unless a caching
		// provider wraps this factory. Null throws NullPointerException.
		return Preconditions.checkNotNull(module.provideUpdateAdPurchase(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<BehaviorSubject<AdPurchaseStatus>> create(DataModule module) {
		return new DataModule_ProvideUpdateAdPurchaseFactory(module);
	}
}
