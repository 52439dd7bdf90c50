/*
 * Binds one channel row in a recycler list: its logo, title, a play-status icon and an add or
 * delete button. The constructor looks up the child views and resolves the theme colors and icons
 * once, so each later call to setup reuses them. setup stores the bound Channel, which the row
 * click reads later to open that channel's schedule, and it reports add-button taps to the
 * listener by adapter position. The play icon and button look are rebuilt from the channel's flags
 * on each bind.
 */
package com.galvadex.telefm.ui.channel.browse.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.channel.browse.entry.ChannelEntry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class ChannelHolder extends EntryHolder<ChannelEntry> {

    private ImageView iconImageView;
    private TextView titleTextView;
    private ImageView iconInfoPlayView;

    private TextView addButton;

    private int addEnabledColor;
    private int addDisabledColor;
    private Drawable infoPlayIcon;
    private Drawable infoBlockPlayIcon;
    private Drawable infoDisablePlayIcon;

    /**
     * Set on each setup and read by the row click lambda only when a click happens, so the
     * schedule opens for whichever channel is bound at that moment; it is null until the first
     * setup.
     */
    private Channel channel;

    private OnChildClickListener onAddChannelClickListener;
    private Activity activity;

    public ChannelHolder(View itemView, Activity activity, NavigationController navigationController,
                         OnChildClickListener onAddChannelClickListener, boolean isTutorial) {
        super(itemView);
        this.activity = activity;
        this.onAddChannelClickListener = onAddChannelClickListener;

        iconImageView = (ImageView) itemView.findViewById(R.id.image);
        titleTextView = (TextView) itemView.findViewById(R.id.name);
        iconInfoPlayView = (ImageView) itemView.findViewById(R.id.info_play);

        // In tutorial mode no row listener is attached, so tapping the row does nothing, while the
        // add button still gets its listener in setup.
        if (!isTutorial) {
            itemView.setOnClickListener(v -> navigationController.launchScheduleForChannel(channel));
        }

        addButton = (TextView) itemView.findViewById(R.id.add);

        // Each theme attribute is resolved with references followed, so resourceId points at the
        // real color or drawable resource that ContextCompat then loads.
        TypedValue typedChannelAddColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedChannelAddColor, typedChannelAddColor, true);
        addEnabledColor = ContextCompat.getColor(activity, typedChannelAddColor.resourceId);

        TypedValue typedChannelDeleteColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedChannelDeleteColor, typedChannelDeleteColor, true);
        addDisabledColor = ContextCompat.getColor(activity, typedChannelDeleteColor.resourceId);

        TypedValue typedInfoPlayIcon = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedAttr_ic_info_play, typedInfoPlayIcon, true);
        infoPlayIcon = ContextCompat.getDrawable(activity, typedInfoPlayIcon.resourceId);

        TypedValue typedInfoBlockPlayIcon = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedAttr_channel_info_block_play_icon, typedInfoBlockPlayIcon, true);
        infoBlockPlayIcon = ContextCompat.getDrawable(activity, typedInfoBlockPlayIcon.resourceId);

        TypedValue typedInfoDisablePlayIcon = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedAttr_channel_info_disable_play_icon, typedInfoDisablePlayIcon, true);
        infoDisablePlayIcon = ContextCompat.getDrawable(activity, typedInfoDisablePlayIcon.resourceId);
    }

    @Override
    public void setup(ChannelEntry channel) {
        this.channel = channel.channel;

        // Replaced on every bind; getAdapterPosition is read at click time, not bind time, so the
        // reported position follows the row if the list shifts.
        addButton.setOnClickListener(v -> onAddChannelClickListener.onClick(getAdapterPosition()));
        // The checks run in order: free and paid broadcasts both get the normal play icon, a
        // blocked broadcast gets the block icon, and anything else gets the disabled icon. The
        // icon is visible in every branch, so a channel that is neither free nor paid but is
        // blocked shows the block icon.
        if (channel.channel.hasFreeBroadcast()) {
            iconInfoPlayView.setImageDrawable(infoPlayIcon);
            iconInfoPlayView.setVisibility(View.VISIBLE);
        }
        else if (channel.channel.hasPaidMiBroadcast()) {
            iconInfoPlayView.setImageDrawable(infoPlayIcon);
            iconInfoPlayView.setVisibility(View.VISIBLE);

        }
        else if (channel.channel.hasBlockedBroadcast()) {
            iconInfoPlayView.setImageDrawable(infoBlockPlayIcon);
            iconInfoPlayView.setVisibility(View.VISIBLE);
        }
        else {
            iconInfoPlayView.setImageDrawable(infoDisablePlayIcon);
            iconInfoPlayView.setVisibility(View.VISIBLE);
        }

        // Glide is tied to the activity and loads the entry's image URL into the logo view on each
        // bind.
        Glide
                .with(activity)
                .load(channel.imageUrl())
                .into(iconImageView);

        titleTextView.setText(channel.getTitle());

        // The button's text and color depend only on the model's isAdded flag, so they are redrawn
        // from the model each time the row is rebound.
        updateAddButton(channel.channel.isAdded);
    }

    private void updateAddButton(boolean isAdded) {
        // An added channel shows the delete label in the delete-themed color, and any other
        // channel shows the add label in the add-themed color.
        if (isAdded){
            addButton.setText(R.string.delete);
            addButton.setTextColor(addDisabledColor);
        }
        else{
            addButton.setText(R.string.add);
            addButton.setTextColor(addEnabledColor);
        }
    }


}
