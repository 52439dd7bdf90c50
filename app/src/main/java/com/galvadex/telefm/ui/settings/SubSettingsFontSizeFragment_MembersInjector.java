/*
 * Sets the single IntPreference field of the font size fragment from a Dagger provider. The
 * provider is kept from construction, and get is called on it for every injectMembers call.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.util.prefs.IntPreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubSettingsFontSizeFragment_MembersInjector implements MembersInjector<SubSettingsFontSizeFragment> {
  private final Provider<IntPreference> fontSizePreferenceProvider;

  public SubSettingsFontSizeFragment_MembersInjector(
      Provider<IntPreference> fontSizePreferenceProvider) {
    // Checked only when Java assertions are enabled.
    assert fontSizePreferenceProvider != null;
    this.fontSizePreferenceProvider = fontSizePreferenceProvider;
  }

  public static MembersInjector<SubSettingsFontSizeFragment> create(
      Provider<IntPreference> fontSizePreferenceProvider) {
    return new SubSettingsFontSizeFragment_MembersInjector(fontSizePreferenceProvider);
  }

  @Override
  public void injectMembers(SubSettingsFontSizeFragment instance) {
    // A null fragment is rejected with NullPointerException before the provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.fontSizePreference = fontSizePreferenceProvider.get();
  }

  public static void injectFontSizePreference(SubSettingsFontSizeFragment instance,
      Provider<IntPreference> fontSizePreferenceProvider) {
    instance.fontSizePreference = fontSizePreferenceProvider.get();
  }
}
