/*
 * Implements DayScheduleAdapter.OnShowUserTitleDialogCallback by forwarding each request to the
 * bound fragment's _lambda$onCreate$45, so the adapter reaches the fragment through its own
 * callback type.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleFragment$$Lambda$42 implements DayScheduleAdapter.OnShowUserTitleDialogCallback {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$42(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static DayScheduleAdapter.OnShowUserTitleDialogCallback get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$42(dayScheduleFragment);
    }

    public static DayScheduleAdapter.OnShowUserTitleDialogCallback lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$42(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void showUserTitleDialog(int i, int i2, String str) {
        // Both ints and the String are passed in the order they arrive; nothing is checked or
        // converted here, so a null String reaches the fragment.
        this.arg$1._lambda$onCreate$45(i, i2, str);
    }
}
