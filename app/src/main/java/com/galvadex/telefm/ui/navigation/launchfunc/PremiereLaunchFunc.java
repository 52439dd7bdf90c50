/*
 * Opens the shared card screen for a premiere. The Premiere is wrapped as ParcelablePremiere under
 * "premiere_key", the counterpart of the "program_key" that CardLaunchFunc uses. It always starts
 * with plain startActivity and no result code, even for items that are still to come.
 */
package com.galvadex.telefm.ui.navigation.launchfunc;

import android.app.Activity;
import android.content.Intent;

import com.galvadex.telefm.pojo.parcelable.ParcelablePremiere;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.util.func.VoidFunc0;
import com.galvadex.telefm.util.net.NetUtils;

import timber.log.Timber;

public class PremiereLaunchFunc extends LaunchFunc {
	private Activity activity;
	private Premiere premiere;

	public PremiereLaunchFunc(Activity activity, Premiere premiere) {
		this.activity = activity;
		this.premiere = premiere;
	}

	@Override
	public void call(boolean doCheckNetwork) {
		VoidFunc0 premiereCardFunc = () -> {
			Timber.d("DBGNEWPEAK PremiereLaunchFunc call()");
			Intent intent = new Intent(activity, CardActivity.class);
			intent.putExtra("premiere_key", new ParcelablePremiere(premiere));
			if (setAdWasShown) {
				intent.putExtra(LaunchFunc.SET_AD_WAS_SHOWN_KEY, activity.toString());
			}
			activity.startActivity(intent);
		};
		// True, which is also what the no-argument call passes, routes the launch through
		// NetUtils' online check; false opens the card immediately.
		if (doCheckNetwork) {
			NetUtils.callThroughOnLineCheck(activity, premiereCardFunc);
		} else {
			premiereCardFunc.call();
		}
	}
}
