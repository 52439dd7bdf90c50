/*
 * Hosts the settings screen and chooses its first child page from the arguments: the channel list
 * when the fragment is created through getInstance, and the main settings page otherwise. onStart
 * and onStop bracket an analytics session, and each logs a settings timer event. The menu button
 * first steps back through the child back stack, then leaves the screen in a way that depends on
 * the launch mode and the device type.
 */
package com.galvadex.telefm.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.analitycs.Screen;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.settings.settings_chanals.SettingsMyChanalsListFragment;
import com.flurry.android.FlurryAgent;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SettingsFragment extends SettingsBaseFragment implements View.OnClickListener {

	public static final String SETTINGS_ACTION_EXTRAS = "settings_action_extras";

	private static final int SETTINGS_ACTION_DEFAULT = 0;
	public static final int SETTINGS_ACTION_LAUNCH_MY_CHANAL_SETTINGS = 1;

	/**
	 * Stays at the default mode unless the arguments carry SETTINGS_ACTION_EXTRAS.
	 */
	private int currentType = SETTINGS_ACTION_DEFAULT;
	
	

	/**
	 * Always asks for channel-list mode. Plain construction leaves the arguments null and keeps
	 * the default main page.
	 */
	public static SettingsFragment getInstance() {
		SettingsFragment f = new SettingsFragment();
		Bundle args = new Bundle();
		args.putInt(SETTINGS_ACTION_EXTRAS, SETTINGS_ACTION_LAUNCH_MY_CHANAL_SETTINGS);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		// The same timer event is logged in onStart and onStop.
		LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer,LoyalityScreens.Settings));
	}

	@Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
		LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer,LoyalityScreens.Settings));
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Called only to start the city list load; its returned view is discarded.
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(
				R.layout.activity_fragment_default_layout, container, false);

		if (((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
			((ActionBarActivity) getActivity()).getSupportActionBar()
					.setTitle(R.string.activity_settings_title);
		}

		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		// Hides its own toolbar; the title goes to the activity's action bar when there is one.
		toolbar.setVisibility(View.GONE);

		FlurryAnalytics.from(getActivity()).sendOpenScreen(Screen.settings);

		Bundle extras = getArguments();
		if (extras != null) {
			currentType = extras.getInt(SETTINGS_ACTION_EXTRAS, SETTINGS_ACTION_DEFAULT);
		}
		if (currentType == SETTINGS_ACTION_LAUNCH_MY_CHANAL_SETTINGS) {
			// Takes the page instance from the host activity's registry and replaces the content
			// container. This transaction adds no back stack entry.
			getChildFragmentManager()
					.beginTransaction()
					.replace(
							R.id.content,
							((BaseFragmentActivity) getActivity())
									.getFragmentInstance(SettingsMyChanalsListFragment.class
											.getName())).commit();
		} else {
			getChildFragmentManager()
					.beginTransaction()
					.replace(
							R.id.content,
							((BaseFragmentActivity) getActivity())
									.getFragmentInstance(SettingsMainFragment.class
											.getName())).commit();
		}
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuImageButton:
			FragmentManager fm = getChildFragmentManager();
			// More than one entry means a page was pushed over the first one, so it is popped.
			// With one or none, the screen itself closes.
			if (fm.getBackStackEntryCount() > 1) {
				fm.popBackStack();
			} else if (currentType == SETTINGS_ACTION_LAUNCH_MY_CHANAL_SETTINGS) {
				// In channel-list mode the fragment removes itself instead of triggering the
				// activity's back press.
				getActivity().getSupportFragmentManager().beginTransaction()
						.remove(this).commit();
			} else {
				// On tablets this fragment is removed; on phones the back press goes to the
				// activity.
				if (UtilsMethods.isTablet()) {
					getActivity().getSupportFragmentManager()
					.beginTransaction().remove(this).commit();	
				} else { 
					getActivity().onBackPressed();
				}
			}
			break;
		}
	}
}
