package com.galvadex.telefm.model.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.util.net.NetUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Connectivity broadcast receiver behind the "network_state" stream (TvizApp registers it for
 * CONNECTIVITY_ACTION). A subscriber gets the current state first, then every change.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final BehaviorSubject<Boolean> state = BehaviorSubject.create();

    @Override
    public void onReceive(Context context, Intent intent) {
        state.onNext(NetUtils.isOnline(context));
    }

    public Observable<Boolean> getState() {
        // No broadcast yet: the state is read once from the application's context.
        if (!state.hasValue()) {
            state.onNext(NetUtils.isOnline(TvizApp.getApp()));
        }
        return state.asObservable();
    }
}
