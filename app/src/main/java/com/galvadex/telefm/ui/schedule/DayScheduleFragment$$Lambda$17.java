/*
 * Combines an EntryFactoryParams with a TimeFilterRange through the static
 * DayScheduleFragment._lambda$onViewCreated$18 and returns the result.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.pojo.filter.TimeFilterRange;
import com.galvadex.telefm.ui.schedule.entry.EntryFactoryParams;

import rx.functions.Func2;

final class DayScheduleFragment$$Lambda$17 implements Func2 {
    /**
     * Shared by every caller of lambdaFactory$; this is safe to share only because the class has
     * no fields besides this one.
     */
    private static final DayScheduleFragment$$Lambda$17 instance = new DayScheduleFragment$$Lambda$17();

    private DayScheduleFragment$$Lambda$17() {
    }

    public static Func2 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj, Object obj2) {
        return DayScheduleFragment._lambda$onViewCreated$18((EntryFactoryParams) obj, (TimeFilterRange) obj2);
    }
}
