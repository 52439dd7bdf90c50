/*
 * Wraps SettingsFragment._lambda$onStart$2 as an RxJava Func1 that maps each Boolean item to
 * whatever value that fragment method returns.
 */
package com.galvadex.telefm.ui.settings;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class OnStartBooleanFunc implements Func1 {

    /**
     * Fragment that computes each mapped value; referenced while the stream holds this function.
     */
    private final SettingsFragment fragment;

    private OnStartBooleanFunc(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    private static Func1 create(SettingsFragment fragment) {
        return new OnStartBooleanFunc(fragment);
    }

    public static Func1 lambdaFactory$(SettingsFragment fragment) {
        return new OnStartBooleanFunc(fragment);
    }

    /**
     * Returns the fragment's result unchanged as the mapped item; a non-Boolean input throws
     * ClassCastException.
     */
    @Override
    @LambdaForm$Hidden
    public Object call(Object value) {
        return fragment._lambda$onStart$2((Boolean) value);
    }
}
