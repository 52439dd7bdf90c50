/*
 * Joins four inputs into one result: an Integer, a DayScheduleViewModel.ScheduleViewParams, a
 * Boolean and a DictionaryModel.Dictionaries are passed to _lambda$onViewCreated$15 on the
 * captured fragment, and its return value is passed on.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.viewmodel.schedule.DayScheduleViewModel;

import rx.functions.Func4;

final class DayScheduleFragment$$Lambda$14 implements Func4 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$14(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Func4 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$14(dayScheduleFragment);
    }

    public static Func4 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$14(dayScheduleFragment);
    }

    /**
     * Each position has its own cast, so the inputs must arrive in this order; a Boolean in the
     * second slot fails at the ScheduleViewParams cast.
     */
    public Object call(Object obj, Object obj2, Object obj3, Object obj4) {
        return this.arg$1._lambda$onViewCreated$15((Integer) obj, (DayScheduleViewModel.ScheduleViewParams) obj2, (Boolean) obj3, (DictionaryModel.Dictionaries) obj4);
    }
}
