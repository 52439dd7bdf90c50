/*
 * Base for the app's plain activities. It registers itself with TeleFMBroadcastReceiver as an
 * event receiver and gives empty handlers for the receiver callbacks, so subclasses override only
 * the ones they need. A subclass must call setActivityParams to register, and onPause removes the
 * registration only when the activity is finishing. onResume caches the internet status, and
 * onInternetStatusChange checks incoming values against that cache so that forceUpdateChannel runs
 * only on a real change.
 */
package com.galvadex.telefm;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity implements TeleFMEventReceiver {

	private TeleFMSettings.TELE_FM_ACTIVITY_LIST mActivityType = null;
	
	/**
	 * Last known connection status, -1 until the first onResume; ChannelActivity treats 1 as
	 * connected.
	 */
	private int mInetStatus = -1;
	
	protected void setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST aActivityType,
			BaseActivityParams aParams) {

		mActivityType = aActivityType;
		// The params object carries the receiver reference, so whatever mActivity held before is
		// replaced by this activity.
		aParams.mActivity = this;
		
		TeleFMBroadcastReceiver.addActivity(mActivityType, aParams);
	}	

	@Override
    public void onPause() {
		super.onPause();
		// A paused activity that is not finishing stays registered and keeps getting events; only
		// a finishing one is dropped.
		if (isFinishing())
			TeleFMBroadcastReceiver.removeActivity(mActivityType);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume, so a subclass that calls getInetStatus after super.onResume gets
		// the current value.
		mInetStatus = TeleFMInternetInteraction.getInetStatus();
	}
	
	protected int getInetStatus() {
		return mInetStatus;
	}


//------------------------- Обработчики событий ----------------------------
	@Override
	public void forceUpdateChannel() {
	}

	@Override
	public void onInternetStatusChange(int aInetStatus) {
		// Example: with 1 cached, an event of 1 does nothing, while an event of 0 stores 0 and
		// calls the subclass's forceUpdateChannel.
		if (aInetStatus != mInetStatus) {
			mInetStatus = aInetStatus;
			forceUpdateChannel();
		}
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
