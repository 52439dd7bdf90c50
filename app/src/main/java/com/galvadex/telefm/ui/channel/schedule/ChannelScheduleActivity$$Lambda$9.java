/*
 * Adapts the activity's _lambda$getTimesPositionStream$9 to an Action1 that receives an Integer.
 * It holds the activity, so each factory call makes a new instance.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$9 implements Action1 {
    private final ChannelScheduleActivity arg$1;

    private ChannelScheduleActivity$$Lambda$9(ChannelScheduleActivity channelScheduleActivity) {
        this.arg$1 = channelScheduleActivity;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$9(channelScheduleActivity);
    }

    public static Action1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$9(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // No result is returned; any effect comes from the activity method.
        this.arg$1._lambda$getTimesPositionStream$9((Integer) obj);
    }
}
