/*
 * Func1 that maps a Boolean to whatever the activity's _lambda$getGenreTypesStream$4 returns for
 * it. It holds the activity, so each factory call makes a new instance.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$4 implements Func1 {
    private final ChannelScheduleActivity arg$1;

    private ChannelScheduleActivity$$Lambda$4(ChannelScheduleActivity channelScheduleActivity) {
        this.arg$1 = channelScheduleActivity;
    }

    private static Func1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$4(channelScheduleActivity);
    }

    public static Func1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$4(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        // The cast to Boolean throws ClassCastException for any other type.
        return this.arg$1._lambda$getGenreTypesStream$4((Boolean) obj);
    }
}
