/*
 * Sends screen views and events to two analytics back ends: a Google Analytics Tracker kept in one
 * static field, and Yandex Metrica, reached through YMHelper or directly. The enum overloads turn
 * Category, Action, Label and Screen into their text and pass it to the String-based methods.
 * initTracker must run before any send call, because every send method calls mTracker without
 * checking it for null.
 */
package com.galvadex.telefm.model.analytic;

import com.galvadex.telefm.TvizApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.yandex.metrica.YandexMetrica;

public class GA {
	private static Tracker mTracker;

	public static void initTracker(TvizApp app) {
		// Only the first call fetches a tracker, and later calls keep that tracker even when they
		// pass another app.
		if (mTracker == null) {
			mTracker = app.getTracker(
					TrackerName.APP_TRACKER);
		}
	}

	public static void sendScreen(Screen screen) {
		mTracker.setScreenName(screen.getText());
		// Setting the screen name first makes this view hit carry it, and later hits from the
		// shared tracker carry it too.
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		
		YMHelper.sendScreen(screen);
	}

	public static void sendAction(String category, String action, String label) {
		mTracker.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(label).build());
		
		YMHelper.sendAction(category, action, label);
	}
	
	public static void sendAction(Category category, Action action, String label) {
		sendAction(category.getText(), action.getText(), label);
	}
	
	public static void sendAction(Category category, Action action, Label label) {
		sendAction(category.getText(), action.getText(), label.getText());
	}
	
	/**
	 * In this overload the Action constant is sent as the label and the plain string is sent as
	 * the action.
	 */
	public static void sendAction(Category category, String action, Action label) {
		sendAction(category.getText(), action, label.getText());
	}

	public static void sendAction(Category category, String action, String label) {
		sendAction(category.getText(), action, label);
	}
	
	public static void sendAction(String category, String action) {
		mTracker.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).build());
		
		YMHelper.sendAction(category, action);
	}
	
	public static void sendAction(Category category, Action action) {
		sendAction(category.getText(), action.getText());
	}

	/**
	 * An event with a value (the older generation's calls): the value goes with the hit to
	 * Google Analytics; YMHelper gets category, action and label.
	 */
	public static void sendAction(String category, String action, String label, long value) {
		mTracker.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(label).setValue(value).build());

		YMHelper.sendAction(category, action, label);
	}

	/**
	 * A screen view under a name of the older generation's screens.
	 */
	public static void sendScreenName(String screenName) {
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.AppViewBuilder().build());

		// Builds the same JSON body as YMHelper.sendScreen, but from a raw name instead of a
		// Screen constant.
		YandexMetrica.reportEvent(YMHelper.EVENT_SCREEN, "{\"name\":\"" + screenName + "\"}");
	}
	
}
