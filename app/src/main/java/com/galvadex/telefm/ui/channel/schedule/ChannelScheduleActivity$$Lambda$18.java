/*
 * Maps each ScheduleModel.TheChannelSchedule from an RxJava stream through the static
 * ChannelScheduleActivity._lambda$getStream$18, keeping no activity reference.
 */
package com.galvadex.telefm.ui.channel.schedule;

import com.galvadex.telefm.model.ScheduleModel;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class ChannelScheduleActivity$$Lambda$18 implements Func1 {
    /**
     * One shared instance suffices because the function holds no state.
     */
    private static final ChannelScheduleActivity$$Lambda$18 instance = new ChannelScheduleActivity$$Lambda$18();

    private ChannelScheduleActivity$$Lambda$18() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object value) {
        // A value of another type fails the cast.
        return ChannelScheduleActivity._lambda$getStream$18((ScheduleModel.TheChannelSchedule) value);
    }
}
