/*
 * Binds chat messages to the rows of a RecyclerView. Each row shows a circular avatar, the message
 * text with clickable URLs, a relative time and the username. A row can also show a preview of the
 * first photo with a "more photos" counter, and a link card built from the first shared link. The
 * adapter reads from the list passed to its constructor, and onBindViewHolder sets or hides every
 * optional part on each call because RecyclerView reuses holders. Taps on the preview, the counter
 * and the link card start GalleryActivity, WebGalleryActivity and LocalBrowserActivity with data
 * from the bound item.
 */
package com.galvadex.telefm.social.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.LocalBrowserActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.gallery.GalleryActivity;
import com.galvadex.telefm.utils.BitmapUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.utils.LinkUtils;

import java.util.ArrayList;

public class ChatRecyclerAdapter extends RecyclerView.Adapter {

	/**
	 * Looks up the row's child views once per inflated row layout, so each bind only updates them.
	 */
	private class ChatViewHolder extends RecyclerView.ViewHolder{
		ImageView userAvatarImageView;
		TextView usernameTextView;
		TextView messageTextView;
		TextView timeTextView;
		ImageView linkPreviewImageView;
		TextView moreItemsTextView;
		ImageView previewImageView;
		FrameLayout linkFrameLayout;

		public ChatViewHolder(View itemView) {
			super(itemView);
			userAvatarImageView = (ImageView) itemView.findViewById(R.id.userAvatarImageView);
			usernameTextView = (TextView) itemView.findViewById(R.id.usernameTextView);
			messageTextView = (TextView) itemView.findViewById(R.id.messageTextView);
			timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
			moreItemsTextView = (TextView) itemView.findViewById(R.id.moreItemsTextView);
			previewImageView = (ImageView) itemView.findViewById(R.id.previewImageView);
			linkFrameLayout = (FrameLayout) itemView.findViewById(R.id.linkFrameLayout);
		}
	}

	/**
	 * Groups the views of one link card layout, looked up from the card view passed in.
	 */
	private class LinkViewHolder {
		ImageView linkPreviewImageView;
		ImageView removeLinkButton;
		TextView titleLinkTextView;
		TextView linkTextView;
		TextView descriptionLinkTextView;

		View view;

		public LinkViewHolder(View view){
			this.view = view;
			linkPreviewImageView = (ImageView) view.findViewById(R.id.linkPreviewImageView);
			removeLinkButton = (ImageView) view.findViewById(R.id.removeLinkButton);
			titleLinkTextView = (TextView) view.findViewById(R.id.titleLinkTextView);
			linkTextView = (TextView) view.findViewById(R.id.linkTextView);
			descriptionLinkTextView  = (TextView) view.findViewById(R.id.descriptionLinkTextView);
		}
	}

	AQuery aq;
	LayoutInflater inflater;
	Context context;

	/**
	 * The constructor replaces this with the caller's list rather than a copy, so the caller and
	 * the adapter share one list.
	 */
	public ArrayList<ChatMessageItem> messages = new ArrayList<>();

	public ChatRecyclerAdapter(Context context, ArrayList<ChatMessageItem> records) {
		super();
		aq = new AQuery(context);
		inflater = LayoutInflater.from(context);
		messages = records;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = inflater.inflate(R.layout.tviz_chat_list_item, parent, false);
		return new ChatViewHolder(v);
	}

