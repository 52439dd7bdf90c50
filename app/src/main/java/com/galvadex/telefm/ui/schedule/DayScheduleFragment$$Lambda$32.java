/*
 * Bridges an RxJava Action1 to DayScheduleViewModel.timeRangeFilter, so each emitted item is
 * forwarded to the view model bound by lambdaFactory$.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.pojo.filter.TimeFilterRange;
import com.galvadex.telefm.viewmodel.schedule.DayScheduleViewModel;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$32 implements Action1 {
    /**
     * Fixed at construction; every call reaches this same view model.
     */
    private final DayScheduleViewModel arg$1;

    private DayScheduleFragment$$Lambda$32(DayScheduleViewModel dayScheduleViewModel) {
        this.arg$1 = dayScheduleViewModel;
    }

    private static Action1 get$Lambda(DayScheduleViewModel dayScheduleViewModel) {
        return new DayScheduleFragment$$Lambda$32(dayScheduleViewModel);
    }

    public static Action1 lambdaFactory$(DayScheduleViewModel dayScheduleViewModel) {
        return new DayScheduleFragment$$Lambda$32(dayScheduleViewModel);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // Each item must be a TimeFilterRange or the cast throws ClassCastException; a null item
        // is passed on as null.
        this.arg$1.timeRangeFilter((TimeFilterRange) obj);
    }
}
