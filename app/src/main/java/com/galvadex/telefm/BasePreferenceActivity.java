/*
 * Base for preference screens, giving them the same setup as the other base activities: a
 * device-based orientation lock, service binding through TeleFMReceiver on resume and unbinding on
 * pause, and a Flurry session from start to stop. Every TeleFMEventReceiver callback is an empty
 * default. Unlike BaseFragmentActivity, it neither registers with TeleFMBroadcastReceiver in
 * onResume nor keeps the screen on.
 */
package com.galvadex.telefm;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.flurry.android.FlurryAgent;

import ru.zaldavan.tvizlib.core.sync.AudioSyncResult;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class BasePreferenceActivity extends PreferenceActivity implements TeleFMEventReceiver {	
	
    private String mActivityType = null;
    
	@Override
	protected void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if (UtilsMethods.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);	
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		
		// Broadcast registration is dropped only when the activity is finishing and a key exists;
		// mActivityType starts as null.
		if (isFinishing() && mActivityType != null) TeleFMBroadcastReceiver.removeActivity(mActivityType);
		TeleFMReceiver.doUnbindServices(false);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		TeleFMReceiver.doBindServices();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void forceUpdateChannel() {}
	
	@Override
	public void onInternetStatusChange(int status) {}
	
	@Override
	public void onAudioSync(AudioSyncResult result) {}
	@Override
	public void onProgramLoaded(Bundle extraData) {}
	@Override
	public void onProgramDetailLoaded() {}
	@Override
	public void onChannelFoundConfidently() {}
	@Override
	public void onCheckTimeInfo() {}
	@Override
	public void onProgramSearchList() {}
	@Override
	public void onChooseCity() {}
	@Override
	public void onChooseCityFull() {}
	@Override
	public void onRequestExecuted(RequestCategory categoryID, Bundle data) {}
	@Override
	public void onServiceStatus(int serviceStatus, int p) {}
	@Override
	public void onNewTvizFound(String channel_uid, String programCard, long channel_id, long program_id) {}
	@Override
	public void onNewFingerprintFound(long channelID, long remoteShift) {}
}
