/*
 * Adapts the activity's _lambda$null$3 to an RxJava Action1 that accepts a List. A new instance is
 * made per factory call since it holds the activity reference.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

import rx.functions.Action1;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$37 implements Action1 {
    private final ChannelScheduleActivity arg$1;

    private ChannelScheduleActivity$$Lambda$37(ChannelScheduleActivity channelScheduleActivity) {
        this.arg$1 = channelScheduleActivity;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$37(channelScheduleActivity);
    }

    public static Action1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$37(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // The raw argument is cast to List without element checks; element types are left to the
        // target method.
        this.arg$1._lambda$null$3((List) obj);
    }
}
