/*
 * Adapts the activity's _lambda$getGenrePositionStream$6 to an Action1 that receives a
 * support-library Pair. It holds the activity, so each factory call builds a new instance.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.support.v4.util.Pair;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$6 implements Action1 {
    private final ChannelScheduleActivity arg$1;

    private ChannelScheduleActivity$$Lambda$6(ChannelScheduleActivity channelScheduleActivity) {
        this.arg$1 = channelScheduleActivity;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$6(channelScheduleActivity);
    }

    public static Action1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$6(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // The Pair is passed on unchanged; its element types are not checked here, only the outer
        // cast to Pair.
        this.arg$1._lambda$getGenrePositionStream$6((Pair) obj);
    }
}
