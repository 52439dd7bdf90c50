/*
 * Maps each Boolean to the result of the bound fragment's _lambda$getPing_todayWithOutFilters$42,
 * as an RxJava Func1 built by lambdaFactory$.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$39 implements Func1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$39(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Func1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$39(dayScheduleFragment);
    }

    /**
     * Each call builds a fresh wrapper, so two results are never the same object, even for the
     * same fragment.
     */
    public static Func1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$39(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return this.arg$1._lambda$getPing_todayWithOutFilters$42((Boolean) obj);
    }
}
