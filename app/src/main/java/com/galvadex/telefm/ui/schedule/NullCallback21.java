/*
 * Defers a call to the adapter's instance handler _lambda$null$21, passing the position and
 * NavigationController stored at construction. The constructor takes adapter, position and
 * controller, and the handler receives position before controller.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class NullCallback21 implements VoidFunc0 {
    private final DayScheduleAdapter adapter;
    /**
     * Saved once, so call() uses this value even if the adapter's contents have changed since the
     * callback was built.
     */
    private final int position;
    private final NavigationController navigationController;

    private NullCallback21(DayScheduleAdapter dayScheduleAdapter, int i, NavigationController navigationController) {
        this.adapter = dayScheduleAdapter;
        this.position = i;
        this.navigationController = navigationController;
    }

    private static VoidFunc0 get$Lambda(DayScheduleAdapter dayScheduleAdapter, int i, NavigationController navigationController) {
        return new NullCallback21(dayScheduleAdapter, i, navigationController);
    }

    public static VoidFunc0 lambdaFactory$(DayScheduleAdapter dayScheduleAdapter, int i, NavigationController navigationController) {
        return new NullCallback21(dayScheduleAdapter, i, navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        this.adapter._lambda$null$21(this.position, this.navigationController);
    }
}
