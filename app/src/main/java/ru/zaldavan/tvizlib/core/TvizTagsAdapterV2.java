/*
 * Feeds a RecyclerView with a newest-first list of second-screen cards: interactive tviz cards,
 * link tags, tweets, YouTube videos, Instagram posts and FedorItem cards, all below a fixed empty
 * row at position 0. Items arrive through addRandomItem(s) and are stored in arrival order in
 * randomItems. getItem reads that list in reverse, and getItemViewType, onCreateViewHolder and
 * onBindViewHolder all switch on the resulting type. Tviz cards are drawn from a map of per-tviz
 * TvizState entries, and divsClickListener updates that map when a card element is clicked,
 * reporting the choice to the element's track URL. A repeating alarm broadcast re-polls the stored
 * track URLs every 30 seconds; it is received only between onResume and onPause, and saveTvizState
 * or finalization cancels it.
 */
package ru.zaldavan.tvizlib.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupMenu;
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
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.gallery.GalleryActivity;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.json.Tag;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityDataV2;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.loyality.model.LoyalityTypeV2;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.second_screen.fedor.FedorItem;
import com.galvadex.telefm.second_screen.instagram.InstagramItem;
import com.galvadex.telefm.second_screen.twitter.Status;
import com.galvadex.telefm.second_screen.twitter.User;
import com.galvadex.telefm.second_screen.youtube.YoutubePlayerActivity;
import com.galvadex.telefm.second_screen.youtube.YoutubeVideoItem;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.BitmapUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.google.api.client.util.DateTime;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.db.DataBaseUtils;
import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.core.model.TVProgram;
import ru.zaldavan.tvizlib.core.tviz.HighlightItem;
import ru.zaldavan.tvizlib.core.tviz.Highlights;
import ru.zaldavan.tvizlib.core.tviz.OnFullScreenTvizSelected;
import ru.zaldavan.tvizlib.core.tviz.OnOpenNewProgramInfo;
import ru.zaldavan.tvizlib.core.tviz.OnPackShotClickListener;
import ru.zaldavan.tvizlib.core.tviz.TvizState;
import ru.zaldavan.tvizlib.core.tviz.TvizStatesController;
import ru.zaldavan.tvizlib.core.tviz.VideoEnabledWebView;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Adapter position 0 is always the empty header row; positions 1..size show randomItems from the
 * last element back to the first, so every position calculation below uses that reversed mapping.
 */
public class TvizTagsAdapterV2 extends RecyclerView.Adapter {

	/**
	 * View-type codes returned by getItemViewType(Object) and switched on when creating and
	 * binding rows. VIEW_TYPE_NONE is reserved for the header row, and VIEW_TYPE_ERROR for null or
	 * unrecognised items; no case in onCreateViewHolder matches VIEW_TYPE_ERROR, so it returns
	 * null.
	 */
	public static final int VIEW_TYPE_TVIZ = 0;
	public static final int VIEW_TYPE_HIGHLITE = 1;
	public static final int VIEW_TYPE_TAG = 2;
	public static final int VIEW_TYPE_TWITTER = 3;
	public static final int VIEW_TYPE_YOUTUBE = 4;
	public static final int VIEW_TYPE_INSTAGRAM = 5;
	public static final int VIEW_TYPE_FEDOR = 6;
	public static final int VIEW_TYPE_NONE = 7;
	public static final int VIEW_TYPE_ERROR = -1;
	/**
	 * Repeat interval in milliseconds for the alarm set in startUpdate, so stored track URLs are
	 * polled once every 30 seconds.
	 */
	public static final int duration = 30000;
	/**
	 * Creation time of this adapter, appended to RECEIVER_TITLE to form a broadcast action that
	 * belongs to this instance only; the receiver filter in onResume and the cancel in stopUpdate
	 * rebuild exactly the same string.
	 */
	private final long currentMills;

	private static class ViewHolderHighlit {
		View packshot;
		VideoEnabledWebView webView;
		View videoLayout;
		View loading;
	}

	private static class ViewHolderTag extends RecyclerView.ViewHolder {
		TextView title;

		public ViewHolderTag(View convertView) {
			super(convertView);
			title = (TextView) convertView.findViewById(R.id.linkListItemTitle);
		}
	}

	private static class ViewHolderTwitter extends RecyclerView.ViewHolder {

		TextView title;
		TextView description;
		TextView userName;
		TextView date;
		/**
		 * userPic and picture are wrapped in AQuery so binding can load remote images into them
		 * and show or hide them through the same object.
		 */
		AQuery userPic;
		AQuery picture;
		ImageView menuItemImageView;

		public ViewHolderTwitter(View convertView) {
			super(convertView);
			title = (TextView) convertView.findViewById(R.id.titleTextView);
			description = (TextView) convertView.findViewById(R.id.descriptionTextView);
			userName = (TextView) convertView.findViewById(R.id.nameTextView);
			date = (TextView) convertView.findViewById(R.id.dateTextView);
			userPic = new AQuery(convertView.findViewById(R.id.userPicImageView));
			picture = new AQuery(convertView.findViewById(R.id.pictureImageView));
			menuItemImageView = (ImageView) convertView.findViewById(R.id.menuCardImageView);
		}
	}

	private static class ViewHolderYoutube extends RecyclerView.ViewHolder {

		AQuery chanalLogo;
		TextView videoTitle;
		TextView timePublic;
		AQuery thumbnail;
		TextView description;
		ImageView playButton;
		ImageView menuItemImageView;
		FrameLayout imagesFrameLayout;

		public ViewHolderYoutube(View convertView) {
			super(convertView);
			chanalLogo = new AQuery(convertView.findViewById(R.id.chanalLogoImageView));
			videoTitle = (TextView) convertView.findViewById(R.id.videoTitleTextView);
			timePublic = (TextView) convertView.findViewById(R.id.timePublicTextView);
			thumbnail = new AQuery(convertView.findViewById(R.id.thumbnailImageView));
			description = (TextView) convertView.findViewById(R.id.descriptionVideoTextView);
			playButton = (ImageView) convertView.findViewById(R.id.playButtonImageView);
			menuItemImageView = (ImageView) convertView.findViewById(R.id.menuCardImageView);
			imagesFrameLayout = (FrameLayout) convertView.findViewById(R.id.imagesFrameLayout);
		}
	}

	private static class ViewHolderInstagram extends RecyclerView.ViewHolder {

		AQuery chanalLogo;
		TextView usernameTitle;
		TextView pictureTitle;
		TextView timePublic;
		AQuery thumbnail;
		TextView description;
		ImageView menuItemImageView;

