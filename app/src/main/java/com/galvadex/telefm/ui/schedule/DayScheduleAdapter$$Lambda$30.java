/*
 * Stores a DayScheduleAdapter, an int position and a NavigationController, and on call() invokes
 * the adapter's _lambda$null$3 with the position and the controller. As a VoidFunc0 it takes no
 * input when run, so everything the target needs must be fixed when lambdaFactory$ builds it.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleAdapter$$Lambda$30 implements VoidFunc0 {
    private final DayScheduleAdapter arg$1;
    private final int arg$2;
    private final NavigationController arg$3;
    private DayScheduleAdapter$$Lambda$30(DayScheduleAdapter dayScheduleAdapter, int position, NavigationController navigationController) {
        this.arg$1 = dayScheduleAdapter;
        this.arg$2 = position;
        this.arg$3 = navigationController;
    }

    private static VoidFunc0 get$Lambda(DayScheduleAdapter dayScheduleAdapter, int position, NavigationController navigationController) {
        return new DayScheduleAdapter$$Lambda$30(dayScheduleAdapter, position, navigationController);
    }

    public static VoidFunc0 lambdaFactory$(DayScheduleAdapter dayScheduleAdapter, int position, NavigationController navigationController) {
        return new DayScheduleAdapter$$Lambda$30(dayScheduleAdapter, position, navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        // The adapter is the receiver, not an argument. A null arg$1 therefore fails here with a
        // NullPointerException rather than at construction.
        this.arg$1._lambda$null$3(this.arg$2, this.arg$3);
    }
}
