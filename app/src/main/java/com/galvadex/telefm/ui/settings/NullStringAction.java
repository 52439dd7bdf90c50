/*
 * Wraps SettingsFragment._lambda$null$35 as an RxJava Action1 that pairs each emitted String with
 * an Integer fixed when the action was built.
 */
package com.galvadex.telefm.ui.settings;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class NullStringAction implements Action1 {

    private final SettingsFragment fragment;

    /**
     * Captured once at construction and passed unchanged on every call, so repeated emissions all
     * share this same number.
     */
    private final Integer value;

    private NullStringAction(SettingsFragment fragment, Integer value) {
        this.fragment = fragment;
        this.value = value;
    }

    private static Action1 create(SettingsFragment fragment, Integer value) {
        return new NullStringAction(fragment, value);
    }

    public static Action1 lambdaFactory$(SettingsFragment fragment, Integer value) {
        return new NullStringAction(fragment, value);
    }

    /**
     * A null item passes through as a null String; a non-String item throws ClassCastException.
     */
    @Override
    @LambdaForm$Hidden
    public void call(Object text) {
        fragment._lambda$null$35(value, (String) text);
    }
}
