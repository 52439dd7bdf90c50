/*
 * Combines an EntryFactoryParams with a Recommendations value through the static
 * DayScheduleFragment._lambda$onViewCreated$19 and returns that method's result.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.pojo.recommendation.Recommendations;
import com.galvadex.telefm.ui.schedule.entry.EntryFactoryParams;

import rx.functions.Func2;

final class DayScheduleFragment$$Lambda$18 implements Func2 {
    /**
     * A single instance serves all callers because nothing is captured.
     */
    private static final DayScheduleFragment$$Lambda$18 instance = new DayScheduleFragment$$Lambda$18();

    private DayScheduleFragment$$Lambda$18() {
    }

    public static Func2 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj, Object obj2) {
        return DayScheduleFragment._lambda$onViewCreated$19((EntryFactoryParams) obj, (Recommendations) obj2);
    }
}
