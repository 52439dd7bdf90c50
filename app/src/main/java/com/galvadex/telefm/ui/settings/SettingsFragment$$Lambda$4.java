/*
 * Wraps a SettingsFragment as an RxJava Action1 whose call() casts each emitted value to Boolean
 * and hands it to _lambda$onStart$3. A value of another type throws ClassCastException before the
 * fragment sees it.
 */
package com.galvadex.telefm.ui.settings;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class SettingsFragment$$Lambda$4 implements Action1 {
  private final SettingsFragment fragment;

  private SettingsFragment$$Lambda$4(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  private static Action1 get(SettingsFragment fragment) {
    return new SettingsFragment$$Lambda$4(fragment);
  }

  public static Action1 lambdaFactory$(SettingsFragment fragment) {
    return new SettingsFragment$$Lambda$4(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object value) {
    fragment._lambda$onStart$3((Boolean) value);
  }
}
