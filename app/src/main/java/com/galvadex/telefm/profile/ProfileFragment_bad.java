/*
 * Builds the user profile screen: a header with the user's name, round avatar, last-watched
 * program image and counts of favourite channels and subscriptions, above a tabbed pager with an
 * about page and a history page. onCreateView inflates the layout, fills the header and wires two
 * identically styled tab strips to one ViewPager. onResume waits for layout and stores the first
 * strip's top offset in tabsTop. The scroll listener reads tabsTop to fade the action bar from
 * transparent to opaque and to swap the inline strip for a second, pinned copy. An inner adapter
 * formats logged user events as list rows with title, channel, action phrase and a date and time
 * range.
 */
package com.galvadex.telefm.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TVHistoryLog;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMLogDB;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.notification.AlarmFullInfo;
import com.galvadex.telefm.notification.ProgramNotification;
import com.galvadex.telefm.profileactionbar.AboutMyselfFragment;
import com.galvadex.telefm.profileactionbar.HistoryFragment;
import com.galvadex.telefm.program.SupportBaseFragment;
import com.galvadex.telefm.utils.BitmapUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.utils.WordUtils;
import com.flurry.android.FlurryAgent;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProfileFragment_bad extends SupportBaseFragment {
	private AQuery aq;
	private View view;
	private View rootView;

	private ViewPager viewPager;
	private ProfileAdapter profileAdapter;
	private PagerSlidingTabStrip pagerSlidingTabStrip;

	private ObservableScrollView profileScrollView;
	/**
	 * Top offset of the first tab strip inside its parent, in pixels. It stays 0 until the global
	 * layout listener registered in onResume fires, and the scroll listener skips its alpha step
	 * while it is 0.
	 */
	private int tabsTop;

	/**
	 * Second copy of the tabs, made visible and bound to the pager only while the inline strip has
	 * scrolled up to the action bar area.
	 */
	private PagerSlidingTabStrip pagerSlidingTabStrip2;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * onResume calls setupProfile only while this is false, and setupProfile sets it back to
	 * false.
	 */
	private boolean isInEditMode = false;
	/**
	 * Pages for ProfileAdapter. They are cleared before being refilled in onCreateView, so a
	 * recreated view does not add the same two pages again.
	 */
	private ArrayList<android.support.v4.app.Fragment> forProfileFragments = new ArrayList<android.support.v4.app.Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No parent is passed, so the layout params on the XML root are not applied when
		// inflating.
		view = inflater.inflate(R.layout.profile_main_header_list_item_1, null, false);
		rootView = view;
		aq = new AQuery(view);

		// 48dp in pixels, used as the offset subtracted from tabsTop, for example 144 px at
		// density 3.0.
		final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());


		profileScrollView = (ObservableScrollView) view.findViewById(R.id.profileScrollView);
		// Fades the action bar in while scrolling and pins the second tab strip once the tabs reach the action bar
		profileScrollView.setScrollViewListener(new ScrollViewListener() {
			// Last alpha passed to setActionBarAlpha, so the clamp to 255 runs only once when the
			// scroll overshoots.
			int oldAlpha;

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				if (y < 0) y = 0;
				// Maps the scroll offset linearly to 0–255 over the distance tabsTop − px: with
				// tabsTop 400 and px 96 the range is 304, so y = 152 gives alpha 127. Before
				// layout tabsTop is 0, the divisor is negative and the guard below ignores the
				// result.
				int alpha = y * 255 / (tabsTop - (int) px);

				if (tabsTop > 0 && y >= 0)
					if (alpha <= 255 && alpha >= 0) {

						setActionBarAlpha(alpha);
					} else if (oldAlpha < 255 && alpha >= 255) {
						alpha = 255;
						setActionBarAlpha(alpha);
					}

				// The tabs reach the pinned position once px + y ≥ tabsTop, for example y ≥ 304 in
				// the numbers above. The visibility checks make each branch run only once per
				// crossing. The pinned strip is bound to the pager here, and the scroll view gets
				// setEnableScrolling(false).
				if ((int) px + y >= tabsTop && pagerSlidingTabStrip2.getVisibility() == View.GONE) {
					pagerSlidingTabStrip2.setVisibility(View.VISIBLE);
					pagerSlidingTabStrip2.setViewPager(viewPager);
					pagerSlidingTabStrip2.postInvalidate();
					pagerSlidingTabStrip2.setActivated(true);
					scrollView.setEnableScrolling(false);
					Log.d("", "1");

				} else if ((int) px + y < tabsTop && pagerSlidingTabStrip2.getVisibility() == View.VISIBLE) {
					pagerSlidingTabStrip.setViewPager(viewPager);
					pagerSlidingTabStrip2.setVisibility(View.GONE);
					pagerSlidingTabStrip.postInvalidate();
					pagerSlidingTabStrip.setActivated(true);
					scrollView.setEnableScrolling(true);
					Log.d("", "2");
				}
			}

			private void setActionBarAlpha(int alpha) {
				// mutate() gives this drawable its own state, so changing its alpha does not
				// change other users of the same colour resource.
				Drawable drawableAB = getResources().getDrawable(R.color.company_color).mutate();
				drawableAB.setAlpha(alpha);
				oldAlpha = alpha;
				if (getActivity().getActionBar() != null)
					getActivity().getActionBar().setBackgroundDrawable(drawableAB);
			}
		});

		// Returning false leaves every touch event to the scroll view's own handling.
		profileScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				return false;

			}
		});

		aq.id(R.id.userNameTextView).text(TeleFMApplication.socialController.getUserStatus().getName());
		String imageURL = TeleFMApplication.socialController.getUserStatus().getPhoto();
		// The avatar URL is loaded with memory and file caching on. The callback crops the bitmap
		// into a circle, or shows the stub when the load returned no bitmap.
		aq.id(R.id.avatarImageView).image(imageURL, true, true, 0, R.drawable.ic_avatar_stub, new BitmapAjaxCallback() {

			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				if (bm != null)
					iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
				else
					iv.setImageResource(R.drawable.ic_avatar_stub);
			}
		});

		// The first entry of the history log supplies the header background; a null or empty log
		// falls back to the stub image.
		ArrayList<TVHistoryLog> history = TeleFMLogDB.getMessagesFromDB();
		TVHistoryLog program = null;
		if (history != null && !history.isEmpty())
			program = history.get(0);
		if (program != null) {
			aq.id(R.id.programImageView).image(program.getImageURL());
		} else {
			aq.id(R.id.programImageView).image(R.drawable.stub_background);
		}

		ArrayList<ProgramInfo> myChannelList = UserDBManager.getAllMyChannelItems(getActivity());
		if (myChannelList != null && myChannelList.size() > 0) {
			// For example, three saved channels show "Избранных: 3". With none, the click handler
			// is removed and the empty-state text is shown instead.
			aq.id(R.id.favoritesTextView).text("Избранных: " + String.valueOf(myChannelList.size()));
		} else {
			aq.id(R.id.favoritesTextView).clicked(null);
			aq.id(R.id.favoritesTextView).text("Нет избранных");

		}
		ArrayList<AlarmFullInfo> alarmList = ProgramNotification.getAlarmListFullInfo();
		if (alarmList != null && alarmList.size() > 0) {
			aq.id(R.id.alarmTextView).text("Подписок: " + alarmList.size());
		} else {
			aq.id(R.id.alarmTextView).text("Нет подписок");
		}

		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setHomeButtonEnabled(true);
		// The action bar starts transparent; the scroll listener then fades the company colour
		// back in.
		getActivity().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_color_transparent));

		forProfileFragments.clear();
		forProfileFragments.add(new AboutMyselfFragment());
		forProfileFragments.add(new HistoryFragment());


		pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pagerSlidingTabStrip2 = (PagerSlidingTabStrip) view.findViewById(R.id.tabs2);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		// The child fragment manager is used because the pages are nested inside this fragment.
		profileAdapter = new ProfileAdapter(getChildFragmentManager(), forProfileFragments);
		viewPager.setAdapter(profileAdapter);

		pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.pager_tab_background_profile));
		pagerSlidingTabStrip.setDividerColor(getResources().getColor(R.color.pager_tab_background_profile));
		pagerSlidingTabStrip.setIndicatorColorResource(R.color.pager_indicator_background_profile);
		pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.pager_text_color_profile));
		// Only the inline strip is bound here; the pinned copy is bound when it first becomes
		// visible.
		pagerSlidingTabStrip.setViewPager(viewPager);

		pagerSlidingTabStrip2.setBackgroundColor(getResources().getColor(R.color.pager_tab_background_profile));
		pagerSlidingTabStrip2.setDividerColor(getResources().getColor(R.color.pager_tab_background_profile));
		pagerSlidingTabStrip2.setIndicatorColorResource(R.color.pager_indicator_background_profile);
		pagerSlidingTabStrip2.setTextColor(getResources().getColor(R.color.pager_text_color_profile));

		return view;
	}

	/**
	 * Needs views that are already laid out, since heights are 0 before layout. With a 300 px
	 * program image and a 120 px avatar, the header's minimum height becomes 360 and the avatar's
	 * top moves to 240, centring it on the image's bottom edge.
	 */
	void setImages() {

		View topLayout = aq.id(R.id.topRelativeLayout).getView();
		int programHeight = aq.id(R.id.programImageView).getImageView().getHeight();
		int minHeight = programHeight + (aq.id(R.id.avatarImageView).getImageView().getHeight() / 2);
		topLayout.setMinimumHeight(minHeight);


		int imgHeight = aq.id(R.id.programImageView).getImageView().getHeight();
		aq.id(R.id.avatarImageView).getImageView().setTop(aq.id(R.id.programImageView).getImageView().getHeight() - aq.id(R.id.avatarImageView).getImageView().getHeight() / 2);

	}

	@Override
	public void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		// The same EventTimer event for MyProfile is logged here and in onStop, marking the start
		// and the end of the visit.
		LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.MyProfile));

	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
		LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.MyProfile));
	}

	@Override
	public void onResume() {
		super.onResume();
		Rect rectgle = new Rect();
		int[] location = new int[4];
		aq.id(R.id.tabs).getView().getLocationOnScreen(location);
		int top = rectgle.top;
		PagerSlidingTabStrip SlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

		int viewTop = SlidingTabStrip.getTop();
		// Registered on each resume, but the listener removes itself after its first callback and
		// records tabsTop from the finished layout. Before API 16 the removal method has its older
		// name.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				tabsTop = aq.id(R.id.tabs).getView().getTop();
			}
		});

		if (!isInEditMode)
			setupProfile();
	}

	private void setupProfile() {
		isInEditMode = false;
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds one row for each logged event, reusing convertView when the list passes one in and
	 * inflating a new row otherwise.
	 */
	private class EventLogAdapter extends ArrayAdapter<UserDBManager.TvizEvent> {
		public EventLogAdapter(Context context, List<UserDBManager.TvizEvent> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.profile_main_list_item, parent, false);
			}
			ProgramInfo pInfo = getItem(position).data;
			AQuery aq = new AQuery(convertView);
			aq.id(R.id.title).text(pInfo.getTitle());
			aq.id(R.id.channel).text(pInfo.getChannelTitle());
			aq.id(R.id.eventType).text(getEventTypeString(getItem(position).type));
			aq.id(R.id.programImageView).image(pInfo.getImageUrl());


			String imageURL = TeleFMApplication.socialController.getUserStatus().getPhoto();
			aq.id(R.id.avatarImageView).image(imageURL, true, true,
					0, 0, new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
				}
			});

			Calendar tmpCal = Calendar.getInstance();
			tmpCal.clear();
			DateUtils.makeTimeZoneCorrectionGMTtoLocal(tmpCal);
			// Start and end times are in seconds, so they are multiplied by 1000 before being set
			// as milliseconds.
			tmpCal.setTimeInMillis(pInfo.getTimeStart() * 1000L);
			// Locale.ENGLISH keeps ASCII digits; 9:05 formats as "09:05".
			String tmpTime = String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE));
			String timeInfo = tmpTime + " - ";

			tmpCal = Calendar.getInstance();
			tmpCal.clear();
			DateUtils.makeTimeZoneCorrectionGMTtoLocal(tmpCal);
			tmpCal.setTimeInMillis(pInfo.getTimeEnd() * 1000L);
			tmpTime = String.format(Locale.ENGLISH, "%02d:%02d", tmpCal.get(Calendar.HOUR_OF_DAY), tmpCal.get(Calendar.MINUTE));
			timeInfo += tmpTime;

			SpannableStringBuilder builder = new SpannableStringBuilder();
			// The row text becomes, for example, "| 5 Mar ⏰09:00 - 10:30". The month name comes
			// from the default locale, is cut to three characters and has its first letter
			// capitalised.
			builder.append("| ");
			// This calendar is used for the day and month and gets no timezone correction.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(pInfo.getTimeStart() * 1000L);
			DateFormatSymbols df = new DateFormatSymbols();
			String dateStr = +cal.get(Calendar.DAY_OF_MONTH) + " " + WordUtils.firstCharToUpperCase(df.getMonths()[cal.get(Calendar.MONTH)].substring(0, 3)) + " \u23f0";
			builder.append(dateStr);
			builder.append(timeInfo);
			aq.id(R.id.time).text(builder);

			return convertView;
		}

		/**
		 * Maps each listed event type to a Russian phrase shown in the row. Types not listed give
		 * an empty string, and a null type makes the enum switch throw a NullPointerException.
		 */
		private String getEventTypeString(UserDBManager.EventType type) {
			String eventText = "";
			switch (type) {
				case PROGRAM_DESCRIPTION_OPEN:
					eventText = "Вы интересовались";
					break;
				case ALARM_ADD:
					eventText = "Вы оформили подписку";
					break;
				case ALARM_REMOVE:
					eventText = "Вы отменили подписку";
					break;
				case MY_CHANNEL_ADD:
					eventText = "Вы добавили в раздел Мой канал";
					break;
				case MY_CHANNEL_REMOVE:
					eventText = "Вы удалили из раздела Мой канал";
					break;
				case SHARE:
					eventText = "Вы поделились";
					break;
				case COMMENT:
					eventText = "Вы оставили комментарий";
					break;
				case LIKE:
					eventText = "Вам понравилось";
					break;
			}
			return eventText;
		}
	}

}
