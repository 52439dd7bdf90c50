package com.galvadex.telefm;

import android.os.Bundle;

import ru.zaldavan.tvizlib.core.sync.AudioSyncResult;

/**
 * The calls TeleFMBroadcastReceiver makes on the screens and services registered with it, one per
 * broadcast of the receivers. The older screens (BaseActivity, BaseTabActivity, UpdateService) and
 * the newer ones (BaseFragmentActivity, BasePreferenceActivity, SupportBaseFragment) each take
 * their own set of events, so every call does nothing unless an implementor overrides it.
 */
public interface TeleFMEventReceiver {

	default void forceUpdateChannel() {}

	default void onInternetStatusChange(int aInetStatus) {}

	default void onNewImageLoaded(int aImageCategoryID, int aChannelUniqueID) {}

	default void onTwitterStatusChange(TeleFMTwitterInteraction.TWITTER_AUTH_STATE aNewStatus) {}

	default void onProgramLoaded() {}

	default void onProgramDetailLoaded() {}

	default void onTwitterSearched(int aLastStatusRequestID, boolean aListIsMofified) {}

	default void onTwitterGotUserInfo(String aUserName) {}

	default void onUpdateChannel(int aChannelValue, boolean aForceRedraw, int aChannelToCompareValue) {}

	default void onSearchState() {}

	default void onChannelList(int aChannelToCompareValue) {}

	default void onChatMessage(Bundle aMessageDetails) {}

	default void onInstantInfoUpdate(int aChannelToCompareValue) {}

	default void onChannelFoundConfidently() {}

	default void onCheckTimeInfo() {}

	default void onGameStats() {}

	default void onGameBadgeInfo() {}

	default void onGameNewLevel() {}

	default void onClearFileCache() {}

	default void onClearHistory() {}

	default void onTwitterGotStatusInfo(int aCategoryID) {}

	default void onPrefChannelModeChanged() {}

	default void onTwitterGotStatusInfo(long lastPeriodStatusRequestID) {}

	default void onProgramSearchList() {}

	default void onChooseCity() {}

	default void onChooseCityFull() {}

	default void onTwitterChangeFriendship(String aUserName) {}

	default void onProgramAppwidgetLoaded() {}

	default void onProgramLoaded(Bundle extraData) {}

	default void onRequestExecuted(RequestCategory categoryID, Bundle data) {}

	default void onServiceStatus(int serviceStatus, int p) {}

	default void onNewTvizFound(String channalName, String tvizJson, long channalId, long programID) {}

	default void onNewFingerprintFound(long channalId, long remoteShift) {}

	default void onAudioSync(AudioSyncResult result) {}
}
