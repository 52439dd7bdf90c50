/*
 * Int codes stored in the rate-the-app preference to record where the user stands in the rating
 * and feedback flow. Each value is distinct, and zero means never shown.
 */
package com.galvadex.telefm.util.dialog.ratetheapp;

public class RateTheAppState {

	public static final int STATE_NEVER_SHOWN      = 0;
	public static final int STATE_LIKE_TVIZ        = 1;
	public static final int STATE_DONT_LIKE_TVIZ   = 2;
	public static final int STATE_WONT_HELP        = 3;
	public static final int STATE_WILL_HELP        = 4;
	public static final int STATE_WILL_RATE_LATER  = 5;
	public static final int STATE_WILL_NEVER_RATE  = 6;
	public static final int STATE_WILL_RATE_NOW    = 7;

}
