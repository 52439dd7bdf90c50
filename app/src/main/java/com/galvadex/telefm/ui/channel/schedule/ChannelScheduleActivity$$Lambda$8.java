/*
 * Func1 with no captured state, shared as one static instance, that maps an Integer through the
 * static _lambda$getTimesPositionStream$8.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$8 implements Func1 {
    private static final ChannelScheduleActivity$$Lambda$8 instance = new ChannelScheduleActivity$$Lambda$8();

    private ChannelScheduleActivity$$Lambda$8() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        // An argument that is not an Integer throws ClassCastException at this cast.
        return ChannelScheduleActivity._lambda$getTimesPositionStream$8((Integer) obj);
    }
}
