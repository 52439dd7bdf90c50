/*
 * Forwards each DictionaryModel.Dictionaries item from an RxJava stream to the bound fragment's
 * _lambda$onViewCreated$38, as an Action1 created by lambdaFactory$.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.model.DictionaryModel;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$37 implements Action1 {
    /**
     * The wrapper keeps a reference to this fragment for as long as the wrapper itself lives.
     */
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$37(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$37(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$37(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // Only Dictionaries values fit the cast; anything else throws ClassCastException before
        // the fragment is reached.
        this.arg$1._lambda$onViewCreated$38((DictionaryModel.Dictionaries) obj);
    }
}
