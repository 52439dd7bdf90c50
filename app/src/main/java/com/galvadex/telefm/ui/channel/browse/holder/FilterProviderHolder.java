/*
 * Binds one filter provider row with a check icon and a name. A row click only reports the adapter
 * position to the listener and changes nothing on screen, so the row's look changes only when
 * setup runs again. The check icon follows the provider's added flag, while the active text color
 * also needs the holder to be in dialog mode and the entry to be marked as selected now.
 */
package com.galvadex.telefm.ui.channel.browse.holder;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.channel.browse.entry.FilterProviderEntry;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class FilterProviderHolder extends EntryHolder<FilterProviderEntry> {

    private View checkView;
    private TextView nameView;

    private int addSelectedColor;
    private int addNormalColor;

    /**
     * Fixed when the holder is built; when false, setup always uses the inactive text color.
     */
    private boolean fromDialog;

    public FilterProviderHolder(View itemView, Activity activity, OnChildClickListener onAddChannelClickListener, boolean fromDialog) {
        super(itemView);

        checkView = itemView.findViewById(R.id.check_icon);
        nameView = (TextView) itemView.findViewById(R.id.name);
        this.fromDialog = fromDialog;

        itemView.setOnClickListener(v -> onAddChannelClickListener.onClick(getAdapterPosition()));

        TypedValue typedSelectedColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedProviderActiveColor, typedSelectedColor, true);
        addSelectedColor = ContextCompat.getColor(activity, typedSelectedColor.resourceId);

        TypedValue typedNormalColor = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themedProviderNonActiveColor, typedNormalColor, true);
        addNormalColor = ContextCompat.getColor(activity, typedNormalColor.resourceId);
     }

    @Override
    public void setup(FilterProviderEntry providerEntry) {
        checkView.setVisibility(providerEntry.filterProvider.isAdded() ? View.VISIBLE : View.INVISIBLE);
        nameView.setText(providerEntry.filterProvider.name);
        // For example, with fromDialog false and isSelectedNow true the name still uses the
        // inactive color; it becomes active only when both are true, whatever the added flag says.
        nameView.setTextColor(fromDialog && providerEntry.isSelectedNow ? addSelectedColor: addNormalColor);
    }
}
