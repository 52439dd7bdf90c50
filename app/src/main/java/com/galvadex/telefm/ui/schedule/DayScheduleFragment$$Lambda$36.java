/*
 * Wraps a DayScheduleFragment as an RxJava Func1: each Boolean item is passed to the fragment's
 * _lambda$onViewCreated$37, and its return value becomes the mapped result.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$36 implements Func1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$36(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Func1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$36(dayScheduleFragment);
    }

    public static Func1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$36(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        // Items must be Boolean or the cast throws ClassCastException; the returned Object is
        // passed on uncast.
        return this.arg$1._lambda$onViewCreated$37((Boolean) obj);
    }
}
