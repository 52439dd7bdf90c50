/*
 * Tab-host counterpart of BaseActivity. It registers with TeleFMBroadcastReceiver through
 * setActivityParams, drops that registration in onPause once the activity is finishing, and gives
 * subclasses empty callback handlers to override. Unlike BaseActivity it caches no internet
 * status, so every status event, even one that repeats the current value, triggers
 * forceUpdateChannel.
 */
package com.galvadex.telefm;

import android.app.TabActivity;
import android.os.Bundle;

public class BaseTabActivity extends TabActivity implements TeleFMEventReceiver {

	private TeleFMSettings.TELE_FM_ACTIVITY_LIST mActivityType = null;
	
	protected void setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST aActivityType,
			BaseActivityParams aParams) {

		// Kept so that onPause can remove the registration under the same key it was added with.
		mActivityType = aActivityType;
		aParams.mActivity = this;
		
		TeleFMBroadcastReceiver.addActivity(mActivityType, aParams);
	}	


	@Override
    public void onPause() {
		super.onPause();
		// Only a finishing activity is unregistered; a merely paused tab host still receives
		// events.
		if (isFinishing())
			TeleFMBroadcastReceiver.removeActivity(mActivityType);
	}

//------------------------- Обработчики событий ----------------------------
	@Override
	public void forceUpdateChannel() {
	}

	@Override
	public void onInternetStatusChange(int aInetStatus) {
		// The status value is ignored and a refresh always follows, because there is no cached
		// status to compare against.
		forceUpdateChannel();
	}

	@Override
	public void onNewImageLoaded(int aImageCategoryID, int aChannelUniqueID) {
	}

	@Override
	public void onTwitterStatusChange(TeleFMTwitterInteraction.TWITTER_AUTH_STATE aNewStatus) {
	}

	@Override
	public void onProgramLoaded() {
	}

	@Override
	public void onProgramDetailLoaded() {
	}

	@Override
	public void onTwitterSearched(int aLastStatusRequestID, boolean aListIsMofified) {
	}

	@Override
	public void onTwitterGotUserInfo(String aUserName) {
	}

	@Override
	public void onUpdateChannel(int aChannelValue, boolean aForceRedraw, int aChannelToCompareValue) {
	}

	@Override
	public void onSearchState() {
	}

	@Override
	public void onChannelList(int aChannelToCompareValue) {
	}

	@Override
	public void onChatMessage(Bundle aMessageDetails) {
	}

	@Override
	public void onInstantInfoUpdate(int aChannelToCompareValue) {
	}

	@Override
	public void onChannelFoundConfidently() {
	}

	@Override
	public void onCheckTimeInfo() {
	}

	@Override
	public void onGameStats() {
	}

	@Override
	public void onGameBadgeInfo() {
	}

	@Override
	public void onGameNewLevel() {
	}

	@Override
	public void onClearFileCache() {
	}

	@Override
	public void onClearHistory() {
	}

	@Override
	public void onTwitterGotStatusInfo(int aCategoryID) {
	}

	@Override
	public void onPrefChannelModeChanged() {
	}

	@Override
	public void onTwitterGotStatusInfo(long lastPeriodStatusRequestID) {
		
	}

	@Override
	public void onProgramSearchList() {
	}

	@Override
	public void onChooseCity() {
	}

	@Override
	public void onChooseCityFull() {
	}

	@Override
	public void onTwitterChangeFriendship(String aUserName) {
		
	}

	@Override
	public void onProgramAppwidgetLoaded() {
	}

	
}
