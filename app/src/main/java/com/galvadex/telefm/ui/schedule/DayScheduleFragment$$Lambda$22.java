/*
 * Transforms a List into a new value through the static
 * DayScheduleFragment._lambda$onViewCreated$23, with no fragment instance captured.
 */
package com.galvadex.telefm.ui.schedule;

import java.util.List;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$22 implements Func1 {
    /**
     * One shared instance is enough because the function holds no state.
     */
    private static final DayScheduleFragment$$Lambda$22 instance = new DayScheduleFragment$$Lambda$22();

    private DayScheduleFragment$$Lambda$22() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return DayScheduleFragment._lambda$onViewCreated$23((List) obj);
    }
}
