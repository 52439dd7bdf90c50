/*
 * Wraps a no-argument callback that, when called, runs the adapter's
 * _lambda$closeAllRecommendations$30 handler on the DayScheduleAdapter it was built with. Holding
 * the adapter keeps it reachable until the callback is dropped.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class CloseAllRecommendationsCallback implements VoidFunc0 {
    private final DayScheduleAdapter adapter;

    private CloseAllRecommendationsCallback(DayScheduleAdapter dayScheduleAdapter) {
        this.adapter = dayScheduleAdapter;
    }

    private static VoidFunc0 get$Lambda(DayScheduleAdapter dayScheduleAdapter) {
        return new CloseAllRecommendationsCallback(dayScheduleAdapter);
    }

    public static VoidFunc0 lambdaFactory$(DayScheduleAdapter dayScheduleAdapter) {
        return new CloseAllRecommendationsCallback(dayScheduleAdapter);
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        // The adapter is the only thing captured, so repeated calls send the handler nothing that
        // varies.
        this.adapter._lambda$closeAllRecommendations$30();
    }
}
