/*
 * Forwards a click reported through OnClickForDisabledVideo, carrying a string and an int, to a
 * static DayScheduleAdapter handler together with the NavigationController captured at
 * construction.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnClickForDisabledVideo;

import java.lang.invoke.LambdaForm$Hidden;

final class DisabledVideoNew18Listener implements OnClickForDisabledVideo {
    private final NavigationController navigationController;

    private DisabledVideoNew18Listener(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    private static OnClickForDisabledVideo get$Lambda(NavigationController navigationController) {
        return new DisabledVideoNew18Listener(navigationController);
    }

    public static OnClickForDisabledVideo lambdaFactory$(NavigationController navigationController) {
        return new DisabledVideoNew18Listener(navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(String str, int i) {
        // The controller is placed first, so the handler receives controller, string and int in
        // that order.
        DayScheduleAdapter._lambda$new$18(this.navigationController, str, i);
    }
}
