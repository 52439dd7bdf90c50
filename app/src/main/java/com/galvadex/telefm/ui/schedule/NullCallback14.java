/*
 * Packs a string, a NavigationController and an int into a no-argument callback. When called, it
 * invokes the static DayScheduleAdapter._lambda$null$14 with them in the order text, controller,
 * value.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class NullCallback14 implements VoidFunc0 {
    /**
     * All three fields are fixed at construction, so the callback passes the same values every
     * time call() runs.
     */
    private final String text;
    private final NavigationController navigationController;
    private final int value;

    private NullCallback14(String str, NavigationController navigationController, int i) {
        this.text = str;
        this.navigationController = navigationController;
        this.value = i;
    }

    private static VoidFunc0 get$Lambda(String str, NavigationController navigationController, int i) {
        return new NullCallback14(str, navigationController, i);
    }

    public static VoidFunc0 lambdaFactory$(String str, NavigationController navigationController, int i) {
        return new NullCallback14(str, navigationController, i);
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        DayScheduleAdapter._lambda$null$14(this.text, this.navigationController, this.value);
    }
}
