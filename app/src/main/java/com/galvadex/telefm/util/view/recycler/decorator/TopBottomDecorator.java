/*
 * Adds padding above the first topAmount adapter items and below the last bottomAmount items of a
 * RecyclerView, one item each by default.
 */
package com.galvadex.telefm.util.view.recycler.decorator;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopBottomDecorator extends RecyclerView.ItemDecoration {

    private int padding;
    private int topAmount;
    private int bottomAmount;

    public TopBottomDecorator(int padding) { this(padding, 1, 1); }

    public TopBottomDecorator(int padding, int topAmount, int bottomAmount) {
        this.padding = padding;
        this.topAmount = topAmount;
        this.bottomAmount = bottomAmount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // super leaves outRect at zero, so += sets exactly padding. Because of the else-if, an
        // item in both ranges, such as the only item of a one-item list, gets only top padding.
        // With padding 16 and five items, item 0 gets top 16 and item 4 bottom 16.
        if (position < topAmount) {
            outRect.top += padding;
        } else if (position >= parent.getAdapter().getItemCount() - bottomAmount) {
            outRect.bottom += padding;
        }
    }
}
