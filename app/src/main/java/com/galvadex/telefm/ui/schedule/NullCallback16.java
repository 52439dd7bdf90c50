/*
 * Stores two strings, a NavigationController and an int so that a no-argument callback can later
 * pass them to the static DayScheduleAdapter._lambda$null$16. Nothing is computed until call()
 * runs.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class NullCallback16 implements VoidFunc0 {
    private final String first;
    private final String second;
    private final NavigationController navigationController;
    private final int value;

    private NullCallback16(String str, String str2, NavigationController navigationController, int i) {
        this.first = str;
        this.second = str2;
        this.navigationController = navigationController;
        this.value = i;
    }

    private static VoidFunc0 get$Lambda(String str, String str2, NavigationController navigationController, int i) {
        return new NullCallback16(str, str2, navigationController, i);
    }

    public static VoidFunc0 lambdaFactory$(String str, String str2, NavigationController navigationController, int i) {
        return new NullCallback16(str, str2, navigationController, i);
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        // The order must match the handler's parameters: both strings first, in the order given to
        // the constructor, then the controller, then the int. Swapping first and second would
        // still compile but would pass the wrong values.
        DayScheduleAdapter._lambda$null$16(this.first, this.second, this.navigationController, this.value);
    }
}
