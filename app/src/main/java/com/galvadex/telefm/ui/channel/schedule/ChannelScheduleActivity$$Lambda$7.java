/*
 * Func1 with no captured state, shared as one static instance, that maps a Pair through the static
 * _lambda$getGenrePositionStream$7.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.support.v4.util.Pair;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$7 implements Func1 {
    private static final ChannelScheduleActivity$$Lambda$7 instance = new ChannelScheduleActivity$$Lambda$7();

    private ChannelScheduleActivity$$Lambda$7() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        // The cast is to the support-library Pair type imported above.
        return ChannelScheduleActivity._lambda$getGenrePositionStream$7((Pair) obj);
    }
}
