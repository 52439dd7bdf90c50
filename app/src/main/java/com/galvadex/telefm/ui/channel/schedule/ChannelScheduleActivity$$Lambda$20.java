/*
 * Maps each List from an RxJava stream through the bound activity's _lambda$onStart$21 and emits
 * that method's result in its place.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

import rx.functions.Func1;

final class ChannelScheduleActivity$$Lambda$20 implements Func1 {
    /**
     * Set once; the function keeps this activity reachable for as long as a subscription holds it.
     */
    private final ChannelScheduleActivity activity;

    private ChannelScheduleActivity$$Lambda$20(ChannelScheduleActivity channelScheduleActivity) {
        this.activity = channelScheduleActivity;
    }

    private static Func1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$20(channelScheduleActivity);
    }

    /**
     * Each call returns a new function bound to the activity passed in.
     */
    public static Func1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$20(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object value) {
        // Only the List type is checked by this raw cast, not the type of its elements.
        return this.activity._lambda$onStart$21((List) value);
    }
}
