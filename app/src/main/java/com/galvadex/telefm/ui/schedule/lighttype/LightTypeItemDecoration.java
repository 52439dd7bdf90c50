/*
 * Sets per-item spacing for the light schedule RecyclerView from a base spacing and a span count.
 * Only span counts 1 and 2 are handled; any other span count leaves every offset at zero.
 */
package com.galvadex.telefm.ui.schedule.lighttype;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LightTypeItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    private int doubleSpacing;
    private int halfSpacing;

    public LightTypeItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;

        this.doubleSpacing = spacing*2;
        this.halfSpacing = spacing/2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so any side not set below stays 0.
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);

        if (spanCount == 1) {

            outRect.left = spacing;
            outRect.right = spacing;

            // Only the last item gets double bottom spacing, and only when there is more than one
            // item.
            if ((parent.getAdapter().getItemCount() > 1)
                    && (position == parent.getAdapter().getItemCount() - 1)) {
                outRect.bottom = doubleSpacing;
            }

        } else if (spanCount == 2) {
            /** первый или последний */
            if (position % spanCount == 1) {
                // Odd positions get spacing on the left and even ones on the right; for example,
                // position 0 gets right spacing and position 1 gets left spacing.
                outRect.left = spacing;
            } else {
                outRect.right = spacing;
            }

            if ((parent.getAdapter().getItemCount() > 1)
                    && (position == parent.getAdapter().getItemCount() - 1)) {
                outRect.bottom = doubleSpacing;
            }

            // With an odd item count above 2, the second-to-last item also gets double bottom
            // spacing; for example, 5 items give positions 3 and 4 the double gap.
            if ((parent.getAdapter().getItemCount() % spanCount == 1) && (parent.getAdapter().getItemCount() > 2)
                    && (position == parent.getAdapter().getItemCount() - 2)) {
                outRect.bottom = doubleSpacing;
            }

        }
    }
}
