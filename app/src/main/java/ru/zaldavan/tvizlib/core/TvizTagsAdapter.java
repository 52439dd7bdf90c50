/*
 * Shows a list that mixes "tviz" items (TvAirItem from a PagesPlayList) with Tag links, sorting
 * both together with TvizTagsComparator. Tviz items are drawn by UtilsMethods.generateView into a
 * sized FrameLayout; if that throws and the item has a link, a WebView is drawn instead. Tags are
 * drawn as a titled row that opens LocalBrowserActivity. A map of TvizState per item id is shared
 * by three parts: loaded in the constructor, read while drawing, changed by the div click handler,
 * and refreshed by a receiver that a repeating alarm wakes to poll track URLs. The constructor
 * registers that receiver and starts the alarm; saveTvizState saves the states and stops both, so
 * it has to be called when the adapter is finished.
 */
package ru.zaldavan.tvizlib.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.LocalBrowserActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.analitycs.TeleFMGoogleAnalytics;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.json.Tag;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.BitmapUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.core.model.TVProgram;
import ru.zaldavan.tvizlib.core.tviz.HighlightItem;
import ru.zaldavan.tvizlib.core.tviz.Highlights;
import ru.zaldavan.tvizlib.core.tviz.OnFullScreenTvizSelected;
import ru.zaldavan.tvizlib.core.tviz.OnOpenNewProgramInfo;
import ru.zaldavan.tvizlib.core.tviz.OnPackShotClickListener;
import ru.zaldavan.tvizlib.core.tviz.TagsComparator;
import ru.zaldavan.tvizlib.core.tviz.TvizState;
import ru.zaldavan.tvizlib.core.tviz.TvizStatesController;
import ru.zaldavan.tvizlib.core.tviz.TvizTagsComparator;
import ru.zaldavan.tvizlib.core.tviz.VideoEnabledWebView;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class TvizTagsAdapter extends BaseAdapter {

	/**
	 * Created on the thread that builds the adapter, so runOnUiThread reaches the UI thread only
	 * if the adapter is built there.
	 */
	final Handler mHandler = new Handler();

	/**
	 * The broadcast action is this name plus currentMills, so adapters built in different
	 * milliseconds listen for different actions and do not wake each other's receivers.
	 */
	private static final String RECEIVER_TITLE = TvizTagsAdapter.class
			.getName();

	/**
	 * getViewTypeCount reports three types, covering values 0 to 2; VIEW_TYPE_ERROR is what
	 * getItemViewType returns for any other object.
	 */
	public static final int VIEW_TYPES_COUNT = 3;
	public static final int VIEW_TYPE_ERROR = -1;
	public static final int VIEW_TYPE_TVIZ = 0;
	public static final int VIEW_TYPE_HIGHLITE = 1;
	public static final int VIEW_TYPE_TAG = 2;
	/**
	 * Repeat interval, in milliseconds (30 s), of the alarm set in startUpdate.
	 */
	public static final int duration = 30 * 1000;
	/**
	 * Static, so every adapter instance shares one inline video player, which the video div action
	 * moves from container to container.
	 */
	private static VideoView mVideoView;
	private LayoutInflater inflater;
	/**
	 * One flag per position; a value of 1 makes initTvizView add the page at index 1 as a second
	 * layer. initDragCompletes replaces it with zeros.
	 */
	private int[] dragCompletes;
	private ArrayList<Tag> tags;
	private PagesPlayList playlist;
	private ProgramDescription mProgramDescription;
	private OnOpenNewProgramInfo onOpenNewProgramInfo;
	private Highlights highlights;
	/**
	 * One flag per position: setPackShot sets 1, and clearPackShot or the close button sets 0. It
	 * stays null until addItem or removeItem allocates it.
	 */
	private int[] packshots;

	private OnPackShotClickListener mOnPackShotClickListener;
	private OnFullScreenTvizSelected mOnFullScreenTvizSelected;
	private VideoEnabledWebView.OnVideoStateListener mOnVideoStateListener;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private Context context;
	private AQuery aqRest;

	/**
	 * Both buttons carry their position under tag_position. Close clears that position's flag and
	 * hides the parent. A tap on the image forwards the item's clickUrl, and the
	 * ClassCastException is caught when the item at that position is not a HighlightItem.
	 */
	private View.OnClickListener mPackShotButtonsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.tag_position);
			switch (v.getId()) {
			case R.id.closeImageButton:
				packshots[position] = 0;
				((ViewGroup) v.getParent()).setVisibility(View.GONE);

				break;
			case R.id.packshotImageView:
				try {
					HighlightItem item = (HighlightItem) getItem(position);
					mOnPackShotClickListener.onPackShotClick(item.clickUrl, position);
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * The tag is the plain Integer set in initTvizView. The button is hidden while the bitmap of
	 * itemViewFrameLayout is taken, so it does not show in the shared image, and is then shown
	 * again.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			Object object = getItem(position);
			if (TvAirItem.class.isInstance(object) && mOnPackShotClickListener != null) {
				TvAirItem item = (TvAirItem) object;
				String url = item.getImgUrl();
				view.setVisibility(View.GONE);
				View header = ((View) view.getParent().getParent()).findViewById(R.id.itemViewFrameLayout);
				Bitmap bitmap = BitmapUtils.loadBitmapFromView(header);
				view.setVisibility(View.VISIBLE);
				mOnPackShotClickListener.onShareClick(url, bitmap);
			}
		}
	};

	/**
	 * -1 means not measured yet; getView calls initSize while mWidth is negative, and
	 * mItemWidth/mItemHeight hold the scaled item size.
	 */
	private int mWidth = -1;
	private int mHeight = -1;
	private int mItemWidth = -1;
	private int mItemHeight = -1;
	private HashMap<String, TvizState> tvizStates;

	/**
	 * Any rotation above ROTATION_0 makes getItem count positions from the end.
	 */
	private int mOrientation = Surface.ROTATION_0;

	/**
	 * Cached result of initCount, returned by getCount.
	 */
	private int size = 0;

	/**
	 * Passed to UtilsMethods.initSize when counting, so changing it through setTvizShift can
	 * change getCount.
	 */
	private long shift = -1;
	private int shadowPadding = 0;

	private boolean isFirstTviz = false;

	/**
	 * The position is mirrored first: with a count of 5, position 1 becomes 3. For tviz items it
	 * is then replaced by the item's index in the playlist's tviz list. The same value is passed
	 * as both position and id, with null parent and view.
	 */
	private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				int position = ((Integer) v.getTag(R.id.tag_position));
				Object item = TvizTagsAdapter.this.getItem(position);
				position = TvizTagsAdapter.this.getCount() - 1 - position;

				int playerPosition = position;
				if (TvAirItem.class.isInstance(item)) {
					playerPosition = playlist.getTvizItems().indexOf(item);
				}
				mOnItemClickListener.onItemClick(null, null, playerPosition, playerPosition);
			}
		}
	};

	private boolean isTablet;

	/**
	 * Taken once, so startUpdate, stopUpdate and the receiver filter all use the same action
	 * string, and cancel finds the alarm that was set.
	 */
	private final long currentMills;

	/**
	 * The receiver is registered before startUpdate because the alarm fires immediately. At
	 * construction tvizStates is always null, so the saved states are always loaded here.
	 */
	public TvizTagsAdapter(Context context) {
		this.context = context;
		aqRest = new AQuery(context);
		this.inflater = LayoutInflater.from(context);

		if (tvizStates == null) {
			tvizStates = TvizStatesController.getTvizStates(context);
		}
		isTablet = UtilsMethods.isTablet();
		shadowPadding = context.getResources().getDimensionPixelSize(R.dimen.shadow_size);

		currentMills = System.currentTimeMillis();
		context.registerReceiver(mReceiver, new IntentFilter(RECEIVER_TITLE + currentMills));
		startUpdate();
	}

	public void setOnOpenNewProgramInfo(OnOpenNewProgramInfo onOpenNewProgramInfo) {
		this.onOpenNewProgramInfo = onOpenNewProgramInfo;
	}

	/**
	 * pList must not be null, because getOtherItems is called on it. Its other items become video
	 * Tags that are appended to the existing tags and sorted, so calling this twice adds them
	 * twice.
	 */
	public TvizTagsAdapter setTvizs(PagesPlayList pList) {
		this.playlist = pList;

		if (playlist != null && playlist.size() > 0 && playlist.get(0).start < 1)
			isFirstTviz = true;

		// Описание видеов выбранной программы
		ArrayList<TvAirItem> videoTags = playlist.getOtherItems();
		if (videoTags != null && videoTags.size() > 0) {
			if (tags == null)
				tags = new ArrayList<Tag>();
			for (TvAirItem item : videoTags) {
				tags.add(Tag.createVideoTag(item));
			}

			Collections.sort(tags, new TagsComparator());
		}

		this.initCount();
		notifyDataSetChanged();

		return this;
	}

	public TvizTagsAdapter setHighlights(Highlights highlights) {
		this.highlights = highlights;
		this.initCount();
		notifyDataSetChanged();
		return this;
	}

	/**
	 * The first call keeps the caller's list itself and sorts it in place; later calls append to
	 * it. Either way the count is recomputed and the list refreshed.
	 */
	public TvizTagsAdapter setTags(ArrayList<Tag> tags) {
		if (this.tags == null) {
			this.tags = tags;
		} else {
			this.tags.addAll(tags);
		}

		Collections.sort(this.tags, new TagsComparator());

		this.initCount();
		notifyDataSetChanged();
		return this;
	}

	public TvizTagsAdapter setOnVideoStateListener(VideoEnabledWebView.OnVideoStateListener onVideoStateListener) {
		mOnVideoStateListener = onVideoStateListener;
		return this;
	}

	public TvizTagsAdapter setOnPachShotClickListener(OnPackShotClickListener onPackShotClickListener) {
		mOnPackShotClickListener = onPackShotClickListener;
		return this;
	}

	public TvizTagsAdapter setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
		return this;
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * Sums the tviz items and the tags that UtilsMethods.initSize counts under the current shift;
	 * highlights are not included.
	 */
	private void initCount() {
		int newSize = 0;

		if (playlist != null)
			newSize += UtilsMethods.initSize(shift, playlist.getTvizItems());

		if (tags != null)
			newSize += UtilsMethods.initSize(shift, tags);

		size = newSize;
	}

	/**
	 * Builds a new merged, sorted list of tags and tviz items on every call and indexes into the
	 * whole list. In landscape with size 4, position 0 becomes 3. A negative result is clamped to
	 * 0. playlist must be set.
	 */
	@Override
	public Object getItem(int position) {
		// for support tablets horizontal orientation
		if (mOrientation > Surface.ROTATION_0)
			position = size - 1 - position;

		if (position < 0)
			position = 0;

		ArrayList<Object> items = new ArrayList<Object>();

		if (tags != null)
			items.addAll(tags);

		if (playlist.getTvizItems() != null)
			items.addAll(playlist.getTvizItems());

		Collections.sort(items, new TvizTagsComparator());

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPES_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		return getItemViewType(item);
	}

	/**
	 * Takes the object, not a position, so getView can classify an item it has already looked up
	 * without merging and sorting again.
	 */
	public int getItemViewType(Object item) {
		int viewType = VIEW_TYPE_ERROR;

		if (item != null) {
			if (TvAirItem.class.isInstance(item)) {
				viewType = VIEW_TYPE_TVIZ;
			} else if (Tag.class.isInstance(item)) {
				viewType = VIEW_TYPE_TAG;
			} else if (HighlightItem.class.isInstance(item)) {
				viewType = VIEW_TYPE_HIGHLITE;
			}
		}

		return viewType;
	}

	int lastPosition = -1;

	/**
	 * Header and footer visibility is decided only when the row is inflated. Portrait or tablet
	 * hides both; phone landscape shows the header and leaves the footer as the layout defines it.
	 * Recycled rows keep what they had.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object data = getItem(position);
		int viewType = getItemViewType(data);
		ViewHolderTviz viewHolder;

		switch (viewType) {
			case VIEW_TYPE_TVIZ:
				Integer pos = position;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.tviz_player_item_layout_2, parent, false);

					viewHolder = new ViewHolderTviz();
					viewHolder.container = (FrameLayout) convertView.findViewById(R.id.itemViewFrameLayout);
					viewHolder.header = convertView.findViewById(R.id.tvizHeaderView);
					viewHolder.footer = convertView.findViewById(R.id.tvizFooterView);

					if (mOrientation == Surface.ROTATION_0) {
						viewHolder.header.setVisibility(View.GONE);
						viewHolder.footer.setVisibility(View.GONE);
					} else if (isTablet) {
						viewHolder.header.setVisibility(View.GONE);
						viewHolder.footer.setVisibility(View.GONE);
					} else {
						viewHolder.header.setVisibility(View.VISIBLE);
					}

					viewHolder.click = (Button) convertView.findViewById(R.id.clickButton);
					if (mOnItemClickListener != null) {
						viewHolder.click.setOnClickListener(mItemOnClickListener);
					}

					convertView.setTag(R.id.tag_holder, viewHolder);
				} else {
					viewHolder = (ViewHolderTviz) convertView.getTag(R.id.tag_holder);
				}

				// Measured once, from the first tviz row, using that row's padding as the item
				// insets.
				if (mWidth < 0) {
					Rect rect = new Rect(convertView.getPaddingLeft(),
							convertView.getPaddingTop(),
							convertView.getPaddingRight(),
							convertView.getPaddingBottom());
					initSize(parent, rect);
				}

				// Cleared before each bind because initTvizView adds the generated views on top of
				// whatever the recycled container already holds.
				viewHolder.container.removeAllViews();
				ViewGroup.LayoutParams containerLayoutParams = viewHolder.container.getLayoutParams();
				containerLayoutParams.height = mItemHeight;
				containerLayoutParams.width = mItemWidth;
				viewHolder.container.setLayoutParams(containerLayoutParams);
				convertView.setTag(R.id.tag_position, position);

				TvAirItem tvizItem = (TvAirItem) data;
				initTvizView(tvizItem, pos, viewHolder);

				// The transparent click button is stretched over the item and tagged with this
				// position, for mItemOnClickListener.
				if (mOnItemClickListener != null) {
					ViewGroup.LayoutParams layoutParams = viewHolder.click.getLayoutParams();
					layoutParams.width = mItemWidth;
					layoutParams.height = mItemHeight;
					viewHolder.click.setLayoutParams(layoutParams);
					viewHolder.click.setTag(R.id.tag_position, position);
					viewHolder.click.setVisibility(View.VISIBLE);
				}
				break;

			// Only inflates the tviz layout; nothing is bound for this type.
			case VIEW_TYPE_HIGHLITE:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.tviz_player_item_layout_2, parent, false);
				}
				break;

			case VIEW_TYPE_TAG:
				Tag item = (Tag) data;
				ViewHolderTag viewHolderTag;

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.link_list_item, parent, false);

					viewHolderTag = new ViewHolderTag();
					viewHolderTag.title = (TextView) convertView.findViewById(R.id.linkListItemTitle);

					convertView.setTag(R.id.tag_holder, viewHolderTag);
				} else {
					viewHolderTag = (ViewHolderTag) convertView.getTag(R.id.tag_holder);
				}

				viewHolderTag.title.setText(item.getName());

				// If setting the drawable from the stored icon id throws, the id is mapped through
				// Tag.getIconIdByType and tried again.
				try {
					viewHolderTag.title.setCompoundDrawablesWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
				} catch (Exception ex) {
					viewHolderTag.title.setCompoundDrawablesWithIntrinsicBounds(Tag.getIconIdByType(item.getIconId()), 0, 0, 0);
				}

				convertView.setTag(R.id.tag_position, position);
				// Opens the tag URL in LocalBrowserActivity with title and action code 2, then
				// logs it. The analytics user action is sent only for a non-empty URL; the other
				// two events are always logged.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (Integer) view.getTag(R.id.tag_position);
						final Tag item = (Tag) getItem(position);
						Intent intent = new Intent(context, LocalBrowserActivity.class);
						intent.putExtra("TELE_FM_LOCAL_PAGE_URL", item.getUrl());
						intent.putExtra("TELE_FM_LOCAL_PAGE_TITLE", item.getName());
						intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
						context.startActivity(intent);
						if (!TextUtils.isEmpty(item.getUrl())) {
							TeleFMGoogleAnalytics.from(context).sendUserAction("Открытие окна", item.getUrl(), "Карточка передачи");
						}
						FlurryAnalytics.from(context).sendKaleidoscope(item.getUrl());
						LoyalityManager.logEvent(new LoyalityData(LoyalityType.LinkOpen, LoyalityScreens.TvProgramTvizPlayer)
								.setUrl(item.getUrl()));
					}
				});
				break;
		}
		// Animates only rows beyond the furthest position shown so far, so scrolling back up does
		// not play the animation again.
		if (position > lastPosition) {
			//If the cell is a new item, do animation
			AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.listview_card_animation);
			convertView.startAnimation(animation);
			lastPosition = position;
		}
		return convertView;
	}

	/**
	 * The item is sent to the list for its type. Both flag arrays are then rebuilt as zeros sized
	 * to the playlist, so all earlier drag and packshot flags are lost. The refresh is posted
	 * through the handler, so this may be called off the UI thread.
	 */
	public void addItem(Object item) {
		if (item != null) {
			if (TvAirItem.class.isInstance(item)) {
				playlist.getTvizItems().add((TvAirItem) item);
			} else if (Tag.class.isInstance(item)) {
				tags.add((Tag) item);
			} else if (HighlightItem.class.isInstance(item)) {
				highlights.items.add((HighlightItem) item);
			}
			this.initCount();

			this.initDragCompletes(-1);
			this.initPackshotArray(-1);

			runOnUiThread(new Runnable() {
				public void run() {
					TvizTagsAdapter.this.notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * The position is resolved through getItem, so rotation applies. Only tviz items are removed,
	 * by their index in the tviz list; both flag arrays are then reset.
	 */
	public void removeItem(int position) {
		Object removing = TvizTagsAdapter.this.getItem(position);
		if (TvAirItem.class.isInstance(removing)) {
			TvAirItem item = (TvAirItem) removing;
			playlist.remove(playlist.getTvizItems().indexOf(item));
		}

		this.initCount();
		this.initDragCompletes(position);
		this.initPackshotArray(position);

		runOnUiThread(new Runnable() {
			public void run() {
				TvizTagsAdapter.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Allocates a zero-filled array of playlist.size() entries, replacing every earlier flag.
	 */
	private void initDragCompletes(int removePosition) {
		int[] tmpDrag = new int[playlist.size()];
		dragCompletes = tmpDrag;
	}

	/**
	 * Same as initDragCompletes, for the packshot flags.
	 */
	private void initPackshotArray(int removePosition) {
		int[] tmpArray = new int[playlist.size()];
		packshots = tmpArray;
	}

	/**
	 * Width is the parent's width minus the parent's and the item's horizontal padding. Height
	 * also loses the page margin and the shadow, and on phones the item's vertical padding. For
	 * example, a 1500 px tall parent with no padding, 8+8 item padding, a 20 px margin and a 10 px
	 * shadow leaves 1454. The size is stored only if both values are positive; otherwise mWidth
	 * stays -1 and the next tviz row measures again.
	 */
	private void initSize(ViewGroup parent, Rect padding) {
		int width = (parent.getWidth() - (parent.getPaddingLeft() + parent.getPaddingRight()) - (padding.left + padding.right));
		int height = parent.getHeight();
		height -= parent.getPaddingTop();
		height -= parent.getPaddingBottom();
		height -= !isTablet ? padding.top + padding.bottom : 0;

		if (ViewPager.class.isInstance(parent)) {
			height -= Math.abs(((ViewPager) parent).getPageMargin());
		}
		height -= shadowPadding;

		if (width > 0 && height > 0) {
			mWidth = width;
			mHeight = height;
		}

		Point point;
		// Scales toward a 1280x720 frame on tablets and an 800x800 frame on phones.
		if (UtilsMethods.isTablet()) {
			point = UtilsMethods.getScaleSize(1280, 720, mWidth, mHeight);
		} else {
			point = UtilsMethods.getScaleSize(800, 800, mWidth, mHeight);
		}

		mItemWidth = point.x;
		mItemHeight = point.y;
	}

	public void setPackShot(int section) {
		if (packshots[section] <= 0)
			packshots[section] = 1;
	}

	public void clearPackShot(int section) {
		if (packshots[section] > 0)
			packshots[section] = 0;
	}

	/**
	 * Notifies only when the new shift actually changes the item count.
	 */
	public void setTvizShift(long shift) {
		int lastSize = getCount();
		this.shift = shift;

		this.initCount();

		if (getCount() != lastSize) {
			notifyDataSetChanged();
		}
	}

	/**
	 * After this the alarm is cancelled and the receiver unregistered, so polling stops.
	 */
	public void saveTvizState() {
		TvizStatesController.saveTvizStates(context,
				tvizStates);

		stop();
	}

	/**
	 * The saved state for the item's id picks what generateView draws. A TvizFormatException
	 * leaves the container empty. When the drag flag for pos is set, a second view for the page at
	 * index 1 is added on top.
	 */
	private void initTvizView(TvAirItem tvizItem, Integer pos, ViewHolderTviz holder) {
		// Generate tviz view
		TvizState state = tvizStates.get(tvizItem.getId());

		try {
			try {
				holder.container.addView(UtilsMethods.generateView(state, context, divsClickListener,
						tvizItem, mWidth, mHeight));
			} catch (TvizFormatException e) {
				e.printStackTrace();
			}

			if (dragCompletes != null && dragCompletes[pos] == 1) {
				try {
					holder.container.addView(UtilsMethods.generateView(new TvizState(
									((PageElement) tvizItem.getPages().get(1)).getName(), null),
							context, divsClickListener, tvizItem, mWidth, mHeight));
				} catch (TvizFormatException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// if tviz in video plugin
			if (tvizItem.getPages() == null && tvizItem.link != null && !tvizItem.link.equals("")) {

				WebView webView = (WebView) LayoutInflater.from(context).inflate(R.layout.web_view_layout, holder.container,
						false);

				int height = mHeight;
				if (holder.footer.getVisibility() == View.VISIBLE)
					height -= context.getResources().getDimensionPixelSize(R.dimen.footer_view_size);

				if (holder.header.getVisibility() == View.VISIBLE)
					height -= context.getResources().getDimensionPixelSize(R.dimen.header_view_size);

				webView.setId(R.id.video_webview_id);
				holder.container.addView(webView, mWidth, height);

				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setBuiltInZoomControls(false);
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
				webView.requestFocusFromTouch();

				webView.setWebViewClient(new WebViewClient());
				webView.setWebChromeClient(new WebChromeClient());

				String url = new StringBuilder(tvizItem.link)
						.append("?uid=").append(SoundLib.getInstance().getDeviceId())
						.append((TeleFMApplication.socialController.isAuthorised() ? "&token=" + TeleFMApplication.socialController
								.getSignedUser().getToken() : "")).toString();

				webView.loadUrl(url);
			}
			e.printStackTrace();
		}

		// Fires at most once per item: the callback gets the item's index in the tviz list, and
		// isFullScreen is saved as true. A new state is named after the first page when pages
		// exist.
		if (mOnFullScreenTvizSelected != null && tvizItem.isFullscreen) {
			boolean isShown = (state != null && state.isFullScreen != null
					&& state.isFullScreen) ? true : false;

			if (!isShown) {
				mOnFullScreenTvizSelected.onFullScreenTvizSelected(playlist
						.getTvizItems().indexOf(this.getItem(pos)));
				if (state == null) {
					state = new TvizState((tvizItem.getPages() != null) ? ((PageElement) tvizItem
							.getPages().get(0)).getName() : null);
					state.isFullScreen = new Boolean(true);
				} else {
					state.isFullScreen = new Boolean(true);
				}
				tvizStates.put(tvizItem.getId(), state);
			}
		}

		// The share button gets pos as its plain tag, which is the value shareClickListener reads
		// back.
		TextView headerTitle = (TextView) holder.header.findViewById(R.id.headerTitleTextView);

		headerTitle.setText(tvizItem.getTitle());

		View btnShare = holder.footer.findViewById(R.id.tvizShareImageButton);

		btnShare.setTag(pos);
		btnShare.setOnClickListener(shareClickListener);
	}

	/**
	 * Always posts, even from the UI thread, so the action runs later and never inside the caller.
	 */
	public final void runOnUiThread(Runnable action) {
		mHandler.post(action);
	}

	public void setOnFullScreenTvizSelected(
			OnFullScreenTvizSelected onnFullScreenTvizSelected) {
		mOnFullScreenTvizSelected = onnFullScreenTvizSelected;
	}

	private static class ViewHolderTviz {
		FrameLayout container;
		View header;
		View footer;
		Button click;
	}

	private static class ViewHolderHighlit {
		VideoEnabledWebView webView;
		View loading;
		View videoLayout;
		View packshot;
	}

	private static class ViewHolderTag {
		TextView title;
	}

	/**
	 * Generated div views carry a DivAction under tag_action, and their parent carries the
	 * TvAirItem under tag_divs. A non-empty track URL is requested first and the reply ignored.
	 */
	private View.OnClickListener divsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			try {
				DivAction action = (DivAction) view.getTag(R.id.tag_action);
				if (!TextUtils.isEmpty(action.getTrack())) {
					AQuery aq = new AQuery(view);
					aq.ajax(action.getTrack(), String.class,
							new AjaxCallback<String>());
				}

				ViewGroup tmpParent = (ViewGroup) view.getParent();

				// search container for this divs
				boolean exit = false;
				int pos = -1;
				final TvAirItem contentItem = (TvAirItem) tmpParent.getTag(R.id.tag_divs);
				// Climbs parents until one has an Integer under tag_position, set by getView on
				// the row. A missing tag unboxes null, throws, and the climb goes one level up.
				// Reaching the root leaves pos at -1, and the click does nothing more.
				while (!exit) {
					try {
						pos = (Integer) tmpParent.getTag(R.id.tag_position);
						exit = true;
					} catch (Exception e) {
						tmpParent = (ViewGroup) tmpParent.getParent();
					}
					if (tmpParent == null)
						exit = true;
				}

				if (pos != -1) {
					final ViewGroup finalParent = tmpParent;
					// On auth-only items, every action except close shows a sign-in dialog and
					// stops until the user is signed in.
					if (contentItem.isAuthOnly && !TeleFMApplication.socialController.isAuthorised()
							&& action.getType() != DivAction.ActionType.close) {
						AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
						builder.setMessage(R.string.tviz_auth_message);
						builder.setPositiveButton(R.string.tviz_auth_button_ok,
								new Dialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										TeleFMApplication.socialController.login(((Activity) view.getContext()),new ControllerCallback() {
												@Override
												public void onSuccess(String message) {

												}

												@Override
												public void onError(String message) {

												}
											}
										);

										dialog.dismiss();
									}
								});

						builder.setNegativeButton(R.string.alarm_button_cancel_title_de_subscribe,
								new Dialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

						Dialog dlg = builder.create();
						dlg.setVolumeControlStream(AudioManager.STREAM_MUSIC);
						dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dlg.show();
						return;
					}
					// What this holds depends on the action type: a link for url, a video path for
					// video, a page name for page, and TVProgram JSON for tv.
					final String actionData = ((DivAction) action).getData();

					switch (((DivAction) action).getType()) {
						// Logs the link open with the item and playlist ids, adding program ids
						// when a description is set, then hands the link and the item's tviz index
						// to the packshot listener.
						case url:

							LoyalityData data = new LoyalityData(LoyalityType.TvizLinkOpen, LoyalityScreens.TvProgramTvizPlayer)
									.setTvizParams(contentItem.getId(), TvizTagsAdapter.this.playlist.id);

							if (mProgramDescription != null) {
								data.setProgram(mProgramDescription.getChannelId(),
										mProgramDescription.getProgramId(),
										mProgramDescription.getParentProgramId());
							}

							LoyalityManager.logEvent(data);

							if (mOnPackShotClickListener != null) {
								mOnPackShotClickListener.onPackShotClick(
										actionData, TvizTagsAdapter.this.playlist.getTvizItems().indexOf(contentItem));
							}
							break;

						// If the shared player is already in this div's parent, the click is
						// forwarded to it. Otherwise the player is created once with a
						// MediaController, or stopped and taken from its old parent. It then takes
						// the tapped view's layout params, joins its parent and starts.
						case video:
							if (mVideoView != null && mVideoView.getParent().equals(view.getParent())) {
								mVideoView.performClick();
							} else {
								if (mVideoView == null) {
									VideoView vv = new VideoView(view.getContext());
									vv.setId(R.id.video_id);

									MediaController ctrl = new MediaController(view.getContext());
									ctrl.setMediaPlayer(vv);
									vv.setMediaController(ctrl);

									mVideoView = vv;
								} else {
									if (mVideoView.isPlaying())
										mVideoView.stopPlayback();

									if (mVideoView.getParent() != null)
										((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
								}

								mVideoView.setVideoPath(actionData);
								mVideoView.setTag(actionData);
								mVideoView.setLayoutParams(view.getLayoutParams());
								mVideoView.requestFocus();
								((ViewGroup) view.getParent()).addView(mVideoView);
								mVideoView.start();

								mVideoView.setClickable(true);
							}
							break;

						// The state is stored at once, with trackUrl cut at the last '/' ("a/b/c"
						// gives "a/b"), so the receiver can poll it. The immediate refresh shows
						// the new page before the track request returns.
						case page:
							TvizState state = new TvizState(actionData, null);

							if (!TextUtils.isEmpty(action.getTrack())) {
								state.trackUrl = action.getTrack().substring(0, action.getTrack().lastIndexOf("/"));
							}

							tvizStates.put(contentItem.getId(), state);

							AQuery aq = new AQuery(view);
							aq.ajax(((DivAction) action).getTrack(), JSONObject.class,
									new AjaxCallback<JSONObject>() {
										@Override
										public void callback(String url, JSONObject json, AjaxStatus status) {
											super.callback(url, json, status);

											if (json == null) {
												return;
											}

											HashMap<String, String> answers = new HashMap<>();
											Iterator<?> keys = json.keys();
											while (keys.hasNext()) {
												String key = keys.next().toString();
												answers.put(key, json.optString(key));
											}
											tvizStates.remove(contentItem.getId());

											TvizState state = new TvizState(actionData, answers);
											state.trackUrl = url.substring(0, url.lastIndexOf("/"));
											tvizStates.put(contentItem.getId(), state);

											view.postDelayed(new Runnable() {
												@Override
												public void run() {
													notifyDataSetChanged();
												}
											}, 500);
										}
									});

							LoyalityData dataPage = new LoyalityData(LoyalityType.TvizPageOpen, LoyalityScreens.Tviz)
									.setTvizParams(contentItem.getId(), TvizTagsAdapter.this.playlist.id)
									.setUrl(((DivAction) action).getTrack());

							if (mProgramDescription != null) {
								dataPage.setProgram(mProgramDescription.getChannelId(),
										mProgramDescription.getProgramId(),
										mProgramDescription.getParentProgramId());
							}

							LoyalityManager.logEvent(dataPage);
							notifyDataSetChanged();
							break;

						// Fades out the topmost child of the row found above and removes it when
						// the animation ends. The saved state is dropped, so the next bind draws
						// with no state.
						case close:
							Animation alphaOff = AnimationUtils.loadAnimation(context, R.anim.item_fade_out);
							alphaOff.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									finalParent.removeView(finalParent.getChildAt(finalParent.getChildCount() - 1));
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}
							});
							finalParent.getChildAt(finalParent.getChildCount() - 1).startAnimation(alphaOff);
							tvizStates.remove(contentItem.getId());

							break;
						// The action data is parsed as a TVProgram and given to the listener, if
						// one is set.
						case tv:
							Gson gson = new Gson();
							TVProgram tvProgram = gson.fromJson(actionData, TVProgram.class);
							if (onOpenNewProgramInfo != null)
								onOpenNewProgramInfo.run(tvProgram);

							break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void setProgram(ProgramDescription pd) {
		mProgramDescription = pd;
	}

	/**
	 * An ELAPSED_REALTIME trigger at 0 is already past, so the first broadcast comes immediately,
	 * then one every 30 s, without waking the device.
	 */
	private void startUpdate() {
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(RECEIVER_TITLE + currentMills);
		final PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

		am.setRepeating(AlarmManager.ELAPSED_REALTIME, 0, duration, pIntent);
	}

	/**
	 * Builds a PendingIntent equal to the one from startUpdate, which cancel needs to find the
	 * alarm.
	 */
	private void stopUpdate() {
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(RECEIVER_TITLE + currentMills);
		final PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

		am.cancel(pIntent);
	}

	/**
	 * Exceptions from unregistering, such as a receiver that is already unregistered, are caught,
	 * so the alarm is still cancelled.
	 */
	private void stop() {
		try {
			context.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		stopUpdate();
	}

	/**
	 * For each saved state whose key matches a playlist item id, ignoring case, and that has a
	 * trackUrl, the track URL is requested again.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Iterator<String> iterator = tvizStates.keySet().iterator();

			while (iterator.hasNext()) {
				String key = iterator.next();
				TvizState state = tvizStates.get(key);

				if (playlist != null) {
					ArrayList<TvAirItem> items = playlist.getTvizItems();

					for (final TvAirItem item : items) {
						if (item.getId().equalsIgnoreCase(key) && !TextUtils.isEmpty(state.trackUrl)) {
							aqRest.ajax(state.trackUrl, JSONObject.class,
									new AjaxCallback<JSONObject>() {
										@Override
										public void callback(String url, JSONObject json, AjaxStatus status) {
											if (json == null) {
												return;
											}
											HashMap<String, String> answers = new HashMap<>();
											Iterator<?> keys = json.keys();
											while (keys.hasNext()) {
												String key = keys.next().toString();
												answers.put(key, json.optString(key));
											}

											TvizState state = tvizStates.get(item.getId());

											if (state != null && !answers.equals(state.pollAnsvers)) {
												tvizStates.remove(item.getId());
												state.pollAnsvers = answers;
												tvizStates.put(item.getId(), state);
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														notifyDataSetChanged();
													}
												});
											}
										}
									});
						}
					}
				}
			}
		}
	};
}
