/*
 * Implements DayScheduleAdapter.OnPerformDeleteChannelCallback: each performDeleteChannel call
 * from the adapter is routed, with its int argument, to the bound fragment's _lambda$onCreate$46.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleFragment$$Lambda$43 implements DayScheduleAdapter.OnPerformDeleteChannelCallback {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$43(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static DayScheduleAdapter.OnPerformDeleteChannelCallback get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$43(dayScheduleFragment);
    }

    /**
     * Returns a new callback for each call; callers see only the adapter's interface type, not
     * this class.
     */
    public static DayScheduleAdapter.OnPerformDeleteChannelCallback lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$43(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void performDeleteChannel(int i) {
        // The int is forwarded unchanged, with no range check.
        this.arg$1._lambda$onCreate$46(i);
    }
}
