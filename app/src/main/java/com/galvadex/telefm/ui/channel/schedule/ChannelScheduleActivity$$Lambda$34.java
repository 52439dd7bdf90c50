/*
 * Adapts the activity's _lambda$sendChannelStat$36 to an RxJava Action1, casting each received
 * value to Boolean. A new instance is made per factory call because it holds the activity
 * reference.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$34 implements Action1 {
    private final ChannelScheduleActivity arg$1;

    private ChannelScheduleActivity$$Lambda$34(ChannelScheduleActivity channelScheduleActivity) {
        this.arg$1 = channelScheduleActivity;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$34(channelScheduleActivity);
    }

    public static Action1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$34(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // No result is returned; any effect comes from the activity method, and a non-Boolean
        // value throws ClassCastException at the cast.
        this.arg$1._lambda$sendChannelStat$36((Boolean) obj);
    }
}
