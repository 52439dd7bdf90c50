/*
 * Wraps the static SettingsFragment._lambda$null$31 as an RxJava Action1 that needs no fragment
 * instance.
 */
package com.galvadex.telefm.ui.settings;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class NullBooleanAction implements Action1 {

    /**
     * Holds no state, so every caller can share this one instance.
     */
    private static final NullBooleanAction instance = new NullBooleanAction();

    private NullBooleanAction() {

    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    /**
     * The item must be a Boolean or null; any other type throws ClassCastException before the
     * fragment method runs.
     */
    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        SettingsFragment._lambda$null$31((Boolean) value);
    }
}
