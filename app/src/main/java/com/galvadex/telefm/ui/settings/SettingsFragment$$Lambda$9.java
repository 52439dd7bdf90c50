/*
 * Turns a SettingsFragment into a View.OnClickListener. lambdaFactory$ captures the fragment, and
 * each onClick passes the clicked view on to that fragment's _lambda$setupUI$8, so the listener
 * holds a reference to the fragment while it stays attached.
 */
package com.galvadex.telefm.ui.settings;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class SettingsFragment$$Lambda$9 implements View.OnClickListener {
  private final SettingsFragment fragment;

  private SettingsFragment$$Lambda$9(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener get(SettingsFragment fragment) {
    return new SettingsFragment$$Lambda$9(fragment);
  }

  public static View.OnClickListener lambdaFactory$(SettingsFragment fragment) {
    return new SettingsFragment$$Lambda$9(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View v) {
    fragment._lambda$setupUI$8(v);
  }
}
