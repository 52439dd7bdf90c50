/*
 * Maps each Integer from an RxJava stream through the bound activity's
 * _lambda$getTimesPositionStream$10 and emits that method's result in its place, so the mapping
 * runs against one particular activity instance.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class ChannelScheduleActivity$$Lambda$10 implements Func1 {
    /**
     * Fixed at construction; the function keeps this activity reachable while any subscription
     * holds it.
     */
    private final ChannelScheduleActivity activity;

    private ChannelScheduleActivity$$Lambda$10(ChannelScheduleActivity channelScheduleActivity) {
        this.activity = channelScheduleActivity;
    }

    private static Func1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$10(channelScheduleActivity);
    }

    /**
     * Each call builds a new function tied to the given activity; nothing is shared between calls.
     */
    public static Func1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$10(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object value) {
        // A non-Integer value fails the cast before the activity is reached.
        return this.activity._lambda$getTimesPositionStream$10((Integer) value);
    }
}
