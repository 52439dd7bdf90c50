package com.galvadex.telefm.ui.schedule.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Set;

/**
 * Base spacing of the schedule grid: every item gets single spacing on both sides, and the items
 * that start a block (positions in blockStartIndices) get a gap above. The set is read on every
 * layout pass, so the owner may refill it in place.
 */
public abstract class SpaceDecorationBase extends RecyclerView.ItemDecoration {

    protected int spanCount;
    protected Set<Integer> blockStartIndices;

    protected int spacing;
    protected int halfSpacing;
    protected int doubleSpacing;

    public SpaceDecorationBase(int spanCount, Set<Integer> blockStartIndices, int spacing) {
        this.spanCount = spanCount;
        this.blockStartIndices = blockStartIndices;
        this.spacing = spacing;

        this.halfSpacing = spacing / 2;
        this.doubleSpacing = spacing * 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);

        outRect.left = spacing;
        outRect.right = spacing;
        if (blockStartIndices.contains(position)) {
            outRect.top = spacing;
        }
    }
}
