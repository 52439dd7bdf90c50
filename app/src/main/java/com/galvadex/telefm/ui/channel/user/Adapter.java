/*
 * Feeds a RecyclerView with one summary header row followed by one row per UserChannel, so every
 * adapter position is the list index plus one. The header shows how many channels there are. Each
 * channel row shows a logo, the name, an optional user title and a broadcast-status icon, and
 * passes title, delete, tap and drag-handle events to the listeners given to the constructor. Drag
 * steps arrive through onMove, which swaps entries in the list. notifyChannelRemoved drops an
 * entry by id and notifies the matching shifted row.
 */
package com.galvadex.telefm.ui.channel.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.lang.ChannelConjugation;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnItemMoveListener;
import com.galvadex.telefm.util.view.recycler.OnStartDragListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.PublishSubject;

class Adapter extends RecyclerView.Adapter<Adapter.BaseViewHolder> implements OnItemMoveListener {
	public static final int ITEM_TYPE_HEADER = 0;
	public static final int ITEM_TYPE_CHANNEL = 1;

	private Context context;
	/**
	 * Kept by reference, not copied, so the swaps in onMove and the removals in
	 * notifyChannelRemoved change the caller's list as well.
	 */
	private List<UserChannel> channels;
	private LayoutInflater inflater;
	private boolean isTutorial;
	private NavigationController navigationController;
	private OnChildClickListener onUserTitleClickListener;
	private OnChildClickListener onDeleteClickListener;
	private OnStartDragListener onStartDragListener;

