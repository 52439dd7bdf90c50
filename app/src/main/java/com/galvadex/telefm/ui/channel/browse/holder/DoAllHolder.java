/*
 * Binds the header row that adds or removes every channel at once, showing a name and one button.
 * The constructor resolves the add and delete theme colors once. setup then uses the entry's
 * showToAdd flag both for the button's label and color and for the value the button sends to the
 * listener, so the label and the action come from the same flag.
 */
package com.galvadex.telefm.ui.channel.browse.holder;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.channel.browse.entry.DoAllEntry;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class DoAllHolder extends EntryHolder<DoAllEntry> {

    private TextView titleTextView;
    /**
     * Copied from the entry on each setup and then shown as the row title.
     */
    private String name;

    private OnChildClickListener onAddAllChannelsClickListener;

    private TextView addButton;

    private int addEnabledColor;
    private int addDisabledColor;

    public DoAllHolder(View itemView, Activity activity, OnChildClickListener onAddAllChannelsClickListener) {
        super(itemView);

        titleTextView = (TextView) itemView.findViewById(R.id.name);

        this.onAddAllChannelsClickListener = onAddAllChannelsClickListener;

        addButton = (TextView) itemView.findViewById(R.id.add);

        TypedValue typedChannelAddColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedChannelAddColor, typedChannelAddColor, true);
        addEnabledColor = ContextCompat.getColor(activity, typedChannelAddColor.resourceId);

        TypedValue typedChannelDeleteColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedChannelDeleteColor, typedChannelDeleteColor, true);
        addDisabledColor = ContextCompat.getColor(activity, typedChannelDeleteColor.resourceId);

    }

    @Override
    public void setup(DoAllEntry entry) {
        // The name and showToAdd come straight from the entry, and nothing else in the holder
        // keeps state between binds.
        name = entry.name;

        // passes 1 to add all channels, 0 to remove all
        addButton.setOnClickListener(v -> onAddAllChannelsClickListener.onClick(entry.showToAdd ? 1 : 0));

        titleTextView.setText(name);

        // For example, showToAdd true gives the add-all label in the add color, and a tap sends 1.
        // False gives the remove-all label in the delete color, and a tap sends 0.
        updateAddButton(entry.showToAdd);
    }

    private void updateAddButton(boolean showToAdd) {
        if (showToAdd){
            addButton.setText(R.string.add_all);
            addButton.setTextColor(addEnabledColor);
        }
        else{
            addButton.setText(R.string.remove_all);
            addButton.setTextColor(addDisabledColor);
        }
    }
}
