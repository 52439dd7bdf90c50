/*
 * Wraps SettingsFragment._lambda$onStart$0 as an RxJava Action1 that handles Map items from a
 * stream subscribed by the fragment.
 */
package com.galvadex.telefm.ui.settings;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.Map;

import rx.functions.Action1;

final class OnStartMapAction implements Action1 {

    /**
     * Fragment whose method handles each map; the reference lives as long as the subscription
     * holds this action.
     */
    private final SettingsFragment fragment;

    private OnStartMapAction(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    private static Action1 create(SettingsFragment fragment) {
        return new OnStartMapAction(fragment);
    }

    public static Action1 lambdaFactory$(SettingsFragment fragment) {
        return new OnStartMapAction(fragment);
    }

    /**
     * The cast is to a raw Map, so key and value types go unchecked here; a non-Map item throws
     * ClassCastException.
     */
    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        fragment._lambda$onStart$0((Map) value);
    }
}
