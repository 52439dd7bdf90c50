/*
 * Routes clicks from a view to SettingsFragment._lambda$setupUI$20, giving that fragment method
 * the View.OnClickListener shape a view requires.
 */
package com.galvadex.telefm.ui.settings;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class SetupUiClick20 implements View.OnClickListener {

    /**
     * Fragment that handles each click; kept reachable while the listener is attached.
     */
    private final SettingsFragment fragment;

    private SetupUiClick20(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener create(SettingsFragment fragment) {
        return new SetupUiClick20(fragment);
    }

    public static View.OnClickListener lambdaFactory$(SettingsFragment fragment) {
        return new SetupUiClick20(fragment);
    }

    /**
     * Passes the clicked view along so the fragment method can read or change it.
     */
    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        fragment._lambda$setupUI$20(view);
    }
}
