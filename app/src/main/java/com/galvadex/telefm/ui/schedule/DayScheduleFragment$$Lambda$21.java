/*
 * Passes each List from an RxJava stream to _lambda$onViewCreated$22 on the DayScheduleFragment
 * instance captured at construction.
 */
package com.galvadex.telefm.ui.schedule;

import java.util.List;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$21 implements Action1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$21(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$21(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$21(dayScheduleFragment);
    }

    /**
     * A raw cast: it checks only that obj is a List, not what the List holds, so a wrong element
     * type surfaces later inside the fragment.
     */
    public void call(Object obj) {
        this.arg$1._lambda$onViewCreated$22((List) obj);
    }
}
