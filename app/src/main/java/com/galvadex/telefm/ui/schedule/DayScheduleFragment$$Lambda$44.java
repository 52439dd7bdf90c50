/*
 * Implements DayScheduleAdapter.OnPerformDeleteRecommendationCallback, routing each
 * delete-recommendation request from the adapter to the bound fragment's _lambda$onCreate$48.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleFragment$$Lambda$44 implements DayScheduleAdapter.OnPerformDeleteRecommendationCallback {
    /**
     * Every callback made by this object reaches this one fragment.
     */
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$44(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static DayScheduleAdapter.OnPerformDeleteRecommendationCallback get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$44(dayScheduleFragment);
    }

    public static DayScheduleAdapter.OnPerformDeleteRecommendationCallback lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$44(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void performDeleteRecommendation(int i, long j, String str) {
        // The int, long and String keep their order and values; the long is not narrowed, and a
        // null String is passed on.
        this.arg$1._lambda$onCreate$48(i, j, str);
    }
}
