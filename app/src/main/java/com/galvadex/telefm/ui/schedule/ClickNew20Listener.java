/*
 * Handles a no-argument click by passing the NavigationController fixed at construction to a
 * static DayScheduleAdapter handler, which is a different handler from the one ClickNew19Listener
 * calls.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnClickListener;

import java.lang.invoke.LambdaForm$Hidden;

final class ClickNew20Listener implements OnClickListener {
    private final NavigationController navigationController;

    private ClickNew20Listener(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    private static OnClickListener get$Lambda(NavigationController navigationController) {
        return new ClickNew20Listener(navigationController);
    }

    public static OnClickListener lambdaFactory$(NavigationController navigationController) {
        return new ClickNew20Listener(navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick() {
        // With no click data, every call from one instance passes the identical controller.
        DayScheduleAdapter._lambda$new$20(this.navigationController);
    }
}
