/*
 * Delivers each Apache Commons ImmutablePair emitted by an RxJava stream to the bound fragment's
 * _lambda$onStart$4, as an Action1.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$4 implements Action1 {
    /**
     * Bound once in the constructor; every pair goes to this fragment.
     */
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$4(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$4(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$4(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // The raw ImmutablePair cast leaves the pair's element types unchecked here; only a
        // non-pair item throws ClassCastException.
        this.arg$1._lambda$onStart$4((ImmutablePair) obj);
    }
}
