/*
 * Wraps a SettingsFragment as an RxJava Action1 whose call() casts each emitted value to
 * AdPurchaseStatus and hands it to _lambda$onStart$4. A value of another type throws
 * ClassCastException before the fragment is reached, while null passes through unchanged.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.billing.AdPurchaseStatus;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class SettingsFragment$$Lambda$5 implements Action1 {
  private final SettingsFragment fragment;

  private SettingsFragment$$Lambda$5(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  private static Action1 get(SettingsFragment fragment) {
    return new SettingsFragment$$Lambda$5(fragment);
  }

  public static Action1 lambdaFactory$(SettingsFragment fragment) {
    return new SettingsFragment$$Lambda$5(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object adPurchaseStatus) {
    fragment._lambda$onStart$4((AdPurchaseStatus) adPurchaseStatus);
  }
}