		public ViewHolderInstagram(View convertView) {
			super(convertView);
			chanalLogo = new AQuery(convertView.findViewById(R.id.chanalLogoImageView));
			usernameTitle = (TextView) convertView.findViewById(R.id.usernameTextView);
			pictureTitle = (TextView) convertView.findViewById(R.id.pictureTitleTextView);
			timePublic = (TextView) convertView.findViewById(R.id.timePublicTextView);
			thumbnail = new AQuery(convertView.findViewById(R.id.thumbnailImageView));
			description = (TextView) convertView.findViewById(R.id.descriptionPictureTextView);
			menuItemImageView = (ImageView) convertView.findViewById(R.id.menuCardImageView);
		}
	}

	private static class ViewHolderFedor extends RecyclerView.ViewHolder {
		AQuery chanalLogo;
		TextView titleNews;
		TextView timePublic;
		AQuery thumbnail;
		TextView description;
		LinearLayout fedorLinearLayout;
		TextView channelTitle;
		ImageView menuItemImageView;

		public ViewHolderFedor(View convertView) {
			super(convertView);
			chanalLogo = new AQuery(convertView.findViewById(R.id.chanalLogoImageView));
			titleNews = (TextView) convertView.findViewById(R.id.titleNewsTextView);
			timePublic = (TextView) convertView.findViewById(R.id.timePublicTextView);
			thumbnail = new AQuery(convertView.findViewById(R.id.thumbnailImageView));
			description = (TextView) convertView.findViewById(R.id.descriptionNewsTextView);
			fedorLinearLayout = (LinearLayout) convertView.findViewById(R.id.fedorLinearLayout);
			channelTitle = (TextView) convertView.findViewById(R.id.channelTitleTextView);
			menuItemImageView = (ImageView) convertView.findViewById(R.id.menuCardImageView);
		}

	}

	private static class ViewHolderNone extends RecyclerView.ViewHolder {
		public ViewHolderNone(View v) {
			super(v);
		}

	}

	private static final String RECEIVER_TITLE = TvizTagsAdapterV2.class.getName();

	/**
	 * Builds a share of a tviz card: the item's image URL plus a bitmap rendered from the card's
	 * item frame, both handed to mOnPackShotClickListener together with the item. The clicked
	 * button carries its TvAirItem as its plain tag, which initTvizView sets.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (TvAirItem.class.isInstance(object)) {
				TvAirItem item = (TvAirItem) object;
				String url = item.getImgUrl();
				// The share button is hidden just while the bitmap is taken and is made visible
				// again straight after.
				v.setVisibility(View.GONE);
				// The button sits two levels below the row view that holds itemViewFrameLayout, so
				// the frame is looked up from that ancestor.
				View view = (View) v.getParent().getParent();
				Bitmap bitmap = BitmapUtils.loadBitmapFromView( view.findViewById(R.id.itemViewFrameLayout) );
				v.setVisibility(View.VISIBLE);
				mOnPackShotClickListener.onShareClick(url, bitmap, item);
			}
		}
	};

	private AQuery aqRest;
	private Context context;
	/**
	 * Cards in arrival order, with the newest at the end; null until the first add, which every
	 * reader checks for.
	 */
	private ArrayList<Object> randomItems;
	private LayoutInflater inflater;

	private Highlights highlights;
	/**
	 * Measured area available for one tviz card, -1 until initSize runs on the first tviz row;
	 * generateView and the web-view fallback use these values directly.
	 */
	private int mWidth = -1;
	private int mHeight = -1;
	/**
	 * Card size derived from mWidth/mHeight by initSize and applied to each tviz container and
	 * click overlay during binding.
	 */
	private int mItemWidth = -1;
	private int mItemHeight = -1;
	/**
	 * Cached randomItems size that getItem and every remove path use for position maths, so
	 * initCount must run after each change to the list.
	 */
	private int size = 0;
	private PagesPlayList playlist;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	/**
	 * Created on the thread that constructs the adapter; runOnUiThread and the delayed refresh in
	 * divsClickListener post to it, so building the adapter on the main thread keeps those notify
	 * calls on the UI thread.
	 */
	final Handler mHandler = new Handler();

	private boolean isTablet;

	/**
	 * Extra width taken off the measured width in initSize.
	 */
	private int shadowPadding;
	/**
	 * Last popup menu shown, kept so dismissPopupMenu can close it before the list changes or the
	 * adapter is saved.
	 */
	private PopupMenu popupMenu = null;

	/**
	 * Cancels the polling alarm if the adapter is garbage-collected without saveTvizState having
	 * been called.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		stop();
	}

	@Override
	public int getItemViewType(int position) {
		// The header row is never looked up in randomItems.
		if (position == 0) {
			return VIEW_TYPE_NONE;
		} else {
			Object item = getItem(position);
			return getItemViewType(item);
		}
	}

	/**
	 * Checks run in a fixed order and the first matching class wins; null gives VIEW_TYPE_ERROR.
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
			} else if (Status.class.isInstance(item)) {
				viewType = VIEW_TYPE_TWITTER;
			} else if (YoutubeVideoItem.class.isInstance(item)) {
				viewType = VIEW_TYPE_YOUTUBE;
			} else if (InstagramItem.class.isInstance(item)) {
				viewType = VIEW_TYPE_INSTAGRAM;
			} else if (FedorItem.class.isInstance(item)) {
				viewType = VIEW_TYPE_FEDOR;
			}
		}
		return viewType;
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's index in randomItems, not its adapter position: with three items,
		// adapter position 1 maps to id 2.
		return randomItems == null ? position : randomItems.indexOf(getItem(position));
	}

	/**
	 * Maps a tviz id to its saved page, poll answers, track URL and fullscreen flag. It is loaded
	 * from TvizStatesController in the constructor, changed by clicks and by network callbacks,
	 * and written back in saveTvizState.
	 */
	private HashMap<String, TvizState> tvizStates;
	/**
	 * A single player shared by every tviz row; the video action moves it between rows instead of
	 * creating a new one each time.
	 */
	private VideoView mVideoView;
	private OnFullScreenTvizSelected mOnFullScreenTvizSelected;

	/**
	 * The polling alarm starts here, but broadcasts are only received after onResume registers
	 * mReceiver, so alarms that fire before that are ignored.
	 */
	public TvizTagsAdapterV2(Context context) {
		this.context = context;
		this.aqRest = new AQuery(context);
		this.inflater = LayoutInflater.from(context);
		if (tvizStates == null) {
			tvizStates = TvizStatesController.getTvizStates(context);
		}
		isTablet = UtilsMethods.isTablet();
		shadowPadding = context.getResources().getDimensionPixelSize(R.dimen.layout_padding_double);
		currentMills = System.currentTimeMillis();
		startUpdate();
	}

	private OnOpenNewProgramInfo onOpenNewProgramInfo;

