/*
 * Func2 with no captured state, kept as one shared instance, that combines an Integer and a List
 * through the static _lambda$getGenrePositionStream$5.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

import rx.functions.Func2;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$5 implements Func2 {
    private static final ChannelScheduleActivity$$Lambda$5 instance = new ChannelScheduleActivity$$Lambda$5();

    private ChannelScheduleActivity$$Lambda$5() {
    }

    public static Func2 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj, Object obj2) {
        // Argument order matters: the first value must be an Integer and the second a List, or the
        // casts fail.
        return ChannelScheduleActivity._lambda$getGenrePositionStream$5((Integer) obj, (List) obj2);
    }
}
