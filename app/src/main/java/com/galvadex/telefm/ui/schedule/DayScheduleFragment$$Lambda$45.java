/*
 * Implements DayScheduleAdapter.OnPerformDeleteAllRecommendationsCallback by calling the bound
 * fragment's _lambda$onCreate$50 each time the adapter invokes performDeleteAllRecommendations.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleFragment$$Lambda$45 implements DayScheduleAdapter.OnPerformDeleteAllRecommendationsCallback {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$45(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static DayScheduleAdapter.OnPerformDeleteAllRecommendationsCallback get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$45(dayScheduleFragment);
    }

    /**
     * Builds a new callback per call, each tied to the fragment given.
     */
    public static DayScheduleAdapter.OnPerformDeleteAllRecommendationsCallback lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$45(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void performDeleteAllRecommendations() {
        // The request carries no arguments, so the fragment learns only that the callback fired.
        this.arg$1._lambda$onCreate$50();
    }
}
