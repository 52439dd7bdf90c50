/*
 * Transforms a List into a new value by calling _lambda$onViewCreated$24 on the captured
 * DayScheduleFragment and returning its result.
 */
package com.galvadex.telefm.ui.schedule;

import java.util.List;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$23 implements Func1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$23(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Func1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$23(dayScheduleFragment);
    }

    public static Func1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$23(dayScheduleFragment);
    }

    /**
     * Only the List type is checked by this raw cast; the element types are not checked here.
     */
    public Object call(Object obj) {
        return this.arg$1._lambda$onViewCreated$24((List) obj);
    }
}
