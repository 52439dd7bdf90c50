/*
 * Wraps a SettingsFragment as an RxJava Action1 whose call() casts each emitted value to
 * DictionaryModel.Dictionaries and hands it to _lambda$onStart$5. A value of another type throws
 * ClassCastException before the fragment is reached, while null passes through.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.model.DictionaryModel;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class SettingsFragment$$Lambda$6 implements Action1 {
  private final SettingsFragment fragment;

  private SettingsFragment$$Lambda$6(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  private static Action1 get(SettingsFragment fragment) {
    return new SettingsFragment$$Lambda$6(fragment);
  }

  public static Action1 lambdaFactory$(SettingsFragment fragment) {
    return new SettingsFragment$$Lambda$6(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object dictionaries) {
    fragment._lambda$onStart$5((DictionaryModel.Dictionaries) dictionaries);
  }
}
