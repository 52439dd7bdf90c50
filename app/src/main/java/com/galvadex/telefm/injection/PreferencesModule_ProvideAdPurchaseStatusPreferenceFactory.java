/*
 * Supplies the AdPurchaseStatusPreference produced by
 * PreferencesModule.provideAdPurchaseStatusPreference, using the Context supplied on each get()
 * call.
 */
package com.galvadex.telefm.injection;

import android.content.Context;

import com.galvadex.telefm.util.prefs.AdPurchaseStatusPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvideAdPurchaseStatusPreferenceFactory implements Factory<AdPurchaseStatusPreference> {
  private final PreferencesModule module;

  private final Provider<Context> contextProvider;

  public PreferencesModule_ProvideAdPurchaseStatusPreferenceFactory(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    // These asserts have effect only with assertions enabled. With them off, a null provider is
    // stored and fails at get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AdPurchaseStatusPreference get() {
    // Each call resolves the Context provider before calling the module. A null preference becomes
    // a NullPointerException rather than reaching the injected class.
    return Preconditions.checkNotNull(
        module.provideAdPurchaseStatusPreference(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdPurchaseStatusPreference> create(
      PreferencesModule module,
      Provider<Context> contextProvider) {
    return new PreferencesModule_ProvideAdPurchaseStatusPreferenceFactory(module, contextProvider);
  }
}
