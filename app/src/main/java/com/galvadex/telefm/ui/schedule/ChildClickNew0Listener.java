/*
 * Binds a click on a child position to the adapter that built the listener, along with a
 * NavigationController and a long id fixed at construction. Each click calls the adapter's
 * instance handler with the controller, the id and the clicked index, in that order.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.lang.invoke.LambdaForm$Hidden;

final class ChildClickNew0Listener implements OnChildClickListener {
    private final DayScheduleAdapter adapter;
    private final NavigationController navigationController;
    /**
     * Captured once per listener, so rows that need different ids each need their own listener
     * instance.
     */
    private final long id;

    private ChildClickNew0Listener(DayScheduleAdapter dayScheduleAdapter, NavigationController navigationController, long j) {
        this.adapter = dayScheduleAdapter;
        this.navigationController = navigationController;
        this.id = j;
    }

    private static OnChildClickListener get$Lambda(DayScheduleAdapter dayScheduleAdapter, NavigationController navigationController, long j) {
        return new ChildClickNew0Listener(dayScheduleAdapter, navigationController, j);
    }

    public static OnChildClickListener lambdaFactory$(DayScheduleAdapter dayScheduleAdapter, NavigationController navigationController, long j) {
        return new ChildClickNew0Listener(dayScheduleAdapter, navigationController, j);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(int i) {
        this.adapter._lambda$new$0(this.navigationController, this.id, i);
    }
}
