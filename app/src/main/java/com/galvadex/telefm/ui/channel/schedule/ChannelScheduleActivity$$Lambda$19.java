/*
 * Runs the bound activity's _lambda$onStart$19 for each List the RxJava stream delivers, as a side
 * effect with no value returned.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

import rx.functions.Action1;

final class ChannelScheduleActivity$$Lambda$19 implements Action1 {
    /**
     * Fixed at construction; this action keeps the activity reachable while subscribed.
     */
    private final ChannelScheduleActivity activity;

    private ChannelScheduleActivity$$Lambda$19(ChannelScheduleActivity channelScheduleActivity) {
        this.activity = channelScheduleActivity;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$19(channelScheduleActivity);
    }

    /**
     * Makes a new action per call, tied to the given activity.
     */
    public static Action1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$19(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        // The cast is to a raw List, so element types are not checked here; only a non-List value
        // fails.
        this.activity._lambda$onStart$19((List) value);
    }
}
