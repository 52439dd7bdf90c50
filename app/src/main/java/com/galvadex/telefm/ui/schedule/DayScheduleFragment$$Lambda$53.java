/*
 * Supplies a value on demand as an RxJava Func0: each call asks the bound fragment's
 * _lambda$null$26 and returns its result.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func0;

final class DayScheduleFragment$$Lambda$53 implements Func0 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$53(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Func0 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$53(dayScheduleFragment);
    }

    /**
     * Each call binds a new supplier to the given fragment.
     */
    public static Func0 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$53(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public Object call() {
        // Nothing is cached, so every call runs the fragment method again.
        return this.arg$1._lambda$null$26();
    }
}
