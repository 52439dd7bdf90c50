/*
 * Binds a ChannelEntry to a channel row that shows a logo, a title, a broadcast-status icon and an
 * add button. The constructor finds the views, wires the clicks and resolves the colors and icons
 * from the activity theme once per holder. setup then stores the channel, sets the title, icon and
 * button state for that row. A row tap opens the channel's schedule through the navigation
 * controller, and an add tap passes the adapter position to the given listener.
 */
package com.galvadex.telefm.ui.base.list.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.base.list.entry.ChannelEntry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.common.ChannelTitleFormat;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class ChannelViewHolder extends RecyclerView.ViewHolder {

    private TextView titleTextView;
    private ImageView iconImageView;
    private TextView addButton;
    private int addEnabledColor;
    private int addDisabledColor;
    private Activity activity;
    private Channel channel;
    private boolean isSearchAdapter;
    private ImageView infoPlayView;
    private Drawable infoPlayIcon;
    private Drawable infoBlockPlayIcon;
    private Drawable infoDisablePlayIcon;

    public ChannelViewHolder(View itemView, Activity activity, NavigationController navigationController,
                             final OnChildClickListener onAddChannelClickListener, boolean isSearchAdapter) {
        super(itemView);

        this.activity = activity;
        this.isSearchAdapter = isSearchAdapter;

        iconImageView = (ImageView) itemView.findViewById(R.id.image);
        titleTextView = (TextView) itemView.findViewById(R.id.name);

        // Reads the channel field stored by setup at tap time, so the row must be bound before a
        // tap opens the right schedule.
        itemView.setOnClickListener(v -> navigationController.launchScheduleForChannel(channel));

        addButton = (TextView) itemView.findViewById(R.id.add);
        // Passes the adapter position, not the channel; the listener looks the row up itself, and
        // the position can be RecyclerView.NO_POSITION while the row is being removed.
        addButton.setOnClickListener(v -> onAddChannelClickListener.onClick(getAdapterPosition()));

        infoPlayView = (ImageView) itemView.findViewById(R.id.info_play);

        // Only resourceId is read from each TypedValue, so every theme attribute here must point
        // to a color or drawable resource.
        TypedValue typedSelectedColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedProviderActiveColor, typedSelectedColor, true);
        addEnabledColor = ContextCompat.getColor(activity, typedSelectedColor.resourceId);

        TypedValue typedNormalColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedProviderNonActiveColor, typedNormalColor, true);
        addDisabledColor = ContextCompat.getColor(activity, typedNormalColor.resourceId);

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

    public void setup(ChannelEntry channel) {
        this.channel = channel.channel;
        Glide.with(activity).load(channel.imageUrl()).into(iconImageView);
        // The user title is combined only in the search adapter and only when it is non-empty: a
        // search row with a user title shows ChannelTitleFormat.format(name, userTitle), and every
        // other case shows the plain name.
        if (TextUtils.isEmpty(channel.channel.userTitle) || !isSearchAdapter)
            titleTextView.setText(channel.getTitle());
        else {
            titleTextView.setText(ChannelTitleFormat.format(channel.getTitle(), channel.channel.userTitle));
        }
        // Checks run in order, so free wins over paid and paid over blocked; free and paid share
        // one icon, and the icon is visible in every branch.
        if (channel.channel.hasFreeBroadcast()) {
            infoPlayView.setImageDrawable(infoPlayIcon);
            infoPlayView.setVisibility(View.VISIBLE);
        } else if (channel.channel.hasPaidMiBroadcast()) {
            infoPlayView.setImageDrawable(infoPlayIcon);
            infoPlayView.setVisibility(View.VISIBLE);
        } else if (channel.channel.hasBlockedBroadcast()) {
            infoPlayView.setImageDrawable(infoBlockPlayIcon);
            infoPlayView.setVisibility(View.VISIBLE);
        } else {
            infoPlayView.setImageDrawable(infoDisablePlayIcon);
            infoPlayView.setVisibility(View.VISIBLE);
        }
        updateAddButton(channel.channel.isAdded);
    }

    /**
     * Sets text, enabled state and color in both branches so a reused holder carries nothing over
     * from its last row: an added channel gets the in-program label, a disabled button and the
     * non-active color, and any other channel gets the add label, an enabled button and the active
     * color.
     */
    private void updateAddButton(boolean isAdded) {
        if (isAdded) {
            addButton.setText(R.string.in_program);
            addButton.setEnabled(false);
            addButton.setTextColor(addDisabledColor);
        } else {
            addButton.setText(R.string.add);
            addButton.setEnabled(true);
            addButton.setTextColor(addEnabledColor);
        }
    }

}
