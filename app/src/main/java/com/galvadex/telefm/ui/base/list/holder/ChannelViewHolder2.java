/*
 * Binds a Channel to a row with a logo, a name and an add/delete button, using fixed colors
 * instead of theme attributes. setup stores the channel as the item view's tag, and the icon click
 * reads it back from there. Button taps report the adapter position to the given listener.
 */
package com.galvadex.telefm.ui.base.list.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class ChannelViewHolder2 extends RecyclerView.ViewHolder {

    private TextView titleTextView;
    private ImageView iconImageView;
    private TextView addButton;
    private int addEnabledColor;
    private int addDisabledColor;
    private Context context;


    public ChannelViewHolder2(View itemView, Context context, NavigationController navigationController,
                              boolean isTutorial, final OnChildClickListener onAddChannelClickListener) {
        super(itemView);

        this.context = context;

        iconImageView = (ImageView) itemView.findViewById(R.id.image);
        titleTextView = (TextView) itemView.findViewById(R.id.name);

        addButton = (TextView) itemView.findViewById(R.id.add);

        if (!isTutorial) {
            // Icon taps open the schedule only outside tutorial mode; the channel comes from the
            // tag set in setup.
            iconImageView.setOnClickListener(v -> navigationController.launchScheduleForChannel((Channel) itemView.getTag()));
        }

        addButton.setOnClickListener(v -> onAddChannelClickListener.onClick(getAdapterPosition()));

        addDisabledColor = ContextCompat.getColor(context, R.color.grey_darker);
        addEnabledColor = ContextCompat.getColor(context, R.color.clear_blue);
    }

    public void setup(Channel channel) {
        Glide.with(context)
                .load(channel.getThemedLogo())
                .into(iconImageView);
        itemView.setTag(channel);
        titleTextView.setText(channel.name);
        updateAddButton(channel.isAdded);
    }

    /**
     * The button is never disabled, so taps reach the listener in both states; only the label and
     * color switch, between delete with the grey color and add with the blue one.
     */
    private void updateAddButton(boolean isAdded) {
        if (isAdded) {
            addButton.setText(R.string.delete);
            addButton.setTextColor(addDisabledColor);
        } else {
            addButton.setText(R.string.add);
            addButton.setTextColor(addEnabledColor);
        }
    }

}
