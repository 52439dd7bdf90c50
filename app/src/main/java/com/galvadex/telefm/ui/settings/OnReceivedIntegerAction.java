/*
 * Wraps SettingsFragment._lambda$onReceived$36 as an RxJava Action1 that handles Integer items
 * from a stream subscribed by the fragment.
 */
package com.galvadex.telefm.ui.settings;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class OnReceivedIntegerAction implements Action1 {

    /**
     * Fragment whose method handles each item; the reference lives as long as the subscription
     * holds this action.
     */
    private final SettingsFragment fragment;

    private OnReceivedIntegerAction(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    private static Action1 create(SettingsFragment fragment) {
        return new OnReceivedIntegerAction(fragment);
    }

    public static Action1 lambdaFactory$(SettingsFragment fragment) {
        return new OnReceivedIntegerAction(fragment);
    }

    /**
     * Each item must be an Integer or null; any other type throws ClassCastException before
     * reaching the fragment.
     */
    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        fragment._lambda$onReceived$36((Integer) value);
    }
}
