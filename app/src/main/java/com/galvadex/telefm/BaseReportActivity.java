/*
 * Plain Activity base for report screens. It locks orientation to landscape on tablets and
 * portrait otherwise, keeps the screen on, binds TeleFMReceiver services while resumed and unbinds
 * them on pause, and runs a Flurry session from start to stop. It receives no app events.
 */
package com.galvadex.telefm;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.flurry.android.FlurryAgent;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class BaseReportActivity  extends Activity {
	@Override
	protected void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if (UtilsMethods.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);	
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		TeleFMReceiver.doBindServices();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
				
		TeleFMReceiver.doUnbindServices(false);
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

}
