/*
 * Configuration screen for a home-screen widget, opened with an app-widget id extra and possibly a
 * flag saying it came from the widget itself. onCreate stores the id in a static field that
 * AppwidgetChannelsListActivity reads, sets a cancelled result in advance, and binds the channel
 * and screenshot preferences to the widgets database. The channel preference opens the channel
 * picker at once when the channel list is cached, or requests it and opens the picker from the
 * onChannelList callback. OK creates the entry, starts UpdateService for this widget and returns
 * RESULT_OK; leaving any other way deletes the entry in onDestroy unless the screen came from the
 * widget.
 */
package com.galvadex.telefm.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galvadex.telefm.BaseActivityParams;
import com.galvadex.telefm.BasePreferenceActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMBroadcastReceiver;
import com.galvadex.telefm.TeleFMEventReceiver;
import com.galvadex.telefm.TeleFMInternetInteraction;
import com.galvadex.telefm.TeleFMReceiver;
import com.galvadex.telefm.TeleFMSettings;
import com.galvadex.telefm.TeleFMTwitterInteraction;

import org.json.JSONObject;

public class AppwidgetPreferenceActivity extends BasePreferenceActivity implements TeleFMEventReceiver {

	/**
	 * Static so the channel picker can read it through getWidgetId; 0 until the first onCreate.
	 */
	private static int mAppWidgetId = 0;
	/**
	 * Set false in onCreate and true on OK; onDestroy reads it to decide whether to delete the
	 * entry.
	 */
	private static boolean resultOk = false; 
	/**
	 * True when opened from the widget; then cancelling keeps the widget's existing entry.
	 */
	private static boolean launchedFromWidget = false;
	private WidgetsDBManager mDBWidgets = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		((TeleFMApplication) getApplication()).initializeTeleFMCoreClasses();
		
		addPreferencesFromResource(R.xml.appwidget_preferences);		
		setContentView(R.layout.appwidget_preference_layout);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		if (extras != null) {
            // INVALID_APPWIDGET_ID when the extra is missing.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            launchedFromWidget = extras.getBoolean("com.galvadex.telefm.UpdateService.EXTRA_LAUNCHED_FROM_WIDGET", false);
		}
		
		mDBWidgets = WidgetsDBManager.getInstance(getApplicationContext());		
		
		Button okButton = (Button) findViewById(R.id.appwidget_pref_ok);
		okButton.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
            	// Creates the entry if the user never touched a preference, so every confirmed
            	// widget has a row.
            	if(!mDBWidgets.widgetEntryExists(mAppWidgetId)) {
            		mDBWidgets.createWidgetEntry(mAppWidgetId);	            		
            	}
            	
            	mDBWidgets.dbPrintout();
            	
				final Intent startIntent = new Intent(getApplicationContext(), UpdateService.class);
				// Action code 5 with a one-element id array asks UpdateService to act on just this
				// widget.
				startIntent.putExtra("com.galvadex.telefm.UpdateService.EXTRA_ACTION_CODE", 5);
				int ids[] = {mAppWidgetId};				
				startIntent.putExtra("com.galvadex.telefm.UpdateService.EXTRA_APPWIDGET_IDS", ids);
				getApplicationContext().startService(startIntent);
            	
