/*
 * Maps each ImmutablePair from an RxJava stream through the static
 * ChannelScheduleActivity._lambda$getTimesPositionStream$13, keeping no reference to any activity.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.functions.Func1;

final class ChannelScheduleActivity$$Lambda$13 implements Func1 {
    /**
     * A single stateless instance, handed out by every lambdaFactory$ call.
     */
    private static final ChannelScheduleActivity$$Lambda$13 instance = new ChannelScheduleActivity$$Lambda$13();

    private ChannelScheduleActivity$$Lambda$13() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object value) {
        // Other value types fail the cast.
        return ChannelScheduleActivity._lambda$getTimesPositionStream$13((ImmutablePair) value);
    }
}
