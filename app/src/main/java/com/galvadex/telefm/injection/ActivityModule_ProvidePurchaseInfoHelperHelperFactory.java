/*
 * Supplies a PurchaseInfoHelper by calling ActivityModule.providePurchaseInfoHelperHelper on each
 * get(). Whether the same helper comes back each time depends on the module, since nothing is
 * stored here. A null result throws.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.util.dialog.purchaseinfo.PurchaseInfoHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvidePurchaseInfoHelperHelperFactory implements Factory<PurchaseInfoHelper> {
  private final ActivityModule module;

  public ActivityModule_ProvidePurchaseInfoHelperHelperFactory(ActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PurchaseInfoHelper get() {
    // A null helper fails here with a NullPointerException carrying the fixed message.
    return Preconditions.checkNotNull(
        module.providePurchaseInfoHelperHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PurchaseInfoHelper> create(ActivityModule module) {
    return new ActivityModule_ProvidePurchaseInfoHelperHelperFactory(module);
  }
}
