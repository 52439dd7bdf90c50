/*
 * Channel row that loads the channel's logo through Glide and shows its formatted title and
 * current shift. Minus and plus clicks go to the adapter's per-channel callback with timeShift
 * minus or plus one. Three themed icons are resolved once, in the constructor. The shift itself is
 * changed by the callback, which writes into the same UserChannel object and binds the row again.
 */
package com.galvadex.telefm.ui.settings.shifttime;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.util.common.ChannelTitleFormat;
import com.galvadex.telefm.util.view.recycler.OnClickTimeShiftChannel;

public class ShiftTimeChannelHolder extends ShiftTimeBaseHolder {

    protected TextView nameView;
    protected View shiftMinusButton;
    protected View shiftPlusButton;
    protected TextView shiftTextValue;
    OnClickTimeShiftChannel onClickTimeShiftChannel;
    private ImageView imageView;
    private Drawable infoPlayIcon;
    private Drawable infoBlockPlayIcon;
    private Drawable infoDisablePlayIcon;

    public ShiftTimeChannelHolder(View itemView, Activity activity, OnClickTimeShiftChannel onClickTimeShiftChannel) {
        super(itemView, activity);
        this.onClickTimeShiftChannel = onClickTimeShiftChannel;
        nameView = (TextView) itemView.findViewById(R.id.name);
        shiftMinusButton = itemView.findViewById(R.id.shift_minus_button);
        shiftPlusButton = itemView.findViewById(R.id.shift_plus_button);
        shiftTextValue = (TextView) itemView.findViewById(R.id.shift_text_value);
        imageView = (ImageView) itemView.findViewById(R.id.image);

        // Each attribute is resolved with resolveRefs set to true, so chained references are
        // followed to a final resourceId that ContextCompat.getDrawable can load for the current
        // theme.
        TypedValue typedInfoPlayIcon = new TypedValue();
        TypedValue typedInfoBlockPlayIcon = new TypedValue();
        TypedValue typedInfoDisablePlayIcon = new TypedValue();

        Resources.Theme theme = activity.getTheme();

        theme.resolveAttribute(R.attr.themedAttr_ic_info_play, typedInfoPlayIcon, true);
        theme.resolveAttribute(R.attr.themedAttr_channel_info_block_play_icon, typedInfoBlockPlayIcon, true);
        theme.resolveAttribute(R.attr.themedAttr_channel_info_disable_play_icon, typedInfoDisablePlayIcon, true);

        infoPlayIcon = ContextCompat.getDrawable(activity, typedInfoPlayIcon.resourceId);
        infoBlockPlayIcon = ContextCompat.getDrawable(activity, typedInfoBlockPlayIcon.resourceId);
        infoDisablePlayIcon = ContextCompat.getDrawable(activity, typedInfoDisablePlayIcon.resourceId);
    }

    public void setup(UserChannel channel) {

        if (channel.channel.getThemedLogo() != null) {
            Glide.with(activity)
                    .load(channel.channel.getThemedLogo())
                    .into(imageView);
        } else {
            // Loading a null model still starts a Glide request for this view, which replaces any
            // load left over from the recycled row's previous channel.
            Glide.with(activity)
                    .load((String) null)
                    .into(imageView);
        }

        // The title is built by ChannelTitleFormat from channel.name and channel.userTitle.
        nameView.setText(ChannelTitleFormat.format(channel.channel.name, channel.channel.userTitle));
        // Uses the same sign rule as the header: 2 shows as "+2", -1 as "-1", 0 as "0".
        String shiftValue = channel.timeShift > 0 ? "+" + channel.timeShift: String.valueOf(channel.timeShift);
        shiftTextValue.setText(""+shiftValue);

        // channel.timeShift is read at click time, so the listener sees values the adapter has
        // written into this UserChannel since the bind.
        shiftMinusButton.setOnClickListener((v) -> {
            // The click is forwarded only when isTimeShiftInZone(8, -1) returns true; otherwise it
            // is ignored.
            if(channel.isTimeShiftInZone(8,-1)){
                onClickTimeShiftChannel.onClick(getAdapterPosition(), channel, channel.timeShift - 1);
            }
        });

        shiftPlusButton.setOnClickListener((v) -> {
            // Same check as for minus, with a step of +1.
            if(channel.isTimeShiftInZone(8,1)){
                onClickTimeShiftChannel.onClick(getAdapterPosition(), channel, channel.timeShift + 1);
            }
        });

    }
}
