/*
 * Shows the user's saved alarms as a grid of cards sorted by start time. The list is read on a
 * background thread from the application's notification alarm manager and handed to the grid on
 * the UI thread, which also switches the empty-state layout. Loading runs when the view is
 * created, on every resume, and on each user-data-changed broadcast while resumed. The receiver is
 * registered in onResume and unregistered in onPause, so those two must stay paired. Scrolling
 * down hides the host activity's toolbar, and scrolling up shows it again.
 */
package com.galvadex.telefm.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.analitycs.Screen;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.popular.PopularAdapter;
import com.galvadex.telefm.program.SupportBaseFragment;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class NotificationAlarmFragment extends SupportBaseFragment {
	
	private AQuery aq;
	private GridView gridView;
	/**
	 * First visible position seen by the previous scroll callback, used to tell the scroll
	 * direction; starts at 0.
	 */
	int mLastFirstVisibleItem = 0;
	
	@Override
	public void onStart() {
		super.onStart();
		GA.sendScreenName ("Оповещения");
		// Session opened here is closed in onStop.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		
		LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
		
		LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_notification, container, false);
		
		// Assumes the host is an ActionBarActivity; the title is set only when an action bar
		// exists.
		if (((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
			((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.activity_notifications_title);
		}
		
		FlurryAnalytics.from(getActivity()).sendOpenScreen(Screen.notifications);
		
		aq = new AQuery(view);
		
		gridView = (GridView) aq.id(R.id.cardsGridView).getView();
		// Top padding equals the toolbar height, so the first row starts below the toolbar.
		int top = UtilsMethods.getToolbarHeight(getActivity());
		gridView.setPadding(gridView.getPaddingLeft(), top, gridView.getPaddingRight(), gridView.getPaddingBottom());
		// Four columns on tablets, one on phones.
		if (UtilsMethods.isTablet()) {
			gridView.setNumColumns(4);
		} else {
			gridView.setNumColumns(1);
		}
		
		setupGridView();
		
		return view;
	}

	private void initNoItems () {
		// Empty state is shown when no adapter is set yet or the adapter holds zero items.
		if (gridView.getAdapter() == null || gridView.getAdapter().getCount() < 1){
			aq.id(R.id.noItemsLogoImageView).image(R.drawable.notification_bg_symbol);
			aq.id(R.id.noItemsTitleTextView).text(((ActionBarActivity) getActivity()).getSupportActionBar().getTitle());
			aq.id(R.id.noItemsDescriptionTextView).text(R.string.no_items_notification_title);
			aq.id(R.id.noItemsLayout).visibility (View.VISIBLE);
		} else {
			aq.id(R.id.noItemsLayout).visibility (View.GONE);
		}
	}
	
	private BroadcastReceiver userDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only for the user-data-changed action, keeping the grid's saved scroll state
            // around the reload.
            if (intent.getAction().equals("com.galvadex.tviz.intent.action.USER_DATA_CHANGED")) {
                final Parcelable scrollState = gridView.onSaveInstanceState();      
            	setupGridView();
                gridView.onRestoreInstanceState(scrollState);
            }
        }
    };
    
	@Override
    public void onPause() {
        super.onPause();
        
	    // Matches the registration in onResume; unregistering a receiver that was never registered
	    // throws.
	    getActivity().unregisterReceiver(userDataChangedReceiver);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(userDataChangedReceiver, new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
		// Reloads on every resume so that alarms changed on other screens appear here.
		setupGridView();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			// Hide the toolbar when scrolling down, show it when scrolling up
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Direction comes from comparing first visible positions: going from 3 to 5 hides
				// the toolbar, 5 to 2 shows it, and an unchanged position does nothing.
				if (view.getId() == gridView.getId()) {
		            final int currentFirstVisibleItem = gridView.getFirstVisiblePosition();

		            if (currentFirstVisibleItem > mLastFirstVisibleItem) {
		                ((TeleFMMainActivity) getActivity()).hideToolbar();
		            } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
		                ((TeleFMMainActivity) getActivity()).showToolbar();
		            }

		            // Stored for the next callback's comparison.
		            mLastFirstVisibleItem = firstVisibleItem;
		        }
			}
		});
	}
	
	private void setupGridView() {
		// The spinner stays visible until the UI-thread step below hides it.
		aq.id(R.id.progress).visible();
		// Activity is captured now because getActivity can return null by the time the thread
		// finishes.
		final Activity activity = getActivity();

		Thread thread = new Thread() {
			@Override
			public void run() {
				// Fetching and sorting run off the main thread.
				final ArrayList<ProgramInfo> alarmArray = TeleFMApplication.notificationAlarmManager.getAlarmArray(true);
				Collections.sort(alarmArray, new AlarmComparator());            	
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Skips all UI work if the fragment was detached before loading finished.
						if (getActivity() == null)
							return;
						aq.id(R.id.progress).gone();
						
						
						gridView.setAdapter(new PopularAdapter(alarmArray, getActivity()));
						// Must follow setAdapter, since it checks the new adapter's item count.
						initNoItems();
					}
				});
			}
		};
		thread.start();
	}
	
	
	
}
