/*
 * Wraps SettingsFragment._lambda$null$26 as a no-argument VoidFunc0 callback bound to one
 * fragment.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class NullVoidFunc33 implements VoidFunc0 {

    /**
     * Fragment on which each call runs; kept for the callback's lifetime.
     */
    private final SettingsFragment fragment;

    private NullVoidFunc33(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    private static VoidFunc0 create(SettingsFragment fragment) {
        return new NullVoidFunc33(fragment);
    }

    /**
     * Returns a fresh wrapper on each call, so two callbacks for the same fragment are distinct
     * objects.
     */
    public static VoidFunc0 lambdaFactory$(SettingsFragment fragment) {
        return new NullVoidFunc33(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        fragment._lambda$null$26();
    }
}
