/*
 * Runs the bound activity's _lambda$getTimesPositionStream$12 for each ImmutablePair the RxJava
 * stream delivers, as a side effect that hands no value back to the stream.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.functions.Action1;

final class ChannelScheduleActivity$$Lambda$12 implements Action1 {
    /**
     * Set once at construction; the action keeps this activity reachable for as long as a
     * subscription holds it.
     */
    private final ChannelScheduleActivity activity;

    private ChannelScheduleActivity$$Lambda$12(ChannelScheduleActivity channelScheduleActivity) {
        this.activity = channelScheduleActivity;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$12(channelScheduleActivity);
    }

    /**
     * Returns a fresh action for each call, bound to the activity passed in.
     */
    public static Action1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$12(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        // A value that is not an ImmutablePair fails with ClassCastException here.
        this.activity._lambda$getTimesPositionStream$12((ImmutablePair) value);
    }
}
