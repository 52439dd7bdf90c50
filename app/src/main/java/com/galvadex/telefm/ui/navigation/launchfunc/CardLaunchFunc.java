/*
 * Builds and starts the card screen for one programme, with an optional network check first. The
 * Intent is built inside a lambda, so call can either pass it to NetUtils.callThroughOnLineCheck
 * or run it at once. A programme that has not started yet is opened for a result under
 * NavigationController.START_FUTURE_CARD_ACTIVITY.
 */
package com.galvadex.telefm.ui.navigation.launchfunc;

import android.app.Activity;
import android.content.Intent;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.func.VoidFunc0;
import com.galvadex.telefm.util.net.NetUtils;

import timber.log.Timber;

public class CardLaunchFunc extends LaunchFunc {
	private Activity activity;
	private Program program;

	public CardLaunchFunc(Activity activity, Program program) {
		this.activity = activity;
		this.program = program;
	}

	@Override
	public void call(boolean doCheckNetwork) {
		VoidFunc0 programCardFunc = () -> {
			Timber.d("DBGNEWPEAK CardLaunchFunc call()");
			Intent intent = new Intent(activity, CardActivity.class);
			intent.putExtra("program_key", new ParcelableProgram(program));
			// setAdWasShown is read when the lambda runs, so whatever value it holds at that
			// moment decides whether the marker extra, the launching activity's toString, is
			// added.
			if (setAdWasShown) {
				intent.putExtra(LaunchFunc.SET_AD_WAS_SHOWN_KEY, activity.toString());
			}
			// Strict comparison: with startsAt 1000 and now 900 the card is launched for a result,
			// so the caller's onActivityResult sees the outcome; with startsAt equal to now it
			// takes the plain startActivity path.
			if (program.getStartsAt() > DateUtils.getCurrentTime())
				activity.startActivityForResult(intent, NavigationController.START_FUTURE_CARD_ACTIVITY);
			else activity.startActivity(intent);
		};

		if (doCheckNetwork) {
			NetUtils.callThroughOnLineCheck(activity, programCardFunc);
		} else {
			programCardFunc.call();
		}
	}
}
