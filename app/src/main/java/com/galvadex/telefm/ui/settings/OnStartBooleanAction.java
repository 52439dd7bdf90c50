/*
 * Wraps SettingsFragment._lambda$onStart$1 as an RxJava Action1 that handles Boolean items from a
 * stream subscribed by the fragment.
 */
package com.galvadex.telefm.ui.settings;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class OnStartBooleanAction implements Action1 {

    /**
     * Fragment whose method handles each item; the reference lives as long as the subscription
     * holds this action.
     */
    private final SettingsFragment fragment;

    private OnStartBooleanAction(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    private static Action1 create(SettingsFragment fragment) {
        return new OnStartBooleanAction(fragment);
    }

    public static Action1 lambdaFactory$(SettingsFragment fragment) {
        return new OnStartBooleanAction(fragment);
    }

    /**
     * Each item must be a Boolean or null; any other type throws ClassCastException before
     * reaching the fragment.
     */
    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        fragment._lambda$onStart$1((Boolean) value);
    }
}
