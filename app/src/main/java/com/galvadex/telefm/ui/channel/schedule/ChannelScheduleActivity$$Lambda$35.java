/*
 * Func0 that holds an activity and an ImmutableTriple and, when called, returns whatever the
 * activity's _lambda$null$27 produces for that triple.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import org.apache.commons.lang3.tuple.ImmutableTriple;

import rx.functions.Func0;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$35 implements Func0 {
    private final ChannelScheduleActivity arg$1;
    /**
     * Captured once in the factory call, so every call of this Func0 sees the same triple.
     */
    private final ImmutableTriple arg$2;

    private ChannelScheduleActivity$$Lambda$35(ChannelScheduleActivity channelScheduleActivity, ImmutableTriple immutableTriple) {
        this.arg$1 = channelScheduleActivity;
        this.arg$2 = immutableTriple;
    }

    private static Func0 get$Lambda(ChannelScheduleActivity channelScheduleActivity, ImmutableTriple immutableTriple) {
        return new ChannelScheduleActivity$$Lambda$35(channelScheduleActivity, immutableTriple);
    }

    public static Func0 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity, ImmutableTriple immutableTriple) {
        // Each call creates a separate instance, so two triples never share one Func0.
        return new ChannelScheduleActivity$$Lambda$35(channelScheduleActivity, immutableTriple);
    }

    @Override
    @LambdaForm$Hidden
    public Object call() {
        // The work is done at call time, not at construction, so the result reflects the
        // activity's state when call runs.
        return this.arg$1._lambda$null$27(this.arg$2);
    }
}
