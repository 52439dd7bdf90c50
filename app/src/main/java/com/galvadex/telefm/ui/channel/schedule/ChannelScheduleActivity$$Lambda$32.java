/*
 * Wraps a no-argument call to the activity's _lambda$getEventHandler$34 as a Runnable. Only the
 * activity reference is held, so each run calls back into that same activity object.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$32 implements Runnable {
    private final ChannelScheduleActivity arg$1;

    private ChannelScheduleActivity$$Lambda$32(ChannelScheduleActivity channelScheduleActivity) {
        this.arg$1 = channelScheduleActivity;
    }

    private static Runnable get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$32(channelScheduleActivity);
    }

    public static Runnable lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$32(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Runs on whatever thread invokes run; the wrapper itself adds no threading or checks.
        this.arg$1._lambda$getEventHandler$34();
    }
}
