/*
 * Delivers each List from an RxJava stream to _lambda$onViewCreated$28 on the DayScheduleFragment
 * instance held by this action.
 */
package com.galvadex.telefm.ui.schedule;

import java.util.List;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$25 implements Action1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$25(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$25(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$25(dayScheduleFragment);
    }

    /**
     * The raw List cast accepts any List contents, so only a non-List value fails here.
     */
    public void call(Object obj) {
        this.arg$1._lambda$onViewCreated$28((List) obj);
    }
}
