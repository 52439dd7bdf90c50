/*
 * Holds four strings, a NavigationController and two ints fixed at creation. When call() runs, it
 * passes all seven unchanged and in the same order to the static
 * DayScheduleAdapter._lambda$null$9. The fields are final, so one object can be invoked any number
 * of times and always delivers identical arguments.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleAdapter$$Lambda$28 implements VoidFunc0 {
    private final String arg$1;
    private final String arg$2;
    private final NavigationController arg$3;
    private final String arg$4;
    private final String arg$5;
    private final int arg$6;
    private final int arg$7;
    private DayScheduleAdapter$$Lambda$28(String first, String second, NavigationController navigationController, String third, String fourth, int firstNumber, int secondNumber) {
        this.arg$1 = first;
        this.arg$2 = second;
        this.arg$3 = navigationController;
        this.arg$4 = third;
        this.arg$5 = fourth;
        this.arg$6 = firstNumber;
        this.arg$7 = secondNumber;
    }

    private static VoidFunc0 get$Lambda(String first, String second, NavigationController navigationController, String third, String fourth, int firstNumber, int secondNumber) {
        return new DayScheduleAdapter$$Lambda$28(first, second, navigationController, third, fourth, firstNumber, secondNumber);
    }

    /**
     * Each call allocates a new instance. Nothing is cached or checked, so null strings or a null
     * controller are stored exactly as given and only surface when the target method uses them.
     */
    public static VoidFunc0 lambdaFactory$(String first, String second, NavigationController navigationController, String third, String fourth, int firstNumber, int secondNumber) {
        return new DayScheduleAdapter$$Lambda$28(first, second, navigationController, third, fourth, firstNumber, secondNumber);
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        // This is a static call, so no adapter instance is held. The argument order must match the
        // target's parameter list.
        DayScheduleAdapter._lambda$null$9(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7);
    }
}
