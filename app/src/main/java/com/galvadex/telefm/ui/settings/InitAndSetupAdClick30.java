/*
 * Adapts SettingsFragment._lambda$initAndSetupAdUI$30 to the View.OnClickListener interface so a
 * view can deliver clicks straight to that fragment method.
 */
package com.galvadex.telefm.ui.settings;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class InitAndSetupAdClick30 implements View.OnClickListener {

    /**
     * Target of every click; the final reference keeps the fragment reachable while this listener
     * is reachable.
     */
    private final SettingsFragment fragment;

    private InitAndSetupAdClick30(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    private static View.OnClickListener create(SettingsFragment fragment) {
        return new InitAndSetupAdClick30(fragment);
    }

    /**
     * Builds a new listener on each call rather than reusing one, so each view gets its own
     * instance.
     */
    public static View.OnClickListener lambdaFactory$(SettingsFragment fragment) {
        return new InitAndSetupAdClick30(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        fragment._lambda$initAndSetupAdUI$30(view);
    }
}
