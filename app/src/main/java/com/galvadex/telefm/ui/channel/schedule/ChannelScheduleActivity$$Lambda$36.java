/*
 * Func2 that binds a list at creation time and merges it with each Boolean and List pair it
 * receives, by handing all three to the static _lambda$null$20.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

import rx.functions.Func2;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$36 implements Func2 {
    private final List arg$1;

    private ChannelScheduleActivity$$Lambda$36(List list) {
        this.arg$1 = list;
    }

    private static Func2 get$Lambda(List list) {
        return new ChannelScheduleActivity$$Lambda$36(list);
    }

    public static Func2 lambdaFactory$(List list) {
        return new ChannelScheduleActivity$$Lambda$36(list);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj, Object obj2) {
        // The captured list always goes first, then the Boolean from the first argument and the
        // list from the second; swapping the inputs would fail the casts.
        return ChannelScheduleActivity._lambda$null$20(this.arg$1, (Boolean) obj, (List) obj2);
    }
}
