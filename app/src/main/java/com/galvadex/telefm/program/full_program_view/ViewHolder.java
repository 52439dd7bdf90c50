/*
 * Base holder that pairs an item view with its view type. The view's tag points back to the
 * holder, and clear stretches the view to fill its parent.
 */
package com.galvadex.telefm.program.full_program_view;

import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    public int viewType;
    public View itemView;

    public ViewHolder(View v) {
        itemView = v;
        itemView.setTag(this);
    }

    public void clear() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        itemView.setLayoutParams(params);
    }
}
