/*
 * Maps each android.support.v4.util.Pair from an RxJava stream through the bound activity's
 * _lambda$getScheduleStream$2 and emits that method's result in its place.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.support.v4.util.Pair;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class ChannelScheduleActivity$$Lambda$3 implements Func1 {
    /**
     * Captured at construction, so the mapping runs against this activity.
     */
    private final ChannelScheduleActivity activity;

    private ChannelScheduleActivity$$Lambda$3(ChannelScheduleActivity channelScheduleActivity) {
        this.activity = channelScheduleActivity;
    }

    private static Func1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$3(channelScheduleActivity);
    }

    /**
     * Builds a new function per call, bound to the given activity.
     */
    public static Func1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$3(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object value) {
        // The cast expects the support-library Pair; an ImmutablePair or any other type throws
        // ClassCastException here.
        return this.activity._lambda$getScheduleStream$2((Pair) value);
    }
}
