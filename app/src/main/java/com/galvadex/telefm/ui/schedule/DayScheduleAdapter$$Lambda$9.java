/*
 * Holds a single NavigationController and, when its no-argument OnClickListener fires, passes it
 * to the static DayScheduleAdapter._lambda$new$12. The click supplies no data, so the controller
 * captured by lambdaFactory$ is all the target receives.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnClickListener;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleAdapter$$Lambda$9 implements OnClickListener {
    private final NavigationController arg$1;
    private DayScheduleAdapter$$Lambda$9(NavigationController navigationController) {
        this.arg$1 = navigationController;
    }

    private static OnClickListener get$Lambda(NavigationController navigationController) {
        return new DayScheduleAdapter$$Lambda$9(navigationController);
    }

    public static OnClickListener lambdaFactory$(NavigationController navigationController) {
        return new DayScheduleAdapter$$Lambda$9(navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick() {
        // This runs again on every click with the same stored controller.
        DayScheduleAdapter._lambda$new$12(this.arg$1);
    }
}
