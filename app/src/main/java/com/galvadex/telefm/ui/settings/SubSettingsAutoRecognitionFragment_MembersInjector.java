/*
 * Fills the four injected fields of the auto-recognition settings fragment from Dagger providers.
 * The providers are captured once, through the constructor or create. injectMembers then calls get
 * on each of them for every injection, so each call pulls values from the providers afresh. The
 * static inject methods each set a single field from a given provider and leave the other fields
 * untouched.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.PermissionStatePreference;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubSettingsAutoRecognitionFragment_MembersInjector implements MembersInjector<SubSettingsAutoRecognitionFragment> {
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<BooleanPreference> autoDetermineProvider;
  private final Provider<BooleanPreference> firstTapOnACRHasBeenDoneProvider;
  private final Provider<PermissionStatePreference> recognitionPermissionStateProvider;

  public SubSettingsAutoRecognitionFragment_MembersInjector(
      Provider<NavigationController> navigationControllerProvider,
      Provider<BooleanPreference> autoDetermineProvider,
      Provider<BooleanPreference> firstTapOnACRHasBeenDoneProvider,
      Provider<PermissionStatePreference> recognitionPermissionStateProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and fails later, when get is called on it.
    assert navigationControllerProvider != null;
    this.navigationControllerProvider = navigationControllerProvider;
    assert autoDetermineProvider != null;
    this.autoDetermineProvider = autoDetermineProvider;
    assert firstTapOnACRHasBeenDoneProvider != null;
    this.firstTapOnACRHasBeenDoneProvider = firstTapOnACRHasBeenDoneProvider;
    assert recognitionPermissionStateProvider != null;
    this.recognitionPermissionStateProvider = recognitionPermissionStateProvider;
  }

  /**
   * Factory equivalent to the constructor, returning the instance typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<SubSettingsAutoRecognitionFragment> create(
      Provider<NavigationController> navigationControllerProvider,
      Provider<BooleanPreference> autoDetermineProvider,
      Provider<BooleanPreference> firstTapOnACRHasBeenDoneProvider,
      Provider<PermissionStatePreference> recognitionPermissionStateProvider) {
    return new SubSettingsAutoRecognitionFragment_MembersInjector(navigationControllerProvider, autoDetermineProvider, firstTapOnACRHasBeenDoneProvider, recognitionPermissionStateProvider);
  }

  @Override
  public void injectMembers(SubSettingsAutoRecognitionFragment instance) {
    // A null fragment is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because the fragment's injected fields are package-private and this
    // class is in the same package.
    instance.navigationController = navigationControllerProvider.get();
    instance.autoDetermine = autoDetermineProvider.get();
    instance.firstTapOnACRHasBeenDone = firstTapOnACRHasBeenDoneProvider.get();
    instance.recognitionPermissionState = recognitionPermissionStateProvider.get();
  }

  /**
   * Sets only navigationController, for callers that inject fields one at a time.
   */
  public static void injectNavigationController(SubSettingsAutoRecognitionFragment instance,
      Provider<NavigationController> navigationControllerProvider) {
    instance.navigationController = navigationControllerProvider.get();
  }

  public static void injectAutoDetermine(SubSettingsAutoRecognitionFragment instance,
      Provider<BooleanPreference> autoDetermineProvider) {
    instance.autoDetermine = autoDetermineProvider.get();
  }

  public static void injectFirstTapOnACRHasBeenDone(SubSettingsAutoRecognitionFragment instance,
      Provider<BooleanPreference> firstTapOnACRHasBeenDoneProvider) {
    instance.firstTapOnACRHasBeenDone = firstTapOnACRHasBeenDoneProvider.get();
  }

  public static void injectRecognitionPermissionState(SubSettingsAutoRecognitionFragment instance,
      Provider<PermissionStatePreference> recognitionPermissionStateProvider) {
    instance.recognitionPermissionState = recognitionPermissionStateProvider.get();
  }
}
