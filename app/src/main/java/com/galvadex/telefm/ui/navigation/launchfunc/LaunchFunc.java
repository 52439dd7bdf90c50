/*
 * Abstract base for launches that are set up now and run later: subclasses implement
 * call(boolean), and the no-argument call always asks for the network check.
 */
package com.galvadex.telefm.ui.navigation.launchfunc;

public abstract class LaunchFunc {
	public static final String SET_AD_WAS_SHOWN_KEY = "set_ad_was_shown_key";
	/**
	 * Defaults to false, so the ad marker extra is omitted unless it is set explicitly.
	 */
	protected boolean setAdWasShown = false;
	public void setSetAdWasShown(boolean setAdWasShown) {
		this.setAdWasShown = setAdWasShown;
	}

	public abstract void call(boolean doCheckNetwork);

	public void call() {
		call(true);
	}

}
