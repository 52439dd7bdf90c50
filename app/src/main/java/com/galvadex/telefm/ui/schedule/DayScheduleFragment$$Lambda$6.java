/*
 * An Action1 that delivers ImmutablePair values to one fragment. Every lambdaFactory$ call makes a
 * fresh instance holding its DayScheduleFragment, and call hands each pair to that fragment's
 * _lambda$onViewCreated$6.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$6 implements Action1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$6(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$6(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$6(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // The cast is to the raw ImmutablePair, so the types of the left and right elements are
        // not checked at this point.
        this.arg$1._lambda$onViewCreated$6((ImmutablePair) obj);
    }
}
