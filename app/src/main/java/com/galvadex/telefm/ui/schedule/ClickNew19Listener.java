/*
 * Handles a no-argument click by calling a static DayScheduleAdapter handler with the one
 * NavigationController captured when the listener was built.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnClickListener;

import java.lang.invoke.LambdaForm$Hidden;

final class ClickNew19Listener implements OnClickListener {
    private final NavigationController navigationController;

    private ClickNew19Listener(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    private static OnClickListener get$Lambda(NavigationController navigationController) {
        return new ClickNew19Listener(navigationController);
    }

    public static OnClickListener lambdaFactory$(NavigationController navigationController) {
        return new ClickNew19Listener(navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick() {
        // onClick carries no data, so the captured controller is the only input the handler gets
        // from this listener.
        DayScheduleAdapter._lambda$new$19(this.navigationController);
    }
}