            	// Returns the widget id with RESULT_OK; resultOk stops onDestroy from deleting the
            	// entry.
            	final Intent resultPositive = new Intent();
				resultPositive.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, resultPositive);
				resultOk = true;
				
				finish();
            }
        	});
		
		Preference prefAppwidgetChannels = findPreference("prefAppwidgetChannels"); 
		prefAppwidgetChannels.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Any status other than 1 shows the connection-error toast instead.
				if (1 == TeleFMInternetInteraction.getInetStatus()) {
					JSONObject json = TeleFMReceiver.getChannelList();
					// A cached list opens the picker at once; otherwise the async request tagged 3
					// ends in onChannelList(3).
					if (null != json)
						onChannelList(3);
					else
						TeleFMReceiver.getChannelListAsync(AppwidgetPreferenceActivity.this, 3);
				} else {			        	
					TeleFMReceiver.customToast(getApplicationContext(), R.string.inet_connection_error, Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_ERROR);
				}
				return true;
			}
		});
		
		final CheckBoxPreference prefAppwidgetScreenshots = (CheckBoxPreference) findPreference("prefAppwidgetScreenshots");
		// The checkbox shows the stored value, or unchecked for a widget without an entry.
		if (mDBWidgets.widgetEntryExists(mAppWidgetId))
			prefAppwidgetScreenshots.setChecked(mDBWidgets.getScreenshotsState(mAppWidgetId));
		else
			prefAppwidgetScreenshots.setChecked(false);
	      prefAppwidgetScreenshots.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	      	public boolean onPreferenceClick(Preference pref) {
	    			if(!mDBWidgets.widgetEntryExists(mAppWidgetId)) {
	        		mDBWidgets.createWidgetEntry(mAppWidgetId);
	    			}
	    			// The checkbox has already toggled when this listener runs, so isChecked is
	    			// the new value stored.
	    			mDBWidgets.updateScreenshotsState(mAppWidgetId, ((CheckBoxPreference)pref).isChecked());
	            return false;
	      	}    	
	      });
		
		// Registers under code 3, undone by onStopActivity(3) in onPause.
		TeleFMReceiver.onStartActivity(this, 3);
		
		BaseActivityParams params = new BaseActivityParams();
		
		// Channel-list broadcasts are enabled so that the async fetch can reach onChannelList.
		params.enableChannelListReceiver = true;

		setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_PREFERENCE_WIDGET, params);
		
		// Set in advance so leaving without OK reports a cancel; the OK handler overwrites it.
		final Intent resultNegative = new Intent();
		resultNegative.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_CANCELED, resultNegative);
		resultOk = false;
	  }
	  
	  /**
	   * Stores this activity in params before registering it with the broadcast receiver.
	   */
	  private void setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST activityType, BaseActivityParams params) {
		  params.mActivity = this;
		  TeleFMBroadcastReceiver.addActivity(activityType, params);
	  }

	  public static int getWidgetId()
	  {
	  	return mAppWidgetId;
	  }
	  
	  @Override	
	  public void onPause() {			
			TeleFMReceiver.onStopActivity(3);
			super.onPause();
	  }
	  
	  @Override
	  public void onDestroy() {		  
		  if(!resultOk) {
			  // Entries of a screen opened from the widget are kept even without OK.
			  if(!launchedFromWidget) {
				// Чистим базу если не вышли по Ok
				mDBWidgets.deleteWidgetEntry(mAppWidgetId);
				mDBWidgets.dbPrintout();
			  }
		  }
		  
		  super.onDestroy();
	  }

		/**
		 * The remaining TeleFMEventReceiver callbacks do nothing here; only onChannelList acts.
		 */
		@Override
		public void onInternetStatusChange(int connected) {			
		}

		@Override
		public void onUpdateChannel(int channelID, boolean isEndOfShow,
				int freq) {
		}
		
		@Override
		public void onNewImageLoaded(int categoryID, int uniqueID) {
		}
		

		@Override
		public void onTwitterStatusChange(TeleFMTwitterInteraction.TWITTER_AUTH_STATE status) {
		}

		@Override
		public void onProgramLoaded() {
		}

		@Override
		public void forceUpdateChannel() {	
		}

		@Override
		public void onProgramDetailLoaded() {
		}

		@Override
		public void onTwitterSearched(int type, boolean isUpdated) {
		}

		@Override
		public void onTwitterGotUserInfo(String userScreenName) {		
		}

		@Override
		public void onSearchState() {
			
		}
		
		@Override
		public void onChannelList(int addInfo) {
			// 3 is the tag this screen passes with its requests; other tags are ignored.
			if (3 == addInfo) {

				Intent intent = new Intent(this, AppwidgetChannelsListActivity.class);
				startActivity(intent);
			}
		}		
		
		@Override
		public void onChatMessage(Bundle b) {
			
		}		
		
		@Override
		public void onInstantInfoUpdate(int updateMask) {			
		}

		@Override
		public void onChannelFoundConfidently() {			
		}

		@Override
		public void onTwitterChangeFriendship(String userScreenName) {
			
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
		public void onTwitterGotStatusInfo(int searchType) {
		}
		
		@Override
		public void onTwitterGotStatusInfo(long messageID) {
		}

		@Override
		public void onPrefChannelModeChanged() {
			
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

}