	public TvizTagsAdapterV2 setOnOpenNewProgramInfo(OnOpenNewProgramInfo onOpenNewProgramInfo) {
		this.onOpenNewProgramInfo = onOpenNewProgramInfo;
		return this;
	}

	/**
	 * A null playlist is ignored and the previous one is kept. The receiver, the item click
	 * handler and divsClickListener all read the playlist's tviz items and id.
	 */
	public TvizTagsAdapterV2 setTvizs(PagesPlayList pList) {
		if (pList != null) {
			this.playlist = pList;
		}
		return this;
	}

	public void onResume() {
		// The filter action matches the intent built in startUpdate, so only this instance's alarm
		// reaches the receiver.
		context.registerReceiver(mReceiver, new IntentFilter(RECEIVER_TITLE + currentMills));
	}

	public void onPause() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException; the
		// catch lets onPause run even without a matching onResume.
		try {
			context.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PagesPlayList getPlaylist() {
		return playlist;
	}

	@Override
	public int getItemCount() {
		// One extra row for the header at position 0; an empty or null list still gives a count of
		// 1.
		return size + 1;
	}

	/**
	 * Recounts from randomItems and redraws every row; only the item list, not the highlights,
	 * decides the row count.
	 */
	public TvizTagsAdapterV2 setHighlights(Highlights highlights) {
		this.highlights = highlights;
		initCount();
		notifyDataSetChanged();
		return this;
	}

	public TvizTagsAdapterV2 setOnVideoStateListener(VideoEnabledWebView.OnVideoStateListener onVideoStateListener) {
		return this;
	}

	public TvizTagsAdapterV2 setOnPachShotClickListener(OnPackShotClickListener mOnPackShotClickListener) {
		this.mOnPackShotClickListener = mOnPackShotClickListener;
		return this;
	}

	private OnPackShotClickListener mOnPackShotClickListener;

	public TvizTagsAdapterV2 setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
		return this;
	}

	/**
	 * Must follow every change to randomItems, because getItem and the remove methods compute
	 * positions from size.
	 */
	private void initCount() {
		size = randomItems == null ? 0 : randomItems.size();
	}