	public Adapter(List<UserChannel> channels, Context context, NavigationController navigationController,
				   boolean isTutorial, OnChildClickListener onUserTitleClickListener,
				   OnChildClickListener onDeleteClickListener, OnStartDragListener onStartDragListener) {
		this.channels = channels;
		this.context = context;
		this.isTutorial = isTutorial;
		this.navigationController = navigationController;
		this.onUserTitleClickListener = onUserTitleClickListener;
		this.onDeleteClickListener = onDeleteClickListener;
		this.onStartDragListener = onStartDragListener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		// The extra row is the header; with an empty list the count is 1 and only the header is
		// shown.
		return channels.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header; every other position is a channel row.
		if(position == 0) return ITEM_TYPE_HEADER;
		return ITEM_TYPE_CHANNEL;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		switch(viewType) {
			case ITEM_TYPE_HEADER:
				HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
				// The header gets the list size at the moment it is bound.
				headerViewHolder.setup(channels.size());
				break;
			case ITEM_TYPE_CHANNEL:
			// Any view type other than the header falls through to a channel row, matching the
			// same fallback in onCreateViewHolder.
			default:
				ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
				// Adapter position minus one gives the list index, so position 1 binds
				// channels.get(0).
				channelViewHolder.setup(channels.get(position - 1));
				break;
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder = null;
		switch(viewType) {
			case ITEM_TYPE_HEADER:
				holder = new HeaderViewHolder(
						inflater.inflate(R.layout.item_user_channel_summary, parent, false), context);
				break;

			case ITEM_TYPE_CHANNEL:
			default:
				holder = new ChannelViewHolder(
						inflater.inflate(R.layout.item_user_channel, parent, false),
						context,
						navigationController,
						isTutorial,
						onUserTitleClickListener,
						onDeleteClickListener,
						onStartDragListener);
				break;
		}
		return holder;
	}

	@Override
	public void onMove(int from, int to) {
		// Positions arrive as adapter positions, so both are shifted back past the header: a drag
		// from row 3 to row 2 swaps list entries 2 and 1.
		int finalFrom = from - 1;
		int finalTo = to - 1;
		if(channels != null && channels.size() > 0) {
			// The swap happens only when both shifted indexes fall inside the list; a header
			// target, which gives index -1, leaves the list unchanged.
			if(channels.size() > finalFrom && channels.size() > finalTo && finalFrom>=0 && finalTo>=0) Collections.swap(channels, finalFrom, finalTo);
		}
		// The move is announced with the unshifted adapter positions, whether or not a swap took
		// place.
		notifyItemMoved(from, to);
	}

	/**
	 * Linear search for the first entry whose id equals channelId; if none matches, nothing is
	 * removed and nothing is notified.
	 */
	public void notifyChannelRemoved(int channelId) {
		int indexOfDeleted = -1;
		if( this.channels != null ) {
			for( int cpIndex = 0; cpIndex < channels.size(); ++cpIndex ) {
				if( channels.get( cpIndex ).id == channelId ) {
					indexOfDeleted = cpIndex;
					break;
				}
			}
		}
		if( indexOfDeleted != -1 ) {
			channels.remove( indexOfDeleted );
			notifyItemRemoved( indexOfDeleted + 1 ); //+1 for header
		}
	}

	public static class ChannelViewHolder extends BaseViewHolder {

		private Context context;
		private ImageView imageView;
		private TextView titleTextView;
		private ImageView infoPlayView;

		/**
		 * Delete taps are pushed here and passed on only after 300 ms without another tap, so a
		 * quick burst of taps gives a single delete callback.
		 */
		PublishSubject<Boolean> deleteSubject = PublishSubject.create();
		Observable<Boolean> deleteObservable = deleteSubject.debounce(300, TimeUnit.MILLISECONDS);
		private TextView userTitleTextView;
		private View userTitleBtn;
		private Drawable infoPlayIcon;
		private Drawable infoBlockPlayIcon;
		private Drawable infoDisablePlayIcon;
		private View sortView;
		private OnStartDragListener onStartDragListener;
		private View tutorial_number_layout;

		public ChannelViewHolder(View itemView, Context context,
								 NavigationController navigationController,
								 boolean isTutorial, OnChildClickListener onUserTitleClickListener,
								 OnChildClickListener onDeleteClickListener, OnStartDragListener onStartDragListener) {
			super(itemView);
			this.context = context;
			this.onStartDragListener = onStartDragListener;
			imageView = (ImageView) itemView.findViewById(R.id.image);
			titleTextView = (TextView) itemView.findViewById(R.id.name);
			// The title callback receives the list index (adapter position minus one), while the
			// delete callback below receives the raw adapter position.
			View.OnClickListener onUserTitleClick = v -> onUserTitleClickListener.onClick(getAdapterPosition()-1);
			userTitleTextView = (TextView) itemView.findViewById(R.id.user_title);
			tutorial_number_layout = itemView.findViewById(R.id.tutorial_number_layout);
			tutorial_number_layout.setOnClickListener(onUserTitleClick);
			userTitleBtn = itemView.findViewById(R.id.user_title_btn);
			infoPlayView = (ImageView) itemView.findViewById(R.id.info_play);
			itemView.findViewById(R.id.delete)
				.setOnClickListener(v -> deleteSubject.onNext(true));
			// Subscribed once for the holder's lifetime. getAdapterPosition is read when the
			// debounced event fires, so it reflects the row shown at that moment. RxJava's timed
			// debounce emits on its computation scheduler unless one is given.
			deleteObservable.subscribe(ping -> onDeleteClickListener.onClick(getAdapterPosition()));
			sortView = itemView.findViewById(R.id.sort);
			// In tutorial mode the row body gets no click handler, so tapping it opens no
			// schedule; otherwise the Channel stored as the tag in setup is launched.
			if( !isTutorial ) {
				itemView.findViewById(R.id.main_view)
						.setOnClickListener(v -> navigationController.launchScheduleForChannel((Channel) itemView.getTag()));
			}
			// Each icon is resolved from a theme attribute to a resource id and then loaded, so
			// the three drawables follow the current theme and are built once per holder.
			TypedValue typedInfoPlayIcon = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.themedAttr_ic_info_play, typedInfoPlayIcon, true);
			infoPlayIcon = ContextCompat.getDrawable(context, typedInfoPlayIcon.resourceId);
			TypedValue typedInfoBlockPlayIcon = new TypedValue();
			context.getTheme()
					.resolveAttribute(R.attr.themedAttr_channel_info_block_play_icon, typedInfoBlockPlayIcon, true);
			infoBlockPlayIcon = ContextCompat.getDrawable(context, typedInfoBlockPlayIcon.resourceId);
			TypedValue typedInfoDisablePlayIcon = new TypedValue();
			context.getTheme()
					.resolveAttribute(R.attr.themedAttr_channel_info_disable_play_icon, typedInfoDisablePlayIcon, true);
			infoDisablePlayIcon = ContextCompat.getDrawable(context, typedInfoDisablePlayIcon.resourceId);
		}

		public void setup(UserChannel userChannel) {
			// With a null channel nothing is bound, and the views keep whatever an earlier binding
			// left in them.
			if(userChannel.channel != null) {
				// Without a themed logo the image view is not touched, so a recycled row keeps its
				// previous image.
				if(userChannel.channel.getThemedLogo() != null) {
					Glide.with(context)
							.load(userChannel.channel.getThemedLogo())
							.into(imageView);
				}
				titleTextView.setText(userChannel.channel.name);
				if( !TextUtils.isEmpty( userChannel.userTitle ) ) {
					userTitleTextView.setVisibility(View.VISIBLE);
					userTitleTextView.setText(userChannel.userTitle);
					// A custom title that differs from the channel name is copied onto the Channel
					// object, which is what the row tag and the schedule launch carry.
					if(!userChannel.userTitle.equals(userChannel.channel.name))
						userChannel.channel.userTitle = userChannel.userTitle;
					// INVISIBLE rather than GONE keeps the space, so the title text and the button
					// swap in place.
					userTitleBtn.setVisibility(View.INVISIBLE);
				}
				else {
					userTitleTextView.setVisibility(View.INVISIBLE);
					userTitleBtn.setVisibility(View.VISIBLE);
				}
				// Free and paid broadcasts share the play icon and blocked ones get their own
				// icon; anything else gets the disabled icon. Every branch makes the view visible.
				if(userChannel.channel.hasFreeBroadcast()) {
					infoPlayView.setImageDrawable(infoPlayIcon);
					infoPlayView.setVisibility(View.VISIBLE);
				} else if( userChannel.channel.hasPaidMiBroadcast() ) {
					infoPlayView.setImageDrawable(infoPlayIcon);
					infoPlayView.setVisibility(View.VISIBLE);
				} else if( userChannel.channel.hasBlockedBroadcast() ) {
					infoPlayView.setImageDrawable(infoBlockPlayIcon);
					infoPlayView.setVisibility(View.VISIBLE);
				} else  {
					infoPlayView.setImageDrawable(infoDisablePlayIcon);
					infoPlayView.setVisibility(View.VISIBLE);
				}
				itemView.setTag(userChannel.channel);
				//drag listener
				sortView.setOnTouchListener((v, event) -> {
					if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
						onStartDragListener.onStartDrag(this);
					}
					return false;
				});
			}
		}

	}

	/**
	 * Shows one line built from a format string with the count and the result of
	 * ChannelConjugation.conjugate for that count.
	 */
	public static class HeaderViewHolder extends BaseViewHolder {

		private Context context;
		private TextView textView;

		public HeaderViewHolder(View itemView, Context context) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.summary);
			this.context = context;
		}

		public void setup(int count) {
			textView.setText(context.getString(R.string.user_channels_summary, count,
					ChannelConjugation.conjugate(count, context)));

		}
	}


	/**
	 * Common supertype, so both row kinds fit the adapter's single view-holder type parameter.
	 */
	public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

		public BaseViewHolder(View itemView) {
			super(itemView);
		}
	}
}
