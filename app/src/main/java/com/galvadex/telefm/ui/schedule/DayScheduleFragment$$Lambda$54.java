/*
 * Applies a captured List to each DayScheduleAdapter emitted to this RxJava Action1, by calling
 * the static DayScheduleFragment._lambda$null$27 with both.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$54 implements Action1 {
    /**
     * Holds the List reference passed to the constructor, not a copy, so later changes to that
     * list are seen at call time.
     */
    private final List arg$1;

    private DayScheduleFragment$$Lambda$54(List list) {
        this.arg$1 = list;
    }

    private static Action1 get$Lambda(List list) {
        return new DayScheduleFragment$$Lambda$54(list);
    }

    public static Action1 lambdaFactory$(List list) {
        return new DayScheduleFragment$$Lambda$54(list);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        DayScheduleFragment._lambda$null$27(this.arg$1, (DayScheduleAdapter) obj);
    }
}
