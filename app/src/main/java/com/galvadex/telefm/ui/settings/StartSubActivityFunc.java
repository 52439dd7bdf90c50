/*
 * Wraps SettingsFragment._lambda$startSubActivity$37 as a no-argument VoidFunc0 that remembers
 * which index to pass, so the call can be made later without the caller supplying it.
 */
package com.galvadex.telefm.ui.settings;

import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class StartSubActivityFunc implements VoidFunc0 {

    private final SettingsFragment fragment;

    /**
     * Fixed at construction; for example a wrapper built with 3 passes 3 on every call, however
     * many times it runs.
     */
    private final int index;

    private StartSubActivityFunc(SettingsFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    private static VoidFunc0 create(SettingsFragment fragment, int index) {
        return new StartSubActivityFunc(fragment, index);
    }

    public static VoidFunc0 lambdaFactory$(SettingsFragment fragment, int index) {
        return new StartSubActivityFunc(fragment, index);
    }

    /**
     * Runs on the bound fragment with the stored index.
     */
    @Override
    @LambdaForm$Hidden
    public void call() {
        fragment._lambda$startSubActivity$37(index);
    }
}
