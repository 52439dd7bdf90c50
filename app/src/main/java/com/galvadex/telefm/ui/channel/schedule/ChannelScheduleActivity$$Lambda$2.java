/*
 * Runs the bound activity's _lambda$getScheduleStream$1 for each android.support.v4.util.Pair the
 * RxJava stream delivers, returning nothing to the stream.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.support.v4.util.Pair;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class ChannelScheduleActivity$$Lambda$2 implements Action1 {
    /**
     * Captured when the action is built, so each call runs against this activity.
     */
    private final ChannelScheduleActivity activity;

    private ChannelScheduleActivity$$Lambda$2(ChannelScheduleActivity channelScheduleActivity) {
        this.activity = channelScheduleActivity;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$2(channelScheduleActivity);
    }

    /**
     * Builds a new action per call; nothing is shared.
     */
    public static Action1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$2(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        // The cast expects the support-library Pair, not the commons-lang ImmutablePair, so an
        // ImmutablePair arriving here throws ClassCastException.
        this.activity._lambda$getScheduleStream$1((Pair) value);
    }
}