	@Override
	public long getItemId(int position) {
		// Uses the message id, cut to its int value, as the RecyclerView item id.
		return messages.get(position).getIdMessage().intValue();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		ChatViewHolder holder = (ChatViewHolder)viewHolder;
		final ChatMessageItem item = messages.get(position);

		// Replaces the downloaded avatar bitmap with a circular version from BitmapUtils before it
		// is shown.
		BitmapAjaxCallback cbAvatar = new BitmapAjaxCallback() {
			protected void callback(String url, ImageView iv, Bitmap bm,
					AjaxStatus status) {
				iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
			};
		};
		cbAvatar.animation(-1).rotate(true);

		BitmapAjaxCallback cbImages = new BitmapAjaxCallback();
		// Fixes the preview height at 0.5625 times its width, a 16:9 frame.
		cbImages.animation(-1).rotate(true).ratio(0.5625f);

		// avatar
		aq.id(holder.userAvatarImageView).
		image(item.getUserAvatar(), true, true, 100, R.drawable.ic_avatar_stub, cbAvatar).
		tag(R.id.tag_position, position).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// message
		aq.id(holder.messageTextView).text(item.getMessage());
		// Turns URLs in the message text into clickable spans; both callbacks are empty, so taps
		// on links and on the text do nothing more here.
		LinkUtils.autoLink(holder.messageTextView, new LinkUtils.OnClickListener() {

			@Override
			public void onLinkClicked(String url) {
			}

			@Override
			public void onClicked() {

			}
		});

		// time
		long time = item.getTimeStart();
		// Formats the gap between now and the message start time as relative age text.
		String ageText = DateUtils.getAgeOfTweet(context.getApplicationContext(), System.currentTimeMillis(), time);
		// A null or empty age hides the time view, and clearing its text keeps a reused row from
		// showing another message's time.
		if (ageText!=null && ageText.length()>0) 
			aq.id(holder.timeTextView).text(ageText).visibility(View.VISIBLE);
		else 
			aq.id(holder.timeTextView).text("").visibility(View.GONE);

		// username
		aq.id(holder.usernameTextView).text(item.getUserName());

		// Only the first photo is previewed; with no photos, both the preview and the counter are
		// hidden.
		if (item.getPhotos()!=null && item.getPhotos().size()>0) {
			aq.id(holder.previewImageView).visible();
			aq.id(holder.previewImageView).image(item.getPhotos().get(0), true, true, 0, 0, cbImages);
		}
		else {
			aq.id(holder.previewImageView).gone();
			aq.id(holder.moreItemsTextView).gone();
		}

		// The listener reads this row's item when tapped and opens its first photo in
		// GalleryActivity.
		aq.id(holder.previewImageView).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GalleryActivity.class);
				intent.putExtra("TELE_FM_LOCAL_PAGE_URL", item.getPhotos().get(0));
				context.startActivity(intent);		   
			}
		});

		// With one photo the counter is hidden; with more, it shows the photos beyond the
		// previewed one, e.g. 4 photos call getMoreTitle(4), which counts 3 more.
		if (item.getPhotos()!=null && item.getPhotos().size()==1) {
			aq.id(holder.moreItemsTextView).gone();
		}
		else if (item.getPhotos()!=null && item.getPhotos().size()>1) {
			aq.id(holder.moreItemsTextView).visible();
			aq.id(holder.moreItemsTextView).text(getMoreTitle(item.getPhotos().size()));
		}

		aq.id(holder.moreItemsTextView).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counter opens WebGalleryActivity with the item's full photo list under its
				// LOADED_IMAGES key.
				Intent intent = new Intent(context, WebGalleryActivity.class);
				intent.putExtra(WebGalleryActivity.LOADED_IMAGES, item.getPhotos());
				context.startActivity(intent);		   
			}
		});

		if (item.getShares()!=null && item.getShares().size()>0) {

			// Only the first shared link becomes a card.
			final LinkCardItem linkItem = item.getShares().get(0);

			final View view;

			final FrameLayout linkFrameLayout = (FrameLayout)aq.id(holder.linkFrameLayout).getView();
			linkFrameLayout.setVisibility(View.VISIBLE);
			// Clears the card from an earlier bind, since the frame belongs to a reused holder and
			// would otherwise collect one card per bind.
			linkFrameLayout.removeAllViews();

			// Non-video links 600 or more wide get the big card with a 16:9 image; every other
			// link, including every video, gets the small card with a square image (ratio 1). For
			// example, width 800 and not a video picks the big card, while width 800 as a video
			// picks the small one.
			if (linkItem.getWidth()>=600 && !linkItem.isVideo()) {
				view = inflater.inflate(R.layout.chat_link_card_big, null);
				linkFrameLayout.addView(view);
				if (!TextUtils.isEmpty(linkItem.getImage()))
					aq.id(view.findViewById(R.id.linkPreviewImageView)).image(linkItem.getImage(), true, true, 0, 0, null, -1, 0.5625f);        
				else
					aq.id(view.findViewById(R.id.linkPreviewImageView)).invisible();
			}
			else {
				view = inflater.inflate(R.layout.chat_link_card_small, null);
				linkFrameLayout.addView(view);
				if (!TextUtils.isEmpty(linkItem.getImage()))
					aq.id(view.findViewById(R.id.linkPreviewImageView)).image(linkItem.getImage(), true, true, 0, 0, null, -1, 1);        
				else
					aq.id(view.findViewById(R.id.linkPreviewImageView)).invisible();
			}

			aq.id(view.findViewById(R.id.titleLinkTextView)).text(linkItem.getTitle());        
			aq.id(view.findViewById(R.id.linkTextView)).text(linkItem.getUrl());        
			aq.id(view.findViewById(R.id.descriptionLinkTextView)).text(linkItem.getDescription());
			
			// The remove button is always hidden in chat rows, and the play icon shows only for
			// video links.
			aq.id(view.findViewById(R.id.removeLinkButton)).gone();        
			aq.id(view.findViewById(R.id.playVideoImageView)).visibility((linkItem.isVideo())?View.VISIBLE:View.GONE);
			
			// A tap anywhere in the card frame opens the link URL in LocalBrowserActivity.
			aq.id(holder.linkFrameLayout).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LocalBrowserActivity.class);
					intent.putExtra("TELE_FM_LOCAL_PAGE_URL", linkItem.getUrl());
					context.startActivity(intent);		   
				}
			});
		}
		else {
			// Messages without shares hide the whole card frame, including any card left over from
			// an earlier bind.
			aq.id(holder.linkFrameLayout).gone();
		}
	}

	/**
	 * Builds the Russian "N more photos" label from the total photo count. It counts the photos
	 * after the first and picks the noun form by number: size 2 gives the singular form, 3 to 5
	 * one plural form and 6 to 10 another. Any other size, including one above 10, returns an
	 * empty string.
	 */
	private String getMoreTitle(int size) {

		String title = "";

		if (size==2) {
			title = "еще 1 фотография";
		}
		else if (size>2 && size<=5) {
			title = "еще " + String.valueOf(size-1) + " фотографии";
		}
		else if (size>5 && size<=10) {
			title = "еще " + String.valueOf(size-1) + " фотографий";
		}

		return title;
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

}
