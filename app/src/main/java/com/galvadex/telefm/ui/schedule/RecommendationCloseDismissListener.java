/*
 * A single shared, stateless listener that sends each dismissed PopupMenu to the static
 * DayScheduleAdapter._lambda$showRecommendationClosePopupMenu$28.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.widget.PopupMenu;

import java.lang.invoke.LambdaForm$Hidden;

final class RecommendationCloseDismissListener implements PopupMenu.OnDismissListener {
    /**
     * Built eagerly when the class loads, and lambdaFactory$ always returns this one instance, so
     * it can serve any number of menus.
     */
    private static final RecommendationCloseDismissListener instance = new RecommendationCloseDismissListener();

    private RecommendationCloseDismissListener() {
    }

    public static PopupMenu.OnDismissListener lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onDismiss(PopupMenu popupMenu) {
        DayScheduleAdapter._lambda$showRecommendationClosePopupMenu$28(popupMenu);
    }
}
