/*
 * Runs the bound activity's _lambda$performChannelDependanceInitialization$29 for each Banner the
 * RxJava stream delivers, returning nothing to the stream.
 */
package com.galvadex.telefm.ui.channel.schedule;

import com.galvadex.telefm.pojo.dictionaries.Banner;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class ChannelScheduleActivity$$Lambda$27 implements Action1 {
    /**
     * Fixed at construction; the action keeps the activity reachable for as long as a subscription
     * holds it.
     */
    private final ChannelScheduleActivity activity;

    private ChannelScheduleActivity$$Lambda$27(ChannelScheduleActivity channelScheduleActivity) {
        this.activity = channelScheduleActivity;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$27(channelScheduleActivity);
    }

    /**
     * Returns a fresh action per call, bound to the activity passed in.
     */
    public static Action1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$27(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        // A non-Banner value fails the cast.
        this.activity._lambda$performChannelDependanceInitialization$29((Banner) value);
    }
}
