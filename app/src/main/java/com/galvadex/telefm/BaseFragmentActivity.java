/*
 * Shared base for the app's fragment screens. It locks orientation by device class, keeps the
 * screen on, sends volume keys to the music stream, and can open a fragment named by the
 * 'fragment' intent extra. While resumed, it is registered with TeleFMBroadcastReceiver under a
 * per-instance key and the services are bound through TeleFMReceiver; onPause undoes both. Every
 * event callback is an empty default that subclasses override. A weakly held TeleFMMainActivity
 * parent, set by setParent, receives side-menu and log-out requests, and a Flurry session runs
 * from onStart to onStop.
 */
package com.galvadex.telefm;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.WindowManager;

import com.galvadex.telefm.commons.NoInternetFragment;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.flurry.android.FlurryAgent;

import java.lang.ref.WeakReference;

import ru.zaldavan.tvizlib.core.sync.AudioSyncResult;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class BaseFragmentActivity extends ActionBarActivity implements TeleFMEventReceiver {
	/**
	 * Registration key used with TeleFMBroadcastReceiver; onCreate gives it a unique default and
	 * setActivityParams can replace it.
	 */
	private String mActivityType;
	
	private WeakReference<TeleFMMainActivity> mParent = null;
	
	/**
	 * Registers the given receiver under the new key at once; later onResume and onPause calls use
	 * this new key with this activity.
	 */
	protected void setActivityParams(String activityType, TeleFMEventReceiver activity) 
	{		
		mActivityType = activityType;
		TeleFMBroadcastReceiver.addActivity(mActivityType, activity);
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (UtilsMethods.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		// Class name plus nanoTime keeps keys distinct even for two instances of the same
		// subclass.
		this.mActivityType = this.getClass().getName() + System.nanoTime();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// When the intent names a fragment class, it is shown with an Up button and a transparent,
		// so invisible, icon.
		if (this.getIntent().hasExtra("fragment")) {
			if (this.getSupportActionBar() != null) {
				this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				this.getSupportActionBar().setHomeButtonEnabled(true);

				this.getSupportActionBar().setIcon(android.R.color.transparent);
			}

			showFragment(getFragmentInstance(getIntent().getStringExtra("fragment")));
		}


		// Hardware volume keys change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		
		// Paired with onResume: after a pause, this instance is no longer registered under its
		// key.
		TeleFMBroadcastReceiver.removeActivity(mActivityType);
		TeleFMReceiver.doUnbindServices(false);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
				
		TeleFMBroadcastReceiver.addActivity(mActivityType, this);
		TeleFMReceiver.doBindServices();
	}
		
	@Override
	public void forceUpdateChannel() {}

	@Override
	public void onInternetStatusChange(int status) {}

	/**
	 * Swaps whatever is in main_tabhost for a NoInternetFragment, so the subclass layout must
	 * contain that view.
	 */
	public void showNoInternetFragment()
	{
		this.getSupportFragmentManager().beginTransaction()
		.replace(R.id.main_tabhost, new NoInternetFragment())
		.commit();
	}
	
	public void showCurrentFragment()
	{
	}
	
	@Override
	public void onProgramLoaded(Bundle extraData) {}
	
	@Override
	public void onProgramDetailLoaded() {}
	
	@Override
	public void onRequestExecuted(RequestCategory categoryID, Bundle data) {}

	@Override
	public void onChooseCity() {}

	@Override
	public void onChooseCityFull() {}

	@Override
	public void onServiceStatus(int serviceStatus, int p) {}

	@Override
	public void onNewTvizFound(String channalName, String tvizJson, long channalId, long programID) {}

	@Override
	public void onNewFingerprintFound(long channalId, long remoteShift) {}

	@Override
	public void onCheckTimeInfo() {}

	@Override
	public void onProgramSearchList() {}

	@Override
	public void onChannelFoundConfidently() {}
	
	@Override
	public void onAudioSync(AudioSyncResult result) {
		
	}
	
	/**
	 * Holds the parent weakly so this screen does not keep the main activity from being collected.
	 * The old reference is cleared before it is replaced.
	 */
	void setParent(TeleFMMainActivity parent)
	{
		if (mParent != null) mParent.clear();
		mParent = null;
		mParent = new WeakReference<TeleFMMainActivity>(parent);
	}
	
	/**
	 * Does nothing when no parent was set or the parent has already been collected.
	 */
	public void sideMenu() 
	{
		TeleFMMainActivity parent = (mParent != null) ? mParent.get() : null;
		if (parent != null) parent.sideMenu();
	}

	/**
	 * Returns true only when a live parent exists and its logOut was called; otherwise it returns
	 * false and nothing happens.
	 */
	public boolean showMainScreen() 
	{
		boolean cancel = false;
		TeleFMMainActivity parent = (mParent != null) ? mParent.get() : null;
		if (parent != null) 
		{
			parent.logOut();
			cancel = true;
		}
		
		return cancel;
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();		

		if (mParent != null) mParent.clear();
		mParent = null;
	}
	
	/**
	 * Reuses a fragment already added under this tag; showFragment tags by class name, so passing
	 * a class name finds that earlier instance. Otherwise the class is loaded without
	 * initialization and built through its no-argument constructor. A class that is not a
	 * Fragment, or any reflection failure, is logged and null is returned.
	 */
	public Fragment getFragmentInstance(String tab)
	{
	    Fragment fmInstance = getSupportFragmentManager().findFragmentByTag(tab);
	    
	    if (fmInstance == null)
	    {
	    	try 
	    	{
				Class<?> fmClass = Class.forName(tab, false, BaseFragmentActivity.class.getClassLoader());
				if (Fragment.class.isAssignableFrom(fmClass))
				{
					fmInstance = (Fragment)fmClass.newInstance();
				}
				else
				{
					Log.e(getClass().getName(), "Failed to retrieve an instance of " + tab + ": not a Fragment");
				}
	    	}
	    	catch (Exception e)
	    	{
	    		Log.e(getClass().getName(), "Failed to retrieve an instance of " + tab, e);
	    	}
	    }
	    
	    return fmInstance;	    
	}
	
	protected void showFragment(Fragment fm)
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A fragment that is already added is skipped, so repeated calls with the same instance do
		// nothing.
		if (!fm.isAdded()) 
		{
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			
			// The class name becomes the tag that getFragmentInstance looks up.
			ft.add(R.id.content, fm, fm.getClass().getName());
			
			try
			{
				// Commit failures, such as a commit after the state has been saved, are logged
				// instead of crashing.
				ft.commit();
			}
			catch (Exception e)
			{
				Log.e(getClass().getName(), "Failed to show fragment " + fm.getClass().getName(), e);
				
			}
		}
	}

	/**
	 * Unlike showFragment, this replaces the current content and pushes the change on the back
	 * stack, so Back restores the previous fragment. Commit errors are not caught here.
	 */
	public void showFragmentInCategory(Fragment fm) 
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(R.id.content, fm, fm.getClass().getName());	
		ft.addToBackStack(fm.getClass().getName());
		ft.commit();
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
