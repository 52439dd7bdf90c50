/*
 * Implements DayScheduleAdapter.OnShowTimeShiftDialogCallback: each showTimeShiftDialog call from
 * the adapter goes, with its int, Channel and second int, to the bound fragment's
 * _lambda$onCreate$51.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.pojo.dictionaries.Channel;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleFragment$$Lambda$46 implements DayScheduleAdapter.OnShowTimeShiftDialogCallback {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$46(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static DayScheduleAdapter.OnShowTimeShiftDialogCallback get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$46(dayScheduleFragment);
    }

    public static DayScheduleAdapter.OnShowTimeShiftDialogCallback lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$46(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void showTimeShiftDialog(int i, Channel channel, int i2) {
        // Arguments keep their order, so the two ints stay on either side of the Channel; none are
        // checked, and a null Channel reaches the fragment.
        this.arg$1._lambda$onCreate$51(i, channel, i2);
    }
}
