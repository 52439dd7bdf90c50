/*
 * Turns a DayScheduleFragment into an Android View.OnClickListener whose clicks go to the
 * fragment's _lambda$initMiscViews$44, together with the clicked view.
 */
package com.galvadex.telefm.ui.schedule;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleFragment$$Lambda$41 implements View.OnClickListener {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$41(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static View.OnClickListener get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$41(dayScheduleFragment);
    }

    /**
     * Builds a new listener per call, each holding the given fragment.
     */
    public static View.OnClickListener lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$41(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The View that Android supplies is passed through without a cast or check.
        this.arg$1._lambda$initMiscViews$44(view);
    }
}
