/*
 * Base activity that applies the app theme, prepares the Dagger activity component and registers
 * an alarm receiver helper while the activity is resumed. It also gathers Rx subscriptions, which
 * are dropped at stop. onCreate creates the builder and the component is built lazily from it, so
 * getActivityComponent needs onCreate to have run first. Subclasses add modules by overriding
 * setupBuilder. They can call setUseDefaultThemeLogic(false) before super.onCreate to keep their
 * own theme.
 */
package com.galvadex.telefm.ui.base;

import android.os.Bundle;

import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.injection.ActivityComponent;
import com.galvadex.telefm.injection.ActivityModule;
import com.galvadex.telefm.injection.DaggerActivityComponent;
import com.galvadex.telefm.ui.alarm.AlarmReceiverHelper;
import com.galvadex.telefm.util.themes.AppTheme;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ActivityBase extends RxAppCompatActivity
		implements ActivityComponentProvider {

	private CompositeSubscription subscriptions = new CompositeSubscription();
	private ActivityComponent activityComponent;
	private DaggerActivityComponent.Builder builder;
	private AlarmReceiverHelper helper;

	private boolean useDefaultThemeLogic = true;

	@Override
	public ActivityComponent getActivityComponent() {
		// Built on the first call and reused afterwards, so every caller in this activity shares
		// one component.
		if (activityComponent == null)
			activityComponent = builder.build();
		return activityComponent;
	}

	protected DaggerActivityComponent.Builder setupBuilder() {
		return DaggerActivityComponent.builder()
				.applicationComponent(TvizApp.getApp().getComponent())
				.activityModule(new ActivityModule(this));
	}

	protected void addSubscription(Subscription subscription) {
		subscriptions.add(subscription);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that views and the window created afterwards
		// pick it up.
		if (useDefaultThemeLogic) setTheme(AppTheme.getInstance().getActivityTheme());
		builder = setupBuilder();
		helper = new AlarmReceiverHelper(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered on pause to pair with the register in onResume, so the helper is only
		// registered while the activity is resumed.
		helper.unregister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		helper.register();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// clear() unsubscribes everything added so far but leaves the composite usable, so
		// subscriptions added after a restart still work.
		if (subscriptions.hasSubscriptions())
			subscriptions.clear();
	}

	protected void setUseDefaultThemeLogic(boolean v) {
		useDefaultThemeLogic = v;
	}
}
