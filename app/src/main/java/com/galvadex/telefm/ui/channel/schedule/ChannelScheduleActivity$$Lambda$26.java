/*
 * Runs the bound activity's _lambda$performChannelDependanceInitialization$28 for each
 * ImmutableTriple the RxJava stream delivers, as a side effect with no return value.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import org.apache.commons.lang3.tuple.ImmutableTriple;

import rx.functions.Action1;

final class ChannelScheduleActivity$$Lambda$26 implements Action1 {
    /**
     * Captured at construction, so every call runs against this activity.
     */
    private final ChannelScheduleActivity activity;

    private ChannelScheduleActivity$$Lambda$26(ChannelScheduleActivity channelScheduleActivity) {
        this.activity = channelScheduleActivity;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$26(channelScheduleActivity);
    }

    /**
     * Makes a new action on each call.
     */
    public static Action1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$26(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        // Only the ImmutableTriple type is checked; its three element types are not checked by
        // this cast.
        this.activity._lambda$performChannelDependanceInitialization$28((ImmutableTriple) value);
    }
}
