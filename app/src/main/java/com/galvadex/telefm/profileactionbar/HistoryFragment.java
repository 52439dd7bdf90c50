/*
 * Builds one tab of a paged profile screen that lists the user's recorded events, loaded from
 * UserDBManager, as animated cards. The list is rebuilt from the database in onCreateView and
 * again in onResume, and a "no history" panel is hidden once the list has any event rows. On
 * phones a blank header row sits above the events so the list scrolls under a shared header;
 * adjustScroll and onScroll keep this tab in step with that header through the inherited
 * mScrollTabHolder. Tapping a card opens ProgramInfoActivity for the program behind the event.
 */
package com.galvadex.telefm.profileactionbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.profile.ScrollTabHolderFragment;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.util.date.DateUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class HistoryFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

	/**
	 * Bundle key under which newInstance stores the page index that onCreate reads back.
	 */
	private static final String ARG_POSITION = "position";

	private View view;
	private ListView itemsListView;
	/**
	 * Index of this page in the pager; it is passed along with every scroll event so the holder
	 * knows which tab moved.
	 */
	private int mPosition;
	AQuery aq;

	/**
	 * Factory that passes the page index through the arguments Bundle, so the fragment can be
	 * rebuilt with the same index.
	 */
	public static Fragment newInstance(int position) {
		HistoryFragment f = new HistoryFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mPosition = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Reloads every event on each resume, so events recorded while another screen was open
		// appear when the user comes back.
		itemsListView.setAdapter(new HistoryItemsAdapter(getActivity(), UserDBManager.getAllEvents(getActivity())));
		// On phones the header placeholder is counted by the wrapping adapter, so a count of 1
		// there, like 0 on tablets, means no events. Any other count hides the empty-state panel.
		if (itemsListView.getAdapter().getCount() != (UtilsMethods.isTablet() ? 0 :1)){
			view.findViewById(R.id.no_history_layout).setVisibility(View.GONE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_history, container, false);
		aq = new AQuery(view);

		itemsListView = aq.id(R.id.historyListView).getListView();
		if (!UtilsMethods.isTablet()) {
			// Phones only: an empty header row as tall as the shared profile header keeps the
			// first card from starting under it.
			View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, itemsListView, false);
			itemsListView.addHeaderView(placeHolderView);
			// The empty-state panel gets the same top padding so its content also starts below the
			// header.
			view.findViewById(R.id.no_history_layout).setPadding(0, (int) getResources().getDimension(R.dimen.header_height), 0, 0);
		}
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView after an adapter is set.
		itemsListView.setAdapter(new HistoryItemsAdapter(getActivity(), UserDBManager.getAllEvents(getActivity())));
		if (itemsListView.getAdapter().getCount() != (UtilsMethods.isTablet() ? 0 :1)){
			view.findViewById(R.id.no_history_layout).setVisibility(View.GONE);
		}
		itemsListView.setOnScrollListener(this);
		itemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// On phones row 0 is the placeholder and has no event. parent.getAdapter() is the
				// header-wrapping adapter, so getItem(position) already accounts for the shift.
				if (!UtilsMethods.isTablet()) {
			         // position 0 is the header placeholder on phones
			         if (position == 0) {
			             return;                     
			         }
				}
				// The cast holds because each item the fragment's own adapter returns is a
				// TvizEvent; the program data travels in its data field.
				ProgramInfo item = ((UserDBManager.TvizEvent)parent.getAdapter().getItem(position)).data;
				Intent intent = new Intent(getActivity(), ProgramInfoActivity.class);
				intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", item.getChannelId());
				intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", item.getProgramId());
				// The program's date string is turned into epoch milliseconds for the details
				// screen.
				intent.putExtra("com.galvadex.tviz.MainActivity.ARG_SERVER_DAY", DateUtils.getProgramDateMillisFromString(item.getDateString()));
				intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", item.getTitle());
				startActivity(intent);
			}

		});

		return view;
	}

	@Override
	public void adjustScroll(int scrollHeight) {

		// With a zero offset and the list already scrolled past the placeholder, the current
		// position is left alone. Otherwise row 1, the first row after the placeholder on phones,
		// is placed scrollHeight pixels from the top.
		if (scrollHeight == 0 && itemsListView.getFirstVisiblePosition() >= 1) {
			return;
		}
		itemsListView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// The holder may still be unset, so scroll events are dropped until it exists.
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
	}

	/**
	 * Caches the card's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolderHistory {
		TextView typeTextView;
		ImageView pictureImageView;
		ImageView channelImageView;
		TextView titleTextView;
		TextView timeTextView;
	}

	class HistoryItemsAdapter extends ArrayAdapter<UserDBManager.TvizEvent> {

		/**
		 * Highest row index that has been animated so far. It starts at -1, so row 0 animates the
		 * first time it is shown.
		 */
		int lastPosition = -1;
		public HistoryItemsAdapter(Context context, List<UserDBManager.TvizEvent> objects) {

			super(context, 0, objects);
		}

		@Override
		public UserDBManager.TvizEvent getItem(int position) {

			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0, so the click listener goes by position and never by id.
			return 0;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolderHistory viewHolderHistory;
			ProgramInfo pInfo = getItem(position).data;
			AQuery aq;
			// A new row is inflated and its views are cached once. A recycled row reuses the
			// holder from its tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				convertView = inflater.inflate(R.layout.card_subscribes_profile, null, true);

				aq = new AQuery(convertView);

				viewHolderHistory = new ViewHolderHistory();
				viewHolderHistory.typeTextView = aq.id(R.id.typeTextView).getTextView();
				viewHolderHistory.pictureImageView = aq.id(R.id.pictureImageView).getImageView();
				viewHolderHistory.channelImageView = aq.id(R.id.channelImageView).getImageView();
				viewHolderHistory.titleTextView = aq.id(R.id.titleTextView).getTextView();
				viewHolderHistory.timeTextView = aq.id(R.id.timeTextView).getTextView();

				convertView.setTag(viewHolderHistory);
				
			} else {
				viewHolderHistory = (ViewHolderHistory) convertView.getTag();
				// A fresh AQuery is bound to the recycled row for the image loads below.
				aq = new AQuery(convertView);
			}
			viewHolderHistory.typeTextView.setText(getEventTypeString(getItem(position).type));
			// The program image and the channel icon are loaded from their URLs into the card.
			aq.id(viewHolderHistory.pictureImageView).image(pInfo.getImageUrl());
			aq.id(viewHolderHistory.channelImageView).image(pInfo.getChannelIconUrl());
			viewHolderHistory.titleTextView.setText(pInfo.getTitle());

			Calendar tmpCal = Calendar.getInstance();
			tmpCal.clear();
			DateUtils.makeTimeZoneCorrectionGMTtoLocal(tmpCal);
			// The start time is treated as seconds; multiplying by 1000L makes milliseconds in
			// long arithmetic, e.g. 3600 gives 3,600,000.
			tmpCal.setTimeInMillis(pInfo.getTimeStart() * 1000L);

			// Zero-padded 24-hour time; hour 9 and minute 5 give "09:05". Locale.ENGLISH keeps the
			// digits ASCII whatever the device locale.
			String tmpTime = String.format(
					Locale.ENGLISH,
					"%02d:%02d",
					tmpCal.get(Calendar.HOUR_OF_DAY),
					tmpCal.get(Calendar.MINUTE));
			String timeInfo = tmpTime + " - ";
			tmpCal = Calendar.getInstance();
			DateUtils.makeTimeZoneCorrectionGMTtoLocal(tmpCal);
			tmpCal.setTimeInMillis(pInfo.getTimeEnd() * 1000L);
			tmpTime = String.format(
					Locale.ENGLISH,
					"%02d:%02d",
					tmpCal.get(Calendar.HOUR_OF_DAY),
					tmpCal.get(Calendar.MINUTE));
			timeInfo += tmpTime;

			SpannableStringBuilder builder = new SpannableStringBuilder();

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(pInfo.getTimeStart() * 1000L);
			DateFormatSymbols df = new DateFormatSymbols();

			// The day number and the full month name in the default locale come before the range,
			// giving e.g. "5 March 09:05 - 10:30".
			String dateStr = cal.get(Calendar.DAY_OF_MONTH) + " " + df.getMonths()[cal.get(Calendar.MONTH)] + " ";
			
			builder.append(dateStr);

			builder.append(timeInfo);
			

			viewHolderHistory.timeTextView.setText(builder);

			// Only rows beyond the furthest one already shown animate, so scrolling back up
			// replays nothing.
			if (position > lastPosition) {
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.listview_card_animation);
				convertView.startAnimation(animation);
				lastPosition = position;
			}
			
			return convertView;
		}

		/**
		 * Maps each event type to a fixed label shown at the top of the card.
		 */
		private String getEventTypeString(UserDBManager.EventType type){
			String eventText = "";
			switch(type){
			case PROGRAM_DESCRIPTION_OPEN:
				eventText = "\u0412\u044b \u0438\u043d\u0442\u0435\u0440\u0435\u0441\u043e\u0432\u0430\u043b\u0438\u0441\u044c";
				break;
			case ALARM_ADD:
				eventText = "\u0412\u044b \u043e\u0444\u043e\u0440\u043c\u0438\u043b\u0438 \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0443";
				break;
			case ALARM_REMOVE:
				eventText = "\u0412\u044b \u043e\u0442\u043c\u0435\u043d\u0438\u043b\u0438 \u043f\u043e\u0434\u043f\u0438\u0441\u043a\u0443";
				break;
			case MY_CHANNEL_ADD:
				eventText = "\u0412\u044b \u0434\u043e\u0431\u0430\u0432\u0438\u043b\u0438 \u0432 \u0440\u0430\u0437\u0434\u0435\u043b \u041c\u043e\u0439 \u043a\u0430\u043d\u0430\u043b";
				break;
			case MY_CHANNEL_REMOVE:
				eventText = "\u0412\u044b \u0443\u0434\u0430\u043b\u0438\u043b\u0438 \u0438\u0437 \u0440\u0430\u0437\u0434\u0435\u043b\u0430 \u041c\u043e\u0439 \u043a\u0430\u043d\u0430\u043b";
				break;
			case SHARE:
				eventText = "\u0412\u044b \u043f\u043e\u0434\u0435\u043b\u0438\u043b\u0438\u0441\u044c";
				break;
			case COMMENT:
				eventText = "\u0412\u044b \u043e\u0441\u0442\u0430\u0432\u0438\u043b\u0438 \u043a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439";
				break;
			case LIKE:
				eventText = "\u0412\u0430\u043c \u043f\u043e\u043d\u0440\u0430\u0432\u0438\u043b\u043e\u0441\u044c";
				break;
			// Any type not listed falls through to an empty label rather than failing.
			default:
				break;
			}
			return eventText;
		}
	}

}
