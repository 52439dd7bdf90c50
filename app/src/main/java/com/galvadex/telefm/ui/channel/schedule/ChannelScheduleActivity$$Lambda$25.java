/*
 * Maps each ScheduleModel.TheChannelSchedule from an RxJava stream through the bound activity's
 * _lambda$performChannelDependanceInitialization$26 and emits that method's result.
 */
package com.galvadex.telefm.ui.channel.schedule;

import com.galvadex.telefm.model.ScheduleModel;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class ChannelScheduleActivity$$Lambda$25 implements Func1 {
    /**
     * Set at construction; the function keeps this activity reachable while subscribed.
     */
    private final ChannelScheduleActivity activity;

    private ChannelScheduleActivity$$Lambda$25(ChannelScheduleActivity channelScheduleActivity) {
        this.activity = channelScheduleActivity;
    }

    private static Func1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$25(channelScheduleActivity);
    }

    /**
     * Returns a new function on every call, bound to the given activity.
     */
    public static Func1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$25(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object value) {
        // A value of another type fails with ClassCastException before reaching the activity.
        return this.activity._lambda$performChannelDependanceInitialization$26((ScheduleModel.TheChannelSchedule) value);
    }
}
