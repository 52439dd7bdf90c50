/*
 * Shows one row per channel, each with a horizontal pager of that channel's programs, and keeps
 * every row lined up on the program airing at a shared current time. initPositions turns
 * currentTime into a page index per channel in positions, and getView and scrollPagers move the
 * pagers to those indices. Rows whose program list is still null are queued with ProgramManager,
 * and the load callback stores the list, widens minTime/maxTime and refreshes. When the user
 * swipes one row, its program start becomes the new current time, and once that pager settles the
 * other visible rows follow. While the list scrolls, pagers are detached and static pages are
 * drawn into plain containers.
 */
package com.galvadex.telefm.program.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.program.api.OnProgramLoadedListener;
import com.galvadex.telefm.program.api.ProgramManager;

import java.util.ArrayList;
import java.util.WeakHashMap;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;
import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class FullProgramsAdapter extends BaseAdapter implements OnTimeChangedListener {

	private Context context;

	private ProgramManager mProgramManager;

	private ArrayList<Chanal> chanals;

	/**
	 * Pager adapters keyed by row position; only rows whose items are loaded are cached here, and
	 * ProgramView clears this map when it replaces the adapter.
	 */
	public WeakHashMap<Integer, OneChanalAdapter> adapters;

	private LayoutInflater inflater;

	private ListView mListView;

	/**
	 * For each channel, the index into its items to show; sized once to the channel count, and an
	 * entry is left unchanged when no rule in initPositions assigns it.
	 */
	private int[] positions;

	/**
	 * Milliseconds, while program dateStart/dateEnd are seconds, hence every "* 1000L" comparison.
	 */
	private long currentTime;

	/**
	 * Row height in pixels, derived from the list height on the first getView that sees a measured
	 * list; below 1 means not yet known.
	 */
	private int height = -1;

	/**
	 * Rows that fit in the list's height: a 1000px list gives 200px rows on phones and about 285px
	 * on tablets (3.5).
	 */
	private float visibleRowCount = 5f;

	private boolean isScrolling = false;

	/**
	 * minTime and maxTime start at construction time and only widen as schedules load.
	 */
	private long minTime = System.currentTimeMillis();

	private long maxTime = System.currentTimeMillis();

	private OnTimeChangedListener mOnTimeChangedListener;

	private int[] alarms;

	private OnDelayChangedListener mOnDelayChangedListener;

	private OnProgramClickListener mOnProgramClickListener;

	private int idSelectedChannel = -1;

	/**
	 * Stores a loaded schedule into each channel with that id, then uses its first start and last
	 * end to widen the time range.
	 */
	private OnProgramLoadedListener mOnProgramLoadedListener = new OnProgramLoadedListener() {

		@Override
		public void onProgramLoaded(int idChanal,
				ArrayList<ProgramItem> programs) {
			for (Chanal ch : chanals) {
				if (ch.id == idChanal) {
					ch.items = programs;
				}
			}

			// Snapshots let the delay listener fire only when a bound actually moved.
			final long lastMinTime = minTime;
			final long lastMaxTime = maxTime;
			if (programs.get(0).dateStart * 1000L < minTime) {
				minTime = programs.get(0).dateStart * 1000L;
			}

			if (programs.get(programs.size() - 1).dateEnd * 1000L > maxTime) {
				maxTime = programs.get(programs.size() - 1).dateEnd * 1000L;
			}

			if (minTime != lastMinTime || maxTime != lastMaxTime) {
				if (mOnDelayChangedListener != null) {
					mOnDelayChangedListener.onDelayChanged(minTime, maxTime);
				}
			}
			// While the list scrolls the refresh is skipped; the scroll listener refreshes once
			// the list goes idle.
			initPositions();
			if (!isScrolling) {
				notifyDataSetChanged();
			}
		}
	};

	public FullProgramsAdapter(Context mContext, ArrayList<Chanal> chanals,
			ListView listView) {
		inflater = LayoutInflater.from(mContext);
		context = mContext;
		this.chanals = chanals;
		if (UtilsMethods.isTablet()) {
			visibleRowCount = 3.5f;
		}
		adapters = new WeakHashMap<Integer, OneChanalAdapter>();
		mProgramManager = new ProgramManager(mContext);
		mProgramManager.setOnProgramLoadedListener(mOnProgramLoadedListener);
		currentTime = System.currentTimeMillis();
		mListView = listView;

		positions = new int[chanals.size()];

		initPositions();

		// Through ProgramView this listener joins its fan-out list rather than replacing other
		// listeners.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int lastTop = 0;
			int lastVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isScrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
				// On reaching idle, visible rows are told to draw images again, and a refresh
				// swaps their static pages back to live pagers, but only if the first visible row
				// or its top offset changed since the last idle.
				if (!isScrolling) {
					int count = mListView.getChildCount();
					for (int i = 0; i < count; i++) {
						ViewHolder v = ((ViewHolder) mListView.getChildAt(i)
								.getTag(R.id.tag_holder));
						OneChanalAdapter ad = (OneChanalAdapter) v.pager.getAdapter();
						if (ad != null) {
							ad.setDrawImages(!isScrolling);
						}
					}

					int visibleItem = mListView.getFirstVisiblePosition();
					View v = mListView.getChildAt(0);
					int top = v == null ? 0 : v.getTop();

					if (lastTop != top
							|| lastVisibleItem != visibleItem) {
						lastVisibleItem = visibleItem;
						lastTop = top;
						notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Picks the page per channel: 0 if the first program starts at or after currentTime, the last
	 * index if the last program has already started, else the program with start <= time < end.
	 * Example, items 10-11, 11-12, 12-13 and time 11:30: first start is earlier and last start
	 * later, so the scan gives 1; at 12:30 the last start has passed, giving 2. If the time falls
	 * in a gap, the old entry stays.
	 */
	private void initPositions() {
		final int count = getCount();
		for (int i = 0; i < count; i++) {
			final Chanal ch = chanals.get(i);
			final int size = ch.items == null ? 0 : ch.items.size();
			if (size < 1) {
				continue;
			}
			if (ch.items.get(0).dateStart * 1000L >= currentTime) {
				positions[i] = 0;
			} else  if (ch.items.get(size - 1).dateStart * 1000L > currentTime) {
				for (int j = 0; j < size; j++) {
					final ProgramItem pi = ch.items.get(j);
					if (pi.dateStart * 1000L <= currentTime
							&& pi.dateEnd * 1000L > currentTime) {
						positions[i] = j;
						break;
					}
				}
			} else {
				positions[i] = size - 1;
			}
		}
	}

	@Override
	public int getCount() {
		return chanals.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Retried on each call while the list still reports zero height.
		if (height < 1) {
			height = (int) (mListView.getHeight() / visibleRowCount);
		}

		final Chanal chanal = chanals.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_program_layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(R.id.tag_holder, holder);

			// Only freshly inflated rows get the height; recycled rows already carry it.
			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
			lp.height = height;
			holder.pager.setOffscreenPageLimit(0);

			convertView.setLayoutParams(lp);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder);
		}

		// A channel without items gets a fresh, uncached adapter each time and is queued for
		// download; the load callback then triggers a refresh that caches a real one.
		OneChanalAdapter pagerAdapter = adapters.get(position);
		if (pagerAdapter == null) {
			pagerAdapter = new OneChanalAdapter(context, chanal.items,
					chanal.id);
			if (chanal.items != null) {
				pagerAdapter.setOnProgramClickListener(mOnProgramClickListener);
				pagerAdapter.setAlarms(alarms, new int[0], new int[0], new int[0]);
				adapters.put(position, pagerAdapter);
			} else {
				mProgramManager.addToDownload(chanal.id);
			}
		} else {
			pagerAdapter.setAlarms(alarms, new int[0], new int[0], new int[0]);
		}

		// While the list scrolls, static pages are drawn into the containers instead of the pager
		if (UtilsMethods.isTablet()) {
			if (isScrolling) {
				holder.container.removeAllViews();
				holder.container2.removeAllViews();
				holder.pager.setAdapter(null);
				pagerAdapter.instantiateItem(holder.container, positions[position]);
				pagerAdapter.instantiateItem(holder.container2, positions[position] + 1);
				View v = holder.container2.getChildAt(0);
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.width = holder.container.getWidth();
				v.setLayoutParams(params);
			} else {
				holder.container.removeAllViews();
				holder.container2.removeAllViews();
				holder.pager.setAdapter(pagerAdapter);
			}
		} else {
			if (isScrolling) {
				holder.container.removeAllViews();
				holder.pager.setAdapter(null);
				pagerAdapter.instantiateItem(holder.container, positions[position]);
			} else {
				holder.container.removeAllViews();
				holder.pager.setAdapter(pagerAdapter);
			}
		}
		// The old listener is removed before the jump, since a recycled row may still carry a
		// listener bound to another position.
		holder.pager.setOnPageChangeListener(null);
		holder.pager.setCurrentItem(positions[position], false);
		holder.pager.setOnPageChangeListener(new OnSelectedListener(position));

		// The white icon is preferred; the plain image is the fallback.
		if (!TextUtils.isEmpty(chanal.image_white)) {
			holder.chanelIcon.tag(R.id.tag_position, position)
					.clicked(chanalClickListener)
					.image(chanal.image_white, true, true);
		} else {
			holder.chanelIcon.tag(R.id.tag_position, position)
					.clicked(chanalClickListener).image(chanal.image, true, true);
		}

		// An empty user title shows a grey placeholder instead.
		if (TextUtils.isEmpty(chanal.userTitle)) {
			holder.userTitle.setText("+№");
			holder.userTitle.setTextColor(context.getResources().getColor(R.color.text_color_gray));
		} else {
			holder.userTitle.setText(chanal.userTitle);
			holder.userTitle.setTextColor(context.getResources().getColor(R.color.text_color_white));
		}

		if(idSelectedChannel == chanal.id) {
			holder.bgChanal.setBackgroundResource(R.drawable.bg_ruller_chanal_selected);
		} else {
			holder.bgChanal.setBackgroundResource(R.drawable.bg_ruller_chanal);
		}

		// scrollPagers reads this tag to map a visible child back to its channel.
		convertView.setTag(R.id.tag_position, position);

		return convertView;
	}

	/**
	 * Passing -1 matches no row tag, so every visible row is moved. If none had a live pager (all
	 * static during a scroll), a full refresh redraws them instead.
	 */
	@Override
	public void onTimeChanged(long mils) {
		currentTime = mils;
		initPositions();
		if(!scrollPagers(-1)) {
			notifyDataSetChanged();
		}
	}


	public void setOnProgramClickListener(
			final OnProgramClickListener mOnProgramClickListener) {
		this.mOnProgramClickListener = mOnProgramClickListener;
	}

	/**
	 * container and container2 hold static pages during scrolling; pager is the live view the rest
	 * of the time.
	 */
	public static class ViewHolder {
		AQuery chanelIcon;
		TextView userTitle;
		public ViewPager pager;
		FrameLayout container;
		FrameLayout container2;
		LinearLayout bgChanal;
		LinearLayout mainContainer;


		public ViewHolder(View v) {
			chanelIcon = new AQuery(v.findViewById(R.id.iconImageView));
			userTitle = (TextView) v.findViewById(R.id.userTitleTextView);
			pager = (ViewPager) v.findViewById(R.id.programViewPager);
			pager.setPageMargin(v.getResources().getDimensionPixelSize(R.dimen.layout_padding));
			container = (FrameLayout) v.findViewById(R.id.container);
			container2 = (FrameLayout) v.findViewById(R.id.container2);
			bgChanal = (LinearLayout) v.findViewById(R.id.bgChanalImage);
			mainContainer = (LinearLayout) v.findViewById(R.id.mainContainer);
		}
	}

	/**
	 * The position comes from the icon's tag set in getView, and the click reports the channel id
	 * and user title.
	 */
	private View.OnClickListener chanalClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int pos = (int) v.getTag(R.id.tag_position);
			if (mOnProgramClickListener != null) {
				final Chanal chanal = chanals.get(pos);
				mOnProgramClickListener.onChannelClick(chanal.id, chanal.userTitle);
			}
		}
	};

	/**
	 * lastState keeps the last non-idle scroll state. A fresh listener starts at 0 (idle) and
	 * ignores selections until the user drags.
	 */
	private class OnSelectedListener implements ViewPager.OnPageChangeListener {

		int pos;

		int lastState = 0;

		public OnSelectedListener(int position) {
			pos = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (lastState != ViewPager.SCROLL_STATE_IDLE) {
				ArrayList<ProgramItem> items = chanals.get(pos).items;
				if (items != null && items.size() >= 1) {
					// Clamps to the last program, e.g. page 10 of 10 items becomes 9.
					if(position >= items.size()) {
						position = items.size() - 1;
					}
					setCurrentTime(chanals.get(pos).items.get(position).dateStart * 1000L);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Back at idle after movement: positions are recomputed from the time chosen in
			// onPageSelected, and every other visible row is moved.
			if (state != ViewPager.SCROLL_STATE_IDLE) {
				lastState = state;
			}  else if (lastState != state) {
				initPositions();
				scrollPagers(pos);
			}
		}

	}

	/**
	 * Does not recompute positions; that happens when the swiped pager settles.
	 */
	private void setCurrentTime(long dateStart) {
		currentTime = dateStart;
		if (mOnTimeChangedListener != null) {
			mOnTimeChangedListener.onTimeChanged(dateStart);
		}
	}

	/**
	 * Animates each visible row except pos to its computed page and refreshes its pager adapter.
	 * The listener is swapped so the jump reaches no row's old listener. Returns true if any
	 * visible row had a live pager.
	 */
	private boolean scrollPagers(final int pos) {
		boolean out = false;

		int count = mListView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mListView.getChildAt(i);
			int tagPos = (int) view.getTag(R.id.tag_position);
			if (pos != tagPos) {
				ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_holder);
				final Chanal ch = chanals.get(tagPos);
				if (ch != null && ch.items != null) {
					if (holder.pager.getAdapter() != null) {
						out = true;
					}
					holder.pager.setOnPageChangeListener(null);
					holder.pager.setCurrentItem(positions[tagPos], true);
					if (holder.pager.getAdapter() != null) {
						holder.pager.getAdapter().notifyDataSetChanged();
					}
					holder.pager.setOnPageChangeListener(new OnSelectedListener(tagPos));
				}
			}
		}
		return out;
	}

	public void setOnTimeChangedListener(
			final OnTimeChangedListener mOnTimeChangedListener) {
		this.mOnTimeChangedListener = mOnTimeChangedListener;
	}

	/**
	 * Stored alarms reach the pager adapters through setAlarms in getView during the refresh.
	 */
	public void setAlarms(final int[] alarms) {
		this.alarms = alarms;
		notifyDataSetChanged();
	}

	public void setOnDelayChangedListener(
			final OnDelayChangedListener mOnDelayChangedListener) {
		this.mOnDelayChangedListener = mOnDelayChangedListener;
	}

	/**
	 * The matching row gets the selected background on the next refresh; -1 matches none.
	 */
	public void setSelectedChanal(final int id) {
		idSelectedChannel = id;
		notifyDataSetChanged();
	}
}