	/**
	 * Returns null for position 0 and otherwise counts back from the newest item. For example,
	 * with size 4, position 1 gives index 3 and position 4 gives index 0; a position past the end
	 * is clamped to index 0.
	 */
	public Object getItem(int position) {
		Object object = null;
		if (position != 0) {
			int effectivePos = size - 1 - (position - 1);
			if (effectivePos < 0) {
				effectivePos = 0;
			}
			if (randomItems != null) {
				object = randomItems.get(effectivePos);
			}
		}
		return object;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder result = null;
		View v;
		switch (viewType) {
			case VIEW_TYPE_TVIZ:
				v = inflater.inflate(R.layout.tviz_player_item_layout_2, parent, false);
				result = new ViewHolderTviz(v);
				if (mWidth < 0) {
					// The Rect simply carries the parent's own paddings into initSize, which
					// subtracts them on top of the container paddings it reads itself.
					Rect rect = new Rect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
					initSize(parent, rect);
				}
				break;
			// Highlight rows reuse the tviz layout, but onBindViewHolder has no branch for them,
			// so they stay as inflated.
			case VIEW_TYPE_HIGHLITE:
				v = inflater.inflate(R.layout.tviz_player_item_layout_2, parent, false);
				result = new ViewHolderTviz(v);
				break;
			case VIEW_TYPE_TAG:
				v = inflater.inflate(R.layout.link_list_item, parent, false);
				result = new ViewHolderTag(v);
				break;
			case VIEW_TYPE_TWITTER:
				v = inflater.inflate(R.layout.item_twitter_layout, parent, false);
				result = new ViewHolderTwitter(v);
				break;
			case VIEW_TYPE_YOUTUBE:
				v = inflater.inflate(R.layout.youtube_item_layout, parent, false);
				result = new ViewHolderYoutube(v);
				break;
			case VIEW_TYPE_INSTAGRAM:
				v = inflater.inflate(R.layout.instagram_item_layout, parent, false);
				result = new ViewHolderInstagram(v);
				break;
			case VIEW_TYPE_FEDOR:
				v = inflater.inflate(R.layout.fedor_item_layout, parent, false);
				result = new ViewHolderFedor(v);
				break;
			case VIEW_TYPE_NONE:
				v = inflater.inflate(R.layout.item_none_layout, parent, false);
				result = new ViewHolderNone(v);
				break;
		}

		return result;
	}
	private static final String instagramLogoUrl = "http://static.screenhub.example/social/100x100_Instagramm.png";
	private static final String youtubeLogoUrl = "http://static.screenhub.example/social/100x100_Ytb.png";
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holderObject, int position) {
		// Null for the header row, which no case below handles.
		final Object data = getItem(position);

		// Shared by each card's menu icon; the icon's tag_object tag, set by the init methods,
		// tells the popup which item to hide.
		View.OnClickListener contextMenuClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu(v);
			}
		};

		switch (holderObject.getItemViewType()) {
			case VIEW_TYPE_TVIZ:
				ViewHolderTviz holder = (ViewHolderTviz) holderObject;
				// On phones each bind of a tviz card is reported as an impression, which requires
				// context to be a ProgramInfoActivity.
				if (!UtilsMethods.isTablet()) {
					GA.sendAction("Второй экран (Твиз)", ((ProgramInfoActivity) context).getProgramTitle() + " / " + ((TvAirItem) data).getTitle(), "Показ", 0L);
				}
				// A recycled holder still contains the previous card's generated view, so the
				// container is emptied before initTvizView adds a new one.
				holder.container.removeAllViews();
				ViewGroup.LayoutParams containerParams = holder.container.getLayoutParams();
				containerParams.height = mItemHeight;
				containerParams.width = mItemWidth;
				holder.container.setLayoutParams(containerParams);
				((ViewHolderTviz) holderObject).menuItemImageView.setOnClickListener(contextMenuClickListener);
				initTvizView((TvAirItem) data, position, holder);
				// The transparent click overlay is sized to the card and carries the item, so
				// mItemOnClickListener can find it in the playlist.
				if (mOnItemClickListener != null) {
					ViewGroup.LayoutParams params = holder.click.getLayoutParams();
					params.width = mItemWidth;
					params.height = mItemHeight;
					holder.click.setLayoutParams(params);
					holder.click.setTag(R.id.tag_position, data);
					holder.click.setVisibility(View.VISIBLE);
				}
				break;
			case VIEW_TYPE_TAG:
				ViewHolderTag haTag = (ViewHolderTag) holderObject;
				Tag item = (Tag) data;
				haTag.title.setText(item.getName());
				// If the stored value is not a usable drawable id, setting it throws and the value
				// is used as a type key for Tag.getIconIdByType instead.
				try {
					haTag.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getIconId(), 0);
				} catch (Exception e1) {
					haTag.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, Tag.getIconIdByType(item.getIconId()), 0);
				}
				haTag.itemView.setTag(R.id.tag_position, item);
				// Opens the tag's URL in the in-app browser with page action 2, then logs the open
				// to both analytics and loyalty.
				haTag.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Tag itemTag = (Tag) v.getTag(R.id.tag_position);
						Intent intent = new Intent(context, LocalBrowserActivity.class);
						intent.putExtra("TELE_FM_LOCAL_PAGE_URL", itemTag.getUrl());
						intent.putExtra("TELE_FM_LOCAL_PAGE_TITLE", itemTag.getName());
						intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
						context.startActivity(intent);
						FlurryAnalytics.from(context).sendKaleidoscope(itemTag.getUrl());
						LoyalityManager.logEvent(new LoyalityData(LoyalityType.LinkOpen, LoyalityScreens.TvProgramTvizPlayer).setUrl(itemTag.getUrl()));
					}
				});
				break;
			case VIEW_TYPE_TWITTER:
				initTwitterView(((Status) data), position, (ViewHolderTwitter) holderObject);
				((ViewHolderTwitter) holderObject).menuItemImageView.setOnClickListener(contextMenuClickListener);
				break;
			case VIEW_TYPE_YOUTUBE:
				initYoutubeView(((YoutubeVideoItem) data), (ViewHolderYoutube) holderObject);
				((ViewHolderYoutube) holderObject).menuItemImageView.setOnClickListener(contextMenuClickListener);
				break;
			case VIEW_TYPE_INSTAGRAM:
				initInstagramView(((InstagramItem) data), (ViewHolderInstagram) holderObject);
				((ViewHolderInstagram) holderObject).menuItemImageView.setOnClickListener(contextMenuClickListener);
				break;
			case VIEW_TYPE_FEDOR:
				initFedorView(((FedorItem) data), (ViewHolderFedor) holderObject);
				((ViewHolderFedor) holderObject).menuItemImageView.setOnClickListener(contextMenuClickListener);
				break;
		}
	}

	/**
	 * Appending to the list makes the new item the newest, and the newest is shown at adapter
	 * position 1, which is why the insert is reported at 1.
	 */
	public void addRandomItem(Object object) {
		if (object != null) {
			dismissPopupMenu();
			if (randomItems == null) {
				randomItems = new ArrayList<>();
			}
			randomItems.add(object);
			initCount();
			notifyItemInserted(1);
		}
	}

	/**
	 * The n appended items become the newest, shown at positions 1..n in reverse, so inserting 2
	 * items into a list of 3 reports positions 1 and 2.
	 */
	public void addRandomItems(ArrayList<Object> objects) {
		if (objects != null) {
			dismissPopupMenu();
			if(randomItems == null) {
				randomItems = new ArrayList<>();
			}
			randomItems.addAll(objects);
			initCount();
			notifyItemRangeInserted(1, objects.size());
		}
	}

	/**
	 * Removes every tviz card whose id matches, walking from the end so that removing an element
	 * never skips the next one.
	 */
	public void removeTviz(String id) {
		if (randomItems != null) {
			for (int i = randomItems.size() - 1; i >= 0; i--) {
				Object object = randomItems.get(i);
				if (object != null && TvAirItem.class.isInstance(object)) {
					TvAirItem item = (TvAirItem) object;
					if (item.getId().equals(id)) {
						// Converts list index i to an adapter position: with size 5 and i 1,
						// effectivePos is 3 and the row is at position 4, the same as size minus
						// i.
						int effectivePos = size - 1 - (i);
						if(effectivePos < 0) {
							effectivePos = 0;
						}
						final int pos = effectivePos + 1;
						// The removal notice is posted to the handler, while the list and size
						// change at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyItemRemoved(pos);
							}
						});
						randomItems.remove(object);
						initCount();
					}
				}

			}
		}
	}

	/**
	 * Expects randomItems to be non-null. Adapter position is size minus the list index, taken
	 * before the list shrinks: index 0 of 3 items is at position 3.
	 */
	public void removeItem(Object item) {
		if (item != null) {
			int pos = randomItems.indexOf(item);
			if (pos > -1) {
				int adapterPos = size - pos;
				randomItems.remove(pos);
				initCount();
				notifyItemRemoved(adapterPos);
			}
		}
	}

	/**
	 * Takes the container's inner size, subtracting the extra paddings horizontally always but
	 * vertically on phones only, plus any ViewPager page margin and the shadow padding. The result
	 * goes to UtilsMethods.getScaleSize, with a 1280x720 reference on tablets and 800x800 on
	 * phones, and the returned point becomes the card size.
	 */
	private void initSize(ViewGroup container, Rect paddings) {
		int width = container.getWidth() - (container.getPaddingLeft() + container.getPaddingRight() + paddings.left + paddings.right);
		int height = container.getHeight();
		height -= container.getPaddingTop();
		height -= container.getPaddingBottom();
		height -= !isTablet ? paddings.top + paddings.bottom : 0;

		if (ViewPager.class.isInstance(container)) {
			ViewPager viewPager = (ViewPager) container;
			height -= Math.abs(viewPager.getPageMargin());
		}
		width -= shadowPadding;

		// A container that is not laid out yet gives non-positive sizes, which leave the previous
		// measurements in place.
		if (width > 0 && height > 0) {
			mWidth = width;
			mHeight = height;
		}
		Point size;
		if (UtilsMethods.isTablet()) {
			size = UtilsMethods.getScaleSize(1280, 720, mWidth, mHeight);
		} else {
			size = UtilsMethods.getScaleSize(800, 800, mWidth, mHeight);
		}
		mItemWidth = size.x;
		mItemHeight = size.y;
	}

	public void saveTvizState() {
		// Both collections are copied on the calling thread, so the background save works on a
		// snapshot while the UI goes on changing the originals.
		final HashMap<String, TvizState> statesCopy = tvizStates == null ? null : new HashMap<String, TvizState>(tvizStates);
		final ArrayList<Object> itemsCopy = randomItems == null ? null : new ArrayList<Object>(randomItems);
		new Thread(new Runnable() {

			@Override
			public void run() {
				TvizStatesController.saveTvizStates(context, statesCopy);
				// mProgramDescription must have been set through setProgram before saving, since
				// its program id keys the saved elements.
				DataBaseUtils.saveShownElements(context, itemsCopy, mProgramDescription.getProgramId());
			}
		}).start();
		dismissPopupMenu();
		// Cancels the polling alarm; it is not restarted by this class afterwards.
		stop();
	}

	/**
	 * Builds a tviz card from the item and its saved state. A voted tviz with no saved state
	 * starts on the page its chosen answer leads to, and if the item can't be rendered but has a
	 * link, a web view loads the link instead. The first display of a fullscreen tviz is reported
	 * once and remembered in its state. Finally the header title, share button and menu tags are
	 * set.
	 */
	private void initTvizView(final TvAirItem tvizItem, Integer pos, ViewHolderTviz holder) {
		TvizState state = tvizStates.get(tvizItem.getId());

		if (state == null && tvizItem.voted) { // Переход по голоасованию, если не был уже открыт тогда бы он попал в стек
			ArrayList<DivElement> divs = null;
			try {
				divs = tvizItem.getPages().get(0).getDivs();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (divs != null) {
				String pageName = "";
				// Looks for the first element whose action id equals the stored vote, ignoring
				// case; if none matches, the page name stays empty.
				for (int i = 0; i < divs.size(); i++) {
					String id = divs.get(i).getAction().getId();
					if (id != null && id.equalsIgnoreCase(tvizItem.vote)) {
						pageName = divs.get(i).getAction().getData();
						break;
					}
				}
				// This state is only used for the current render and is not stored in tvizStates;
				// the track request below stores the real one once answers arrive.
				state = new TvizState(pageName, null);
				final TvAirItem item = tvizItem;
				final String pageNameFinal = pageName;
				// Fetches the current answers for this tviz. A null response leaves the map
				// unchanged, while a JSON object becomes a key-to-string map saved with the page
				// name and the URL it came from, followed by a full redraw on the handler thread.
				aqRest.ajax("http://creator.screenhub.example/auth/api/track/" + tvizItem.getId(), JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);
						if (json == null) {
							return;
						}
						HashMap<String, String> answers = new HashMap<>();
						Iterator<?> keys = json.keys();
						while (keys.hasNext()) {
							String key = (String) keys.next();
							answers.put(key, json.optString(key));
						}
						tvizStates.remove(item.getId());
						TvizState state = new TvizState(pageNameFinal, answers);
						state.trackUrl = url;
						tvizStates.put(item.getId(), state);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChanged();
							}
						});
					}
				});
			}
		}
		try {
			View view = null;
			// A TvizFormatException is absorbed here and leaves the container empty; any other
			// exception from rendering reaches the outer catch and its web-view fallback.
			try {
				view = UtilsMethods.generateView(state, context, divsClickListener, tvizItem, mWidth, mHeight, null);
				holder.container.addView(view);
			} catch (TvizFormatException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// The fallback applies only when the item has no pages and a non-empty link.
			if (tvizItem.getPages() == null && tvizItem.link != null && !tvizItem.link.equals("")) {
				WebView webView = ((WebView)LayoutInflater.from(context).inflate(R.layout.web_view_layout, holder.container, false));

				// The web view fills the measured height minus the header and footer, but only the
				// ones currently visible.
				int height = mHeight;
				if(holder.footer.getVisibility() == View.VISIBLE) {
					height-= context.getResources().getDimensionPixelSize(R.dimen.footer_view_size);
				}
				if(holder.header.getVisibility() == View.VISIBLE) {
					height-= context.getResources().getDimensionPixelSize(R.dimen.header_view_size);
				}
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
				String url = tvizItem.link;
				// Links on the service domain get the device id and, when a user is signed in,
				// their token added as query parameters.
				if (isServiceHost(url)) {
					url += "?uid=" + SoundLib.getInstance().getDeviceId() + (TeleFMApplication.socialController.isAuthorised() ? "&token=" + TeleFMApplication.socialController.getSignedUser().getToken() : "");
				}
				webView.loadUrl(url);
			}
			e.printStackTrace();
		}
		// The fullscreen callback fires only when the saved state doesn't already mark this tviz
		// as shown fullscreen. The flag is then stored so later binds don't fire it again; a
		// missing state gets one on the first page, or a null page if there are none.
		boolean isShown = false;
		if (mOnFullScreenTvizSelected != null && tvizItem.isFullscreen) {
			isShown = state != null && state.isFullScreen != null && state.isFullScreen.booleanValue();
			if (!isShown) {
				mOnFullScreenTvizSelected.onFullScreenTvizSelected((TvAirItem) getItem(pos));
				if (state == null) {
					state = new TvizState(tvizItem.getPages() != null ? tvizItem.getPages().get(0).getName() : null, null);
					state.isFullScreen = true;
				} else {
					state.isFullScreen = true;
				}
				tvizStates.put(tvizItem.getId(), state);
			}
		}
		TextView title = (TextView) holder.header.findViewById(R.id.headerTitleTextView);
		title.setText(tvizItem.getTitle());
		View shareButton = holder.footer.findViewById(R.id.tvizShareImageButton);
		// tag_object is what showPopupMenu looks up in randomItems to hide this card.
		holder.menuItemImageView.setTag(R.id.tag_id, tvizItem.getId());
		holder.menuItemImageView.setTag(R.id.tag_object, tvizItem);
		shareButton.setTag(tvizItem);
		shareButton.setOnClickListener(shareClickListener);
	}

	/**
	 * Binds a video card with a fixed channel logo, a formatted publish time, a thumbnail with
	 * placeholder and a click that animates the play button before opening the player.
	 */
	private void initYoutubeView(final YoutubeVideoItem item, ViewHolderYoutube holder) {
		holder.chanalLogo.image(youtubeLogoUrl);
		holder.videoTitle.setText(item.getTitle());
		String data = DateUtils.getCorrectedDate("HH:mm - dd MMMM yyyy", item.getTimePublication());
		holder.timePublic.setText(data);
		if (TextUtils.isEmpty(item.getThumbnailURL())) {
			holder.thumbnail.image(R.drawable.placeholder_youtube);
		} else {
			// The last argument asks AQuery for a height-to-width ratio of 0.5625, i.e. 9:16.
			holder.thumbnail.image(item.getThumbnailURL(), true, true, 0, R.drawable.placeholder_youtube, null, 0, 0.5625f);
		}
		holder.description.setText(item.getDescription());
		// A recycled holder may still have the play button hidden by an earlier click, so it is
		// shown again on every bind.
		holder.imagesFrameLayout.findViewById(R.id.playButtonImageView).setVisibility(View.VISIBLE);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is attached to the image frame, so the play button is looked up
				// inside the clicked view.
				final ImageView playButtonImageView = (ImageView) v.findViewById(R.id.playButtonImageView);
				Animation playButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.play_button_animation);
				playButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						playButtonImageView.setVisibility(View.GONE);
					}

					// The player is opened only after the animation finishes, with the video id as
					// its extra.
					@Override
					public void onAnimationEnd(Animation animation) {

						Intent intent = new Intent(context, YoutubePlayerActivity.class);
						intent.putExtra("video_id", item.getId());
						GA.sendAction("Feed ", mProgramDescription.getTitle(), "http://www.youtube.com/watch?v=" + item.getId(), 3L);
						context.startActivity(intent);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				playButtonImageView.startAnimation(playButtonAnimation);
			}
		};

		holder.imagesFrameLayout.setOnClickListener(onClickListener);
		holder.menuItemImageView.setTag(R.id.tag_id, item.getId());
		holder.menuItemImageView.setTag(R.id.tag_object, item);
	}

	/**
	 * Binds an Instagram card. The profile picture falls back to a fixed logo when empty, the
	 * caption is hidden when there is none or its text is empty, and a tap on the image opens it
	 * in the gallery.
	 */
	private void initInstagramView(final InstagramItem item, ViewHolderInstagram holder) {
		if (item.getUser() != null) { 
			if (!TextUtils.isEmpty(item.getUser().getProfilePicture())) {
			holder.chanalLogo.image(item.getUser().getProfilePicture());
			} else {
				holder.chanalLogo.image(instagramLogoUrl);
			}
			
			if (!TextUtils.isEmpty(item.getUser().getUsername())) {

				holder.pictureTitle.setText(item.getUser().getUsername());
			}
		}
		String date = "";
		if (!TextUtils.isEmpty(item.getCreatedTime())) {
			// Created time is in seconds, so three zeros turn it into milliseconds: "12" becomes
			// 12000.
			date = DateUtils.getCorrectedDate("HH:mm - dd MMMM yyyy", Long.parseLong(item.getCreatedTime()+"000"));
		}
		if (item.getCaption() != null) {
			holder.description.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.getCaption().getCreatedTime())) {
				if (!TextUtils.isEmpty(item.getCaption().getText())) {
					holder.description.setText(item.getCaption().getText());
				} else {
					holder.description.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			
			holder.description.setVisibility(View.INVISIBLE);
		}
		if (item.getUser() != null) {

		holder.usernameTitle.setText("@" + item.getUser().getUsername());
		}
		holder.timePublic.setText(date);
		// A ratio of 1.0 keeps the picture square.
		holder.thumbnail.image(item.getImages().getStandardResolution().getUrl(), true, true, 0, 0, null, 0, 1.0f);
		holder.thumbnail.clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), GalleryActivity.class);
				intent.putExtra("TELE_FM_LOCAL_PAGE_URL", item.getImages().getStandardResolution().getUrl());
				GA.sendAction("Feed ", mProgramDescription.getTitle(), item.getImages().getStandardResolution().getUrl(), 2L);
				v.getContext().startActivity(intent);
			}
		});
		holder.menuItemImageView.setTag(R.id.tag_id, item.getId());
		holder.menuItemImageView.setTag(R.id.tag_object, item);

	}

	/**
	 * Binds a FedorItem card from its channel image and title, publication date, optional image
	 * and description; a tap on the card opens its link in the in-app browser.
	 */
	private void initFedorView(final FedorItem item, ViewHolderFedor holder) {
		holder.chanalLogo.image(item.getChannel().getImage());
		holder.titleNews.setText(item.getTitle());
		holder.channelTitle.setText(item.getChannel().getTitle());
		String date = DateUtils.getCorrectedDate("HH:mm - dd MMMM yyyy", new DateTime(item.getPubDate()).getValue());
		holder.timePublic.setText(date);
		if (!TextUtils.isEmpty(item.getImage())) {
			holder.thumbnail.image(item.getImage(), true, true, 0, 0, null, 0, 0.5625f);
		} else {
			// Cards without an image drop the thumbnail area completely instead of keeping an
			// empty space.
			holder.thumbnail.gone();
		}
		if (!TextUtils.isEmpty(item.getDescription())) {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(item.getDescription());
		} else {
			holder.description.setVisibility(View.GONE);
		}
		holder.fedorLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LocalBrowserActivity.class);
				intent.putExtra("TELE_FM_LOCAL_PAGE_TITLE", item.getTitle());
				intent.putExtra("TELE_FM_LOCAL_PAGE_URL", item.getLink());
				GA.sendAction("Feed ", mProgramDescription.getTitle(), item.getLink(), 4L);
				context.startActivity(intent);
			}
		});
		holder.menuItemImageView.setTag(R.id.tag_id, item.getId());
		holder.menuItemImageView.setTag(R.id.tag_object, item);
	}

	/**
	 * Binds a tweet: author picture and names, text with links that open in the in-app browser,
	 * the first attached media picture if present, and the formatted creation time.
	 */
	private void initTwitterView(final Status item, int pos, ViewHolderTwitter holder) {
		User user = item.getUser();
		holder.userPic.image(user.getProfileImageUrl(), true, true);
		holder.title.setText(user.getName());
		holder.userName.setText("@" + user.getScreenName());
		holder.description.setText(item.getText());
		holder.description.setMovementMethod(new LinkMovementMethod() {
			@Override
			public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					x -= widget.getTotalPaddingLeft();
					y -= widget.getTotalPaddingTop();
					x += widget.getScrollX();
					y += widget.getScrollY();
					Layout layout = widget.getLayout();
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);
					URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
					// Any tapped link consumes the touch; only http(s) links are opened, so other
					// schemes do nothing.
					if (link.length != 0) {
						String url = link[0].getURL();
						if (url.startsWith("http")) {
							Context context = widget.getContext();
							Intent intent = new Intent(context, LocalBrowserActivity.class);
							GA.sendAction("Feed ", mProgramDescription.getTitle(), url, 1L);
							intent.putExtra("TELE_FM_LOCAL_PAGE_URL", url);
							intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
							context.startActivity(intent);
						}
						return true;
					}
				}
				return super.onTouchEvent(widget, buffer, event);
			}
		});
		String data = null;
		try {
			// Any missing part of the entity chain leaves data null, which hides the picture.
			data = item.getEntities().getMedia().get(0).getMediaUrl();
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(data)) {
			holder.picture.visible();
			// The image URL is stored as the view tag so the gallery click can read it back.
			holder.picture.image(data, true, true, 0, 0, null, 0, 0.5625f).tag(data);
			holder.picture.clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						Context context = v.getContext();
						Intent intent = new Intent(context, GalleryActivity.class);
						intent.putExtra("TELE_FM_LOCAL_PAGE_URL", (String) v.getTag());
						context.startActivity(intent);
					}
				}
			});
		} else {
			holder.picture.gone();
		}
		data = DateUtils.getCorrectedDate("HH:mm - dd MMMM yyyy", new Date(item.getCreatedAt()).getTime());
		holder.date.setText(data);
		holder.menuItemImageView.setTag(R.id.tag_id, item.getId());
		holder.menuItemImageView.setTag(R.id.tag_object, item);
	}

	/**
	 * Posts to mHandler, so the runnable runs on the constructing thread rather than immediately.
	 */
	public final void runOnUiThread(Runnable runnable) {
		mHandler.post(runnable);
	}

	/**
	 * Compares the lower-cased host with the service domain, matching either the domain itself or
	 * a subdomain; because a dot is required before the suffix, a host that only ends with the
	 * same letters doesn't match. Null URLs and URLs without a host give false.
	 */
	private static boolean isServiceHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("screenhub.example") || host.endsWith(".screenhub.example");
	}

	public TvizTagsAdapterV2 setOnFullScreenTvizSelected(OnFullScreenTvizSelected onnFullScreenTvizSelected) {
		mOnFullScreenTvizSelected = onnFullScreenTvizSelected;
		return this;
	}

	/**
	 * Sets a repeating elapsed-realtime alarm with trigger time 0, which is already past, so the
	 * first broadcast goes out at once and then every duration milliseconds. This alarm type does
	 * not wake a sleeping device.
	 */
	private void startUpdate() {

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(RECEIVER_TITLE + currentMills);
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, 0, duration, pIntent);
	}

	/**
	 * The PendingIntent is rebuilt with the same action and request code as in startUpdate, so it
	 * matches that alarm and cancels it.
	 */
	private void stopUpdate() {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(RECEIVER_TITLE + currentMills);
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		am.cancel(pIntent);

	}

	/**
	 * Stops the shared video only if it is playing; stopUpdate always runs.
	 */
	private void stop() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			try {
				mVideoView.stopPlayback();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stopUpdate();
	}

	public void setProgram(ProgramDescription pd) {
		mProgramDescription = pd;
	}

	private ProgramDescription mProgramDescription;

	/**
	 * Shows the card menu for the clicked icon. Its hide action removes the tagged item from
	 * randomItems, reports the removal at the matching adapter position and then calls
	 * mPopupMenuListener with the icon.
	 */
	private void showPopupMenu(final View v) {
		popupMenu = new PopupMenu(context, v);
		popupMenu.inflate(R.menu.card_popup_menu);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean result = true;
				switch (item.getItemId()) {
					case R.id.hide_item:
						final int pos = randomItems.indexOf(v.getTag(R.id.tag_object));
						// Adapter position is size minus the list index, e.g. index 2 of 5 items
						// is at position 3; it is used only when the item was found.
						int effectivePos = size - pos;
						if (pos >= 0) {
							notifyItemRemoved(effectivePos);
							randomItems.remove(pos);
							if (mPopupMenuListener != null) {
								mPopupMenuListener.onClick(v);
							}
							initCount();
						}
						break;
					default:
						result = false;
						break;
				}
				return result;
			}
		});
		popupMenu.show();
	}

	public void dismissPopupMenu() {
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
	}

	/**
	 * Optional hook called with the menu icon after a card is hidden.
	 */
	private View.OnClickListener mPopupMenuListener = null;

	public void setPopupMenuListener(View.OnClickListener listener) {
		mPopupMenuListener = listener;
	}

	/**
	 * An inner class because it reads the adapter's listener and tablet flag. The click overlay
	 * gets mItemOnClickListener only if an item click listener was already set when the holder was
	 * created.
	 */
	private class ViewHolderTviz extends RecyclerView.ViewHolder {
		FrameLayout container;
		View header;
		View footer;
		ImageView menuItemImageView;
		Button click;

		public ViewHolderTviz(View convertView) {
			super(convertView);
			container = (FrameLayout) convertView.findViewById(R.id.itemViewFrameLayout);
			header = convertView.findViewById(R.id.tvizHeaderView);
			footer = convertView.findViewById(R.id.tvizFooterView);
			menuItemImageView = (ImageView) convertView.findViewById(R.id.menuCardImageView);
			click = (Button) convertView.findViewById(R.id.clickButton);
			if (mOnItemClickListener != null) {
				click.setOnClickListener(mItemOnClickListener);
			}
			// On phones the overlay starts hidden, but onBindViewHolder makes it visible again
			// whenever an item click listener is set.
			if (!isTablet) {
				click.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reports the tapped card's index in the playlist's tviz items as both position and id, with a
	 * null parent: 0 for a tag that isn't a TvAirItem, and -1 if the item is not in the playlist.
	 */
	private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				Object object = v.getTag(R.id.tag_position);
				int pos = 0;
				if (TvAirItem.class.isInstance(object)) {
					pos = playlist.getTvizItems().indexOf(object);
				}
				mOnItemClickListener.onItemClick(null, v, pos, pos);
			}
		}
	};

	/**
	 * Handles clicks on the generated tviz elements. Each clickable view carries its DivAction
	 * under tag_action, and its parent carries the owning TvAirItem under tag_divs. Any exception
	 * along the way is caught at the end and only printed, so a failed action leaves the card as
	 * it was.
	 */
	private View.OnClickListener divsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			Log.d("divsClickListener", "onClick");

			try {
				final DivAction action = (DivAction) v.getTag(R.id.tag_action);

				// A non-empty track URL is requested once and the response ignored, whatever the
				// action type.
				if (!TextUtils.isEmpty(action.getTrack())) {
					AQuery query = new AQuery(v);
					query.ajax(action.getTrack(), String.class, new AjaxCallback());
				}

				final ViewGroup parent = (ViewGroup) v.getParent();

				final TvAirItem contentItem = (TvAirItem) parent.getTag(R.id.tag_divs);

				// Auth-only tvizs ask an unsigned user to log in first, except for close; after a
				// successful login the same click is replayed on the same view.
				if (contentItem.isAuthOnly && !TeleFMApplication.socialController.isAuthorised() && action.getType() != DivAction.ActionType.close) {
					TeleFMApplication.socialController.login((Activity) v.getContext(), new ControllerCallback() {

						@Override
						public void onSuccess(String message) {
							if (divsClickListener != null) {
								divsClickListener.onClick(v);
							}
						}

						@Override
						public void onError(String message) {
						}
					});
					return;
				}
				final String actionData = action.getData();

				LoyalityManager.logEventV2(new LoyalityDataV2(LoyalityTypeV2.TvizClick, LoyalityScreens.Tviz).setProgram(mProgramDescription).setTviz(contentItem, action));

				// tag_points on the clicked view serves as the retry counter for the page action's
				// tracking request and restarts at 0 on each click.
				v.setTag(R.id.tag_points, 0);

				switch (action.getType()) {
					// Link actions are logged with the tviz and program ids, and then passed to
					// the pack-shot listener with the tviz's index in the playlist.
					case url:
						LoyalityData data = new LoyalityData(LoyalityType.TvizLinkOpen, LoyalityScreens.TvProgramTvizPlayer).setTvizParams(contentItem.getId(), playlist.id);
						if (mProgramDescription != null) {
							data.setProgram(mProgramDescription.getChannelId(), mProgramDescription.getProgramId(), mProgramDescription.getParentProgramId());
						}
						LoyalityManager.logEvent(data);
						GA.sendAction("Второй экран (Твиз)", (mProgramDescription != null ? mProgramDescription.getTitle() : "") + " / " + contentItem.getTitle(), "Ссылка: " + actionData, 0L);
						if (mOnPackShotClickListener != null) {
							mOnPackShotClickListener.onPackShotClick(actionData, playlist.getTvizItems().indexOf(contentItem));
						}
						break;
					// Fades out the parent's last child and removes it once the animation ends;
					// the saved state is dropped at once, so the next bind starts the tviz from
					// scratch.
					case close:
						Animation closingAnim = AnimationUtils.loadAnimation(context, R.anim.item_fade_out);
						closingAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								parent.removeView(parent.getChildAt(parent.getChildCount() - 1));
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						parent.getChildAt(parent.getChildCount() - 1).startAnimation(closingAnim);
						tvizStates.remove(contentItem.getId());
						break;
					// Moves the tviz to the page named in the action data and stores a fresh state
					// at once; the redraw at the end shows that page before the server replies.
					case page:
						tvizStates.put(contentItem.getId(), new TvizState(actionData, null));
						final TvizState tvvizState = tvizStates.get(contentItem.getId());
						if (!TextUtils.isEmpty(action.getTrack())) {
							// The stored track URL is the action's track URL cut at its last
							// slash, so "a/b/c" is stored as "a/b", which the alarm receiver then
							// polls.
							tvvizState.trackUrl = action.getTrack().substring(0, action.getTrack().lastIndexOf("/"));
						}
						AQuery query = new AQuery(v);
						String trackUrl = action.getTrack();
						// For a signed-in user on the service domain the token is added as another
						// query parameter.
						if (TeleFMApplication.socialController.getSignedUser() != null && isServiceHost(trackUrl)) {
							trackUrl += "&token=" + TeleFMApplication.socialController.getSignedUser().getToken();
						}
						query.ajax(trackUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								if (json == null) {
									// retry the tracking request up to five times
									if (status.getCode() > 0) {
										// A failed request with a positive status code is repeated
										// with the original track URL, without the token; the
										// counter goes from 0 to 5, so at most five retries follow
										// the first attempt.
										Integer counts = (Integer) v.getTag(R.id.tag_points);
										if (counts < 5) {
											v.setTag(R.id.tag_points, ++counts);
											AQuery query = new AQuery(v);
											query.ajax(action.getTrack(), JSONObject.class, this);
										}
									}
									return;
								}
								super.callback(url, json, status);
								HashMap<String, String> answers = new HashMap<>();
								Iterator<?> keys = json.keys();
								while (keys.hasNext()) {
									String key = (String) keys.next();
									answers.put(key, json.optString(key));
								}
								// The answers returned by the server replace the state created
								// before the request, keeping the same page and a trackUrl cut at
								// the last slash of the response URL.
								tvizStates.remove(contentItem.getId());

								// Analytics records participation only when the server returned at
								// least one answer.
								if (answers.size() > 0)
									GA.sendAction("Второй экран (Твиз)", ((ProgramInfoActivity)v.getContext()).getProgramTitle() + " / " + contentItem.getTitle(), "Участие", 0L);

								TvizState state = new TvizState(actionData, answers);
								state.trackUrl = url.substring(0, url.lastIndexOf("/"));

								tvizStates.put(contentItem.getId(), state);
								// The redraw is delayed by 500 ms rather than run at once.
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										notifyDataSetChanged();
									}
								}, 500);
							}
						});
						data = new LoyalityData(LoyalityType.TvizPageOpen, LoyalityScreens.Tviz).setTvizParams(contentItem.getId(), playlist.id).setUrl(action.getTrack());
						if (mProgramDescription != null) {
							data.setProgram(mProgramDescription.getChannelId(), mProgramDescription.getProgramId(), mProgramDescription.getParentProgramId());
						}
						LoyalityManager.logEvent(data);
						notifyDataSetChanged();
						break;
					// Both action types carry a program as JSON in their data; it is parsed with
					// Gson and handed to the open-program listener.
					case tv:
					case card:
						Gson gson = new Gson();
						TVProgram tvProgram = gson.fromJson(actionData, TVProgram.class);
						if (onOpenNewProgramInfo != null) {
							onOpenNewProgramInfo.run(tvProgram);
						}
						break;
					// If the shared player already sits in the clicked view's parent it just
					// receives a click. Otherwise it is created once, or stopped and detached from
					// its old row, then placed in the clicked view's parent with the clicked
					// view's layout params, and started on the action's video path.
					case video:
						if (mVideoView != null && mVideoView.getParent().equals(v.getParent())) {

							mVideoView.performClick();

						} else {
							if (mVideoView == null) {
								VideoView player = new VideoView(v.getContext());
								player.setId(R.id.video_id);
								MediaController mediaController = new MediaController(context);
								mediaController.setMediaPlayer(player);
								player.setMediaController(mediaController);
								mVideoView = player;
							} else {
								if (mVideoView.isPlaying()) {
									mVideoView.stopPlayback();
								}
								if (mVideoView.getParent() != null) {
									((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
								}
							}
							mVideoView.setVideoPath(actionData);
							mVideoView.setTag(actionData);
							mVideoView.setLayoutParams(v.getLayoutParams());
							mVideoView.requestFocus();
							((ViewGroup) v.getParent()).addView(mVideoView);
							mVideoView.start();
							mVideoView.setClickable(true);
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on each alarm broadcast. For every saved state whose id matches a tviz in the playlist
	 * it re-requests the state's track URL, and when the returned answers differ from the stored
	 * ones it saves them and redraws all rows on the handler thread.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			Iterator<String> keySet = tvizStates.keySet().iterator();
			while (keySet.hasNext()) {
				String key = keySet.next();
				final TvizState state = tvizStates.get(key);
				// Without a playlist nothing is polled, even if states exist.
				if (playlist != null) {
					ArrayList<TvAirItem> items = playlist.getTvizItems();
					for (final TvAirItem item : items) {
						if (item.getId().equalsIgnoreCase(key)) {
							aqRest.ajax(state.trackUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
								@Override
								public void callback(String url, JSONObject json, AjaxStatus status) {
									if (json != null) {
										HashMap<String, String> answers = new HashMap<>();
										Iterator<?> keys = json.keys();
										while (keys.hasNext()) {
											String key = (String) keys.next();
											answers.put(key, json.optString(key));
										}
										TvizState state = tvizStates.get(item.getId());
										// Only a state that still exists and has changed triggers
										// a refresh, so an unchanged poll result causes no redraw.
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
								}
							});
						}
					}
				}
			}
		}
	};

}
