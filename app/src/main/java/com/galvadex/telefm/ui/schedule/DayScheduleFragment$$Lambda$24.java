/*
 * Combines a List and a Boolean into one result by calling _lambda$onViewCreated$25 on the
 * captured DayScheduleFragment.
 */
package com.galvadex.telefm.ui.schedule;

import java.util.List;

import rx.functions.Func2;

final class DayScheduleFragment$$Lambda$24 implements Func2 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$24(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Func2 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$24(dayScheduleFragment);
    }

    public static Func2 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$24(dayScheduleFragment);
    }

    /**
     * The order is fixed: the List must come first and the Boolean second, or a cast throws
     * ClassCastException; the List's element types are not checked.
     */
    public Object call(Object obj, Object obj2) {
        return this.arg$1._lambda$onViewCreated$25((List) obj, (Boolean) obj2);
    }
}
