/*
 * Func1 with no captured state, shared as one static instance, that casts its argument to Boolean
 * and returns what the static _lambda$sendChannelStat$35 returns.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$33 implements Func1 {
    private static final ChannelScheduleActivity$$Lambda$33 instance = new ChannelScheduleActivity$$Lambda$33();

    private ChannelScheduleActivity$$Lambda$33() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        // A non-Boolean argument fails with ClassCastException here, before the target method
        // runs.
        return ChannelScheduleActivity._lambda$sendChannelStat$35((Boolean) obj);
    }
}
