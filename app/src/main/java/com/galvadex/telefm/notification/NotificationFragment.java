/*
 * Shows the user's pending program alerts as a grid of cards, with one column on phones and four
 * on tablets. setupGrid takes the stored alarm list, sends its program ids to FavoritesController
 * to fetch parent ids, drops alarms whose program has already started, and gives the remaining
 * programs to a PopularAdapter. It shows a spinner and an empty-state layout around the request. A
 * broadcast receiver, registered only between onResume and onPause, reruns setupGrid when user
 * data changes and keeps the grid's scroll state across the rebuild through gridListState.
 */
package com.galvadex.telefm.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.analitycs.Screen;
import com.galvadex.telefm.api.FavoritesController;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.json.IDProgramGSON;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.popular.PopularAdapter;
import com.galvadex.telefm.program.SupportBaseFragment;
import com.galvadex.telefm.util.date.DateUtils;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class NotificationFragment extends SupportBaseFragment {
	private AQuery aq;
	private GridView gridView;
	/**
	 * Grid state captured just before a rebuild; it is restored once the new adapter is set and
	 * then cleared, so it applies only once.
	 */
	private Parcelable gridListState;
	private BroadcastReceiver userDataChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.galvadex.tviz.intent.action.USER_DATA_CHANGED")) {
				// The state is saved before setupGrid replaces the adapter; otherwise the scroll
				// position would be lost.
				gridListState = gridView.onSaveInstanceState();
				setupGrid();
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		GA.sendScreenName("Оповещения");
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		// The same loyalty timer event is logged on both start and stop.
		LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
		LoyalityManager
				.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume; unregistering a receiver that was never
		// registered throws, so the two calls must stay in these matching callbacks.
		getActivity().unregisterReceiver(userDataChangedReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(userDataChangedReceiver, new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notification, container,
				false);
		getActivity().getActionBar().setIcon(R.drawable.ic_launcher);

		if (getActivity().getActionBar() != null)
			getActivity().getActionBar().setTitle(
					R.string.activity_notifications_title);

		FlurryAnalytics.from(getActivity()).sendOpenScreen(Screen.notifications);

		aq = new AQuery(view);
		gridView = (GridView) aq.id(R.id.cardsGridView).getView();
		// Tablets get four columns and phones a single column of cards.
		if (UtilsMethods.isTablet()) {
			gridView.setNumColumns(4);
		} else {
			gridView.setNumColumns(1);
		}
		setupGrid();

		return view;
	}

	private void initNoItems() {
		// The empty state appears when no adapter is set yet or the adapter holds no items; its
		// title reuses the action bar title.
		if (gridView.getAdapter() == null || gridView.getAdapter().getCount() < 1) {
			aq.id(R.id.noItemsLogoImageView)
					.image(R.drawable.notification_bg_symbol);
			aq.id(R.id.noItemsTitleTextView).text(getActivity()
					.getActionBar().getTitle());
			aq.id(R.id.noItemsDescriptionTextView)
					.text(R.string.no_items_notification_title);
			aq.id(R.id.noItemsLayout).visibility(View.VISIBLE);
		} else {
			aq.id(R.id.noItemsLayout).visibility(View.GONE);
		}
	}

	private void setupGrid() {
		// The spinner is shown first and hidden again on every path below, except when gridView is
		// null or the fragment has detached by the time the response arrives.
		aq.id(R.id.downloadingProgressBar).visible();
		if (gridView != null) {
			final ArrayList<AlarmFullInfo> data = ProgramNotification.getAlarmListFullInfo();
			if (data != null) {
				// Joins program ids into a comma list, e.g. ids 12 and 34 give "12,34," and the
				// trailing comma is trimmed to "12,34"; an empty alarm list sends an empty string.
				String ids = "";
				for (AlarmFullInfo item : data) {
					ProgramInfo info = JSONParser
							.getProgramInfoFromString(item.mProgramData);
					ids += info.getProgramId() + ",";
				}
				if (ids.length() > 0) {
					ids = ids.substring(0, ids.length() - 1);
				}
				FavoritesController controller = new FavoritesController(
						getActivity());
				controller.getPpidsFromIds(ids, new ResponceCallback() {

					@Override
					public void onSuccess(String responce) {
						final ArrayList<IDProgramGSON> arrayProgramIdsPpid;
						// The server's literal no-data object means no parent ids; any other
						// response is parsed as a JSON array of IDProgramGSON.
						if (responce.equals("{\"nodata\":1}")) {
							arrayProgramIdsPpid = new ArrayList<IDProgramGSON>();
						} else {
							Gson gson = new Gson();
							arrayProgramIdsPpid = gson.fromJson(responce,
									new TypeToken<List<IDProgramGSON>>() {
									}.getType());
						}
						// Copies each returned ppid onto every alarm whose mEventID equals the
						// returned pid; unmatched alarms keep parentID 0. Integer.valueOf unboxes
						// for ==, so the values are compared, not references.
						for (int i = 0; i < arrayProgramIdsPpid.size(); i++) {
							for (int j = 0; j < data.size(); j++) {
								if (Integer.valueOf(arrayProgramIdsPpid.get(i)
										.getPid()) == data.get(j).mEventID) {
									data.get(j).parentID = Integer.valueOf(arrayProgramIdsPpid
											.get(i).getPpid());
								}
							}
						}

						// drop notifications whose program has already started
						for (int i = data.size() - 1 ; i >= 0; i--) {
							// Walking from the end means each removal shifts only entries already
							// visited, so none are skipped.
							AlarmFullInfo info = data.get(i);
							GregorianCalendar dateCurrent = new GregorianCalendar();
							DateUtils.makeTimeZoneCorrectionGMTtoLocal(dateCurrent);
							GregorianCalendar dateNotification = new GregorianCalendar();
							DateUtils.makeTimeZoneCorrectionLocaltoServer(dateNotification);
							dateNotification.setTimeInMillis(JSONParser
									.getProgramInfoFromString(info.mProgramData)
									.getTimeStart() * 1000L);
							Calendar dateDeley = new GregorianCalendar();
							dateDeley.setTimeInMillis(JSONParser
									.getProgramInfoFromString(info.mProgramData)
									.getTimeStart() * 1000L);
							// An alarm is kept only if the corrected current time is strictly
							// before its start (start seconds times 1000); an equal time counts as
							// started.
							if (!dateCurrent.before(dateNotification)) {
								data.remove(info);
							}
						}

						// Programs stay in the same order as the filtered alarm list.
						ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();
						for (AlarmFullInfo item : data)
							programs.add(JSONParser.getProgramInfoFromString(item.mProgramData));
						// The request is asynchronous, so if the fragment has detached in the
						// meantime, the views are left untouched.
						if (getActivity() == null)
							return;
						PopularAdapter mAdapter = new PopularAdapter(programs,
								getActivity());
						gridView.setAdapter(mAdapter);
						// Restores the scroll position saved by the broadcast receiver before this
						// rebuild.
						if (gridListState != null) {
							gridView.onRestoreInstanceState(gridListState);
							gridListState = null;
						}
						initNoItems();
						aq.id(R.id.downloadingProgressBar).gone();
					}

					@Override
					public void onError(RequestError responce) {
						// On failure the grid keeps whatever adapter it had, and initNoItems
						// decides the empty state from that.
						if (getActivity() == null)
							return;
						initNoItems();
						aq.id(R.id.downloadingProgressBar).gone();
					}
				});
			} else {
				// With no stored alarm list, the empty state is shown directly and no request is
				// made.
				initNoItems();
				aq.id(R.id.downloadingProgressBar).gone();
			}

		}
	}

	/**
	 * Orders alarms by program start time, earliest first, parsing both program data strings on
	 * every comparison.
	 */
	class AlarmFullInfoComparator implements Comparator<AlarmFullInfo> {

		@Override
		public int compare(AlarmFullInfo lhs, AlarmFullInfo rhs) {
			return JSONParser.getProgramInfoFromString(lhs.mProgramData)
					.getTimeStart() > JSONParser.getProgramInfoFromString(
					rhs.mProgramData).getTimeStart() ? 1
					: JSONParser.getProgramInfoFromString(lhs.mProgramData)
							.getTimeStart() == JSONParser.getProgramInfoFromString(
							rhs.mProgramData).getTimeStart() ? 0 : -1;
		}

	}

}
