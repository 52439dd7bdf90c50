/*
 * Routes a child click index to an instance handler on DayScheduleAdapter and adds the
 * AppCompatActivity and NavigationController captured when the listener was made. Because it holds
 * the activity, the listener keeps that activity reachable for as long as the listener itself is
 * referenced.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.lang.invoke.LambdaForm$Hidden;

final class ChildClickNew22Listener implements OnChildClickListener {
    private final DayScheduleAdapter adapter;
    private final AppCompatActivity activity;
    private final NavigationController navigationController;

    private ChildClickNew22Listener(DayScheduleAdapter dayScheduleAdapter, AppCompatActivity appCompatActivity, NavigationController navigationController) {
        this.adapter = dayScheduleAdapter;
        this.activity = appCompatActivity;
        this.navigationController = navigationController;
    }

    private static OnChildClickListener get$Lambda(DayScheduleAdapter dayScheduleAdapter, AppCompatActivity appCompatActivity, NavigationController navigationController) {
        return new ChildClickNew22Listener(dayScheduleAdapter, appCompatActivity, navigationController);
    }

    public static OnChildClickListener lambdaFactory$(DayScheduleAdapter dayScheduleAdapter, AppCompatActivity appCompatActivity, NavigationController navigationController) {
        return new ChildClickNew22Listener(dayScheduleAdapter, appCompatActivity, navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(int i) {
        // The index is the only value that changes per click. The activity and controller are the
        // same on every call from this instance, and the handler receives them before the index.
        this.adapter._lambda$new$22(this.activity, this.navigationController, i);
    }
}
