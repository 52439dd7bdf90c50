/*
 * Captures an AppCompatActivity and a NavigationController. On each OnClickForBroadcast event it
 * calls the static DayScheduleAdapter._lambda$new$10 with those two, followed by the event's four
 * strings and two ints. No adapter instance is held, so this listener keeps only the activity and
 * the controller alive.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleAdapter$$Lambda$7 implements OnClickForBroadcast {
    private final AppCompatActivity arg$1;
    private final NavigationController arg$2;
    private DayScheduleAdapter$$Lambda$7(AppCompatActivity appCompatActivity, NavigationController navigationController) {
        this.arg$1 = appCompatActivity;
        this.arg$2 = navigationController;
    }

    private static OnClickForBroadcast get$Lambda(AppCompatActivity appCompatActivity, NavigationController navigationController) {
        return new DayScheduleAdapter$$Lambda$7(appCompatActivity, navigationController);
    }

    public static OnClickForBroadcast lambdaFactory$(AppCompatActivity appCompatActivity, NavigationController navigationController) {
        return new DayScheduleAdapter$$Lambda$7(appCompatActivity, navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(String first, String second, String third, String fourth, int firstNumber, int secondNumber) {
        // The captured values lead, and the six event values keep the order in which onClick
        // received them.
        DayScheduleAdapter._lambda$new$10(this.arg$1, this.arg$2, first, second, third, fourth, firstNumber, secondNumber);
    }
}
