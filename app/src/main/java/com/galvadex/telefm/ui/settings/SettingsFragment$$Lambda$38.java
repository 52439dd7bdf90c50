/*
 * Adapts a SettingsFragment to the no-argument VoidFunc0 callback. lambdaFactory$ captures the
 * fragment, and each call() forwards to that instance's _lambda$null$11, so the work always runs
 * on the fragment given at creation.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class SettingsFragment$$Lambda$38 implements VoidFunc0 {
  private final SettingsFragment fragment;

  private SettingsFragment$$Lambda$38(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  private static VoidFunc0 get(SettingsFragment fragment) {
    return new SettingsFragment$$Lambda$38(fragment);
  }

  public static VoidFunc0 lambdaFactory$(SettingsFragment fragment) {
    return new SettingsFragment$$Lambda$38(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void call() {
    fragment._lambda$null$11();
  }
}
