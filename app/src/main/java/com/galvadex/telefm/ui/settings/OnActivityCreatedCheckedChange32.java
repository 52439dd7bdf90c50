/*
 * Forwards check-state changes of a CompoundButton to
 * SettingsFragment._lambda$onActivityCreated$32, letting the fragment react when a switch or
 * checkbox is toggled.
 */
package com.galvadex.telefm.ui.settings;

import android.widget.CompoundButton;

import java.lang.invoke.LambdaForm$Hidden;

final class OnActivityCreatedCheckedChange32 implements CompoundButton.OnCheckedChangeListener {

    /**
     * Fragment that receives every toggle; referenced for as long as the listener is reachable.
     */
    private final SettingsFragment fragment;

    private OnActivityCreatedCheckedChange32(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    private static CompoundButton.OnCheckedChangeListener create(SettingsFragment fragment) {
        return new OnActivityCreatedCheckedChange32(fragment);
    }

    public static CompoundButton.OnCheckedChangeListener lambdaFactory$(SettingsFragment fragment) {
        return new OnActivityCreatedCheckedChange32(fragment);
    }

    /**
     * Passes both the toggled button and its new state unchanged, so the fragment can tell which
     * control changed and whether it is now checked.
     */
    @Override
    @LambdaForm$Hidden
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        fragment._lambda$onActivityCreated$32(button, isChecked);
    }
}
