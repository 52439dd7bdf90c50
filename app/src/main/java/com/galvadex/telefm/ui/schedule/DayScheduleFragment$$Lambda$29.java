/*
 * Feeds each Integer from an RxJava stream into DayScheduleViewModel.genre, so the stream drives
 * the view model directly rather than going through the fragment.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.viewmodel.schedule.DayScheduleViewModel;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$29 implements Action1 {
    /**
     * The view model is captured once here, so every value goes to this one instance even if the
     * view model is replaced elsewhere later.
     */
    private final DayScheduleViewModel arg$1;

    private DayScheduleFragment$$Lambda$29(DayScheduleViewModel dayScheduleViewModel) {
        this.arg$1 = dayScheduleViewModel;
    }

    private static Action1 get$Lambda(DayScheduleViewModel dayScheduleViewModel) {
        return new DayScheduleFragment$$Lambda$29(dayScheduleViewModel);
    }

    public static Action1 lambdaFactory$(DayScheduleViewModel dayScheduleViewModel) {
        return new DayScheduleFragment$$Lambda$29(dayScheduleViewModel);
    }

    /**
     * A non-Integer value fails the cast and never reaches genre.
     */
    public void call(Object obj) {
        this.arg$1.genre((Integer) obj);
    }
}
