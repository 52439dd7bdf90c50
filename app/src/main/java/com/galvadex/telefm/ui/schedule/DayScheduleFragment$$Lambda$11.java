/*
 * Combines two Boolean values into one result by handing both to _lambda$onViewCreated$12 on the
 * captured DayScheduleFragment and returning whatever it returns.
 */
package com.galvadex.telefm.ui.schedule;

import rx.functions.Func2;

final class DayScheduleFragment$$Lambda$11 implements Func2 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$11(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Func2 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$11(dayScheduleFragment);
    }

    public static Func2 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$11(dayScheduleFragment);
    }

    /**
     * Argument order is kept, with obj as the first parameter and obj2 as the second; both are
     * Boolean, so swapped inputs would pass the casts unnoticed.
     */
    public Object call(Object obj, Object obj2) {
        return this.arg$1._lambda$onViewCreated$12((Boolean) obj, (Boolean) obj2);
    }
}
