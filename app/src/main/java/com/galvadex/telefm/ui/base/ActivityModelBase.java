/*
 * Extends the base activity with a ModelModule in the injection builder and a publish subject that
 * emits START and STOP codes. It also adds an ad-disable purchase helper whose life follows the
 * activity. onCreate creates the helper that onStart, onSaveInstanceState and onDestroy all use,
 * and onDestroy drops it. On start it emits START, binds the alarm service, then lets the helper
 * show a purchase offer if needed. On stop it emits STOP before the base class clears
 * subscriptions.
 */
package com.galvadex.telefm.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.injection.DaggerActivityComponent;
import com.galvadex.telefm.injection.ModelModule;
import com.galvadex.telefm.ui.alarm.AlarmManager;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.purchase.AdDisablePurchaseHelper;

import rx.Observable;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public abstract class ActivityModelBase extends ActivityBase {

	/**
	 * A PublishSubject replays nothing, so an observer only sees lifecycle events emitted after it
	 * subscribes.
	 */
	private PublishSubject<Integer> lifecycleSubject = PublishSubject.create();

	public interface Event {
		int START = 1;
		int STOP = 0;
	}

    protected AdDisablePurchaseHelper adDisablePurchaseHelper;
    protected BooleanPreference needToShowAdFlagPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        adDisablePurchaseHelper = new AdDisablePurchaseHelper(this, savedInstanceState);
        needToShowAdFlagPreference = TvizApp.getApp().getComponent().getNeedToShowAdFlagPreference();

        // Set "Ad was shown" flag
        Intent intent = getIntent();
        // An intent carrying this extra marks an ad as shown. The extra's string value is passed
        // to the helper as is.
        if (intent != null && intent.hasExtra("set_ad_was_shown_key")) {
            AdDisablePurchaseHelper.AdWasShown(this, intent.getStringExtra("set_ad_was_shown_key"));
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adDisablePurchaseHelper.clear();
        // Both references are cleared after the helper's own clear(), so the destroyed activity
        // stops holding them.
        adDisablePurchaseHelper = null;
        needToShowAdFlagPreference = null;
    }

	@Override
	protected DaggerActivityComponent.Builder setupBuilder() {
		return super.setupBuilder()
				.modelModule(new ModelModule(this));
	}

	@Override
	protected void onStart() {
		Timber.d("onStart");
		// START goes out before super.onStart, so observers hear it before the base class and
		// fragments start.
		lifecycleSubject.onNext(Event.START);

		AlarmManager.instance().bindAlarmService(this);

		super.onStart();

        adDisablePurchaseHelper.showPurchaseInNeeded();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        adDisablePurchaseHelper.saveInstanceState(outState);
    }

    @Override
	protected void onPause() {
		TvizApp.audioSyncHelper.unbindReceiverService();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// STOP is emitted before super.onStop, so observers react before ActivityBase clears its
		// subscriptions.
		lifecycleSubject.onNext(Event.STOP);

		super.onStop();
	}

	public Observable<Integer> getLifecycleObservable() {
		// asObservable hides the subject, so callers can listen but cannot push events of their
		// own.
		return lifecycleSubject.asObservable();
	}
}
