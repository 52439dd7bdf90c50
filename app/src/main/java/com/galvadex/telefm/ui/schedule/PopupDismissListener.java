/*
 * Passes each dismissed PopupMenu to the static DayScheduleAdapter._lambda$showPopupMenu$26.
 * Because it holds no state, it is created once and shared.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.widget.PopupMenu;

import java.lang.invoke.LambdaForm$Hidden;

final class PopupDismissListener implements PopupMenu.OnDismissListener {
    private static final PopupDismissListener instance = new PopupDismissListener();

    private PopupDismissListener() {
    }

    public static PopupMenu.OnDismissListener lambdaFactory$() {
        // Every call returns the same object, so registering it on many menus creates no new
        // instances.
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onDismiss(PopupMenu popupMenu) {
        DayScheduleAdapter._lambda$showPopupMenu$26(popupMenu);
    }
}
