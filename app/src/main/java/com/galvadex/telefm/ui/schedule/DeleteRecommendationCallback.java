/*
 * Defers a call to the adapter's _lambda$deleteRecommendation$29 handler until call() runs,
 * remembering the position given at creation.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class DeleteRecommendationCallback implements VoidFunc0 {
    private final DayScheduleAdapter adapter;
    /**
     * Stored as given and never rechecked, so if the adapter's items shift between creation and
     * call(), this value still refers to the original index.
     */
    private final int position;

    private DeleteRecommendationCallback(DayScheduleAdapter dayScheduleAdapter, int i) {
        this.adapter = dayScheduleAdapter;
        this.position = i;
    }

    private static VoidFunc0 get$Lambda(DayScheduleAdapter dayScheduleAdapter, int i) {
        return new DeleteRecommendationCallback(dayScheduleAdapter, i);
    }

    public static VoidFunc0 lambdaFactory$(DayScheduleAdapter dayScheduleAdapter, int i) {
        return new DeleteRecommendationCallback(dayScheduleAdapter, i);
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        this.adapter._lambda$deleteRecommendation$29(this.position);
    }
}
