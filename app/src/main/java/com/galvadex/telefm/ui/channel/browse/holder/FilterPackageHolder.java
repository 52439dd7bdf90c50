/*
 * Binds one filter package row as a check toggle: a check icon plus a name whose color shows
 * whether the package is selected. The constructor resolves the active and inactive theme colors,
 * and a row click flips the local isAdded flag, redraws the check icon and text color, then
 * reports the adapter position. setup resets the flag and the look from the package model, so the
 * model's state replaces any local toggle on rebind.
 */
package com.galvadex.telefm.ui.channel.browse.holder;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.channel.browse.entry.FilterPackageEntry;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class FilterPackageHolder extends EntryHolder<FilterPackageEntry> {

    private View checkView;
    private TextView nameView;

    private int addSelectedColor;
    private int addNormalColor;

    /**
     * Starts false, is set from the model in setup and is flipped by each row click; it drives the
     * check icon and text color between binds.
     */
    private boolean isAdded = false;

    public FilterPackageHolder(View itemView, Activity activity, OnChildClickListener onAddChannelClickListener) {
        super(itemView);

        checkView = itemView.findViewById(R.id.check_icon);
        nameView = (TextView) itemView.findViewById(R.id.name);

        // The row is redrawn before the listener is called, so it changes at once. For example,
        // when the model says not added, a tap shows the check and the active color even before
        // any rebind.
        itemView.setOnClickListener(v -> {
            isAdded = !isAdded;
            checkView.setVisibility(isAdded ? View.VISIBLE : View.INVISIBLE);
            nameView.setTextColor(isAdded ? addSelectedColor : addNormalColor);
            onAddChannelClickListener.onClick(getAdapterPosition());
        });

        TypedValue typedSelectedColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedProviderActiveColor, typedSelectedColor, true);
        addSelectedColor = ContextCompat.getColor(activity, typedSelectedColor.resourceId);

        TypedValue typedNormalColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedProviderNonActiveColor, typedNormalColor, true);
        addNormalColor = ContextCompat.getColor(activity, typedNormalColor.resourceId);
    }

    @Override
    public void setup(FilterPackageEntry packageEntry) {
        // If the listener did not update the model, the next bind puts the old state back, and the
        // check and color revert.
        isAdded = packageEntry.filterPackage.isAdded();
        checkView.setVisibility(packageEntry.filterPackage.isAdded() ? View.VISIBLE : View.INVISIBLE);
        nameView.setText(packageEntry.filterPackage.name);
        nameView.setTextColor(packageEntry.filterPackage.isAdded() ? addSelectedColor : addNormalColor);
    }
}
