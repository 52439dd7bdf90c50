/*
 * Adds spacing around the items of a RecyclerView list or grid. The constructor picks three pixel
 * paddings from the device flags. For each item, getItemOffsets works out its position, span size
 * and span index through the layout-manager helpers, and setSpacings gives the side padding to
 * items on the left or right edge, the internal padding elsewhere, and the bottom padding to every
 * item. Orientation and span count are read on the first offset request and reused for all later
 * items; the edge checks depend on both.
 */
package com.galvadex.telefm.ui.premiere;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.galvadex.telefm.R;

/**
 * The ListSpacingDecoration gives list and grid items the same internal padding on the left
 * and right, a larger side padding on the edges and a padding at the bottom. The paddings
 * are chosen from the device type and orientation passed to the constructor.
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    // Constants
    private static final int GRID_CELL_HALF_SPACE = R.dimen.layout_padding;
    /**
     * The base unit for every padding: the constructor reads its pixel offset once and multiplies
     * or divides it per device type.
     */
    private static final int GRID_CELL_SPACE = R.dimen.layout_padding_half;
    /**
     * Equals the value RecyclerView layout managers use for vertical orientation, so it can be
     * compared directly with their getOrientation result.
     */
    private static final int VERTICAL = 1;

    // Variables
    private Resources resources;
    /**
     * -1 means not yet read; getItemOffsets fills in both on its first call and keeps them for all
     * later calls.
     */
    private int orientation = -1;
    private int spanCount = -1;

    // Layout Calculations
    private int sidePadding = 0;
    /**
     * All three stay 0 when no constructor branch assigns them, which is the case for a phone in
     * portrait.
     */
    private int internalPadding = 0;
    private int bottomPadding = 0;

    // Constructors

    public ListSpacingDecoration(Resources resrcs, boolean isTablet, boolean is10Inch, boolean isLandscape) {
        resources = resrcs;

        // Set spacings for tablets and landscape phones.
        final int defaultPadding = resources.getDimensionPixelOffset(GRID_CELL_SPACE);

        // Worked example with a base unit of 8 px: a 10-inch tablet in landscape gets side 80,
        // internal 8, bottom 16. A smaller tablet in portrait gets side 32, internal 8, bottom 8.
        // A phone in landscape gets side 16, internal 2 (8 / 4, integer division, so a 6 px unit
        // would give 1) and bottom 8.
        if (isTablet) {
            if (is10Inch) {
                if (isLandscape) {
                    sidePadding = defaultPadding * 10;
                    internalPadding = defaultPadding;
                    bottomPadding = defaultPadding * 2;
                } else {
                    sidePadding = defaultPadding * 6;
                    internalPadding = defaultPadding;
                    bottomPadding = defaultPadding * 2;
                }
            } else {
                if (isLandscape) {
                    sidePadding = defaultPadding * 8;
                    internalPadding = defaultPadding * 2;
                    bottomPadding = defaultPadding;
                } else {
                    sidePadding = defaultPadding * 4;
                    internalPadding = defaultPadding;
                    bottomPadding = defaultPadding;
                }
            }
        } else {
            if (isLandscape) {
                sidePadding = defaultPadding * 2;
                internalPadding = defaultPadding / 4;
                bottomPadding = defaultPadding;
            }
        }

    }

    /**
     * The super call leaves outRect at zero, and that is what remains when the span count turns
     * out invalid below.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (orientation == -1) {
            orientation = getOrientation(parent);
        }

        if (spanCount == -1) {
            spanCount = getTotalSpan(parent);
        }

        // Calculate and set the appropriate padding on the views.

        int childCount = parent.getLayoutManager().getItemCount();
        // childCount comes from the layout manager's item count, which covers every adapter item
        // rather than only the views attached now; the last-item checks compare positions against
        // it.
        int childIndex = parent.getChildAdapterPosition(view);
        int itemSpanSize = getItemSpanSize(parent, childIndex);
        int spanIndex = getItemSpanIndex(parent, childIndex);

        /* INVALID SPAN */
        if (spanCount < 1) return;

        // Reached only when the span count is at least 1, that is for Grid, StaggeredGrid or
        // Linear layout managers. Any other manager yields -1 and its items keep zero offsets.
        setSpacings(outRect, parent, childCount, childIndex, itemSpanSize, spanIndex);
    }

    /**
     * Left and right are decided separately, so an item can get the side padding on both sides. In
     * a single vertical column, spanIndex 0 with size 1 is both left (0 == 0) and right (0 + 1 ==
     * 1). In a vertical 3-span grid, the middle item (spanIndex 1) gets internal padding on both
     * sides. Top is never set and stays 0.
     */
    protected void setSpacings(Rect outRect, RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {

        if (isLeftEdge(parent, childCount, childIndex, itemSpanSize, spanIndex)) {   // Left
            outRect.left = sidePadding;
        } else {
            outRect.left = internalPadding;
        }

        if (isRightEdge(parent, childCount, childIndex, itemSpanSize, spanIndex)) {   // Right
            outRect.right = sidePadding;
        } else {
            outRect.right = internalPadding;
        }

        outRect.bottom = bottomPadding;
    }

    /**
     * GridLayoutManager is tested before LinearLayoutManager because it extends it; in the other
     * order a grid would count as a single span.
     */
    protected int getTotalSpan(RecyclerView parent) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            return ((GridLayoutManager) mgr).getSpanCount();
        } else if (mgr instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) mgr).getSpanCount();
        } else if (mgr instanceof LinearLayoutManager){
            return 1;
        }
        return -1;
    }

    protected int getItemSpanSize(RecyclerView parent, int childIndex) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            return ((GridLayoutManager) mgr).getSpanSizeLookup().getSpanSize(childIndex);
        } else if (mgr instanceof StaggeredGridLayoutManager) {
            return 1;
        } else if (mgr instanceof LinearLayoutManager) {
            return 1;
        }
        return -1;
    }

    /**
     * Reads the cached spanCount, so it relies on getItemOffsets having set that field first. For
     * a StaggeredGridLayoutManager the index is the position modulo the span count; for example,
     * position 7 with 3 spans gives 1.
     */
    protected int getItemSpanIndex(RecyclerView parent, int childIndex) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            return ((GridLayoutManager) mgr).getSpanSizeLookup().getSpanIndex(childIndex, spanCount);
        } else if (mgr instanceof StaggeredGridLayoutManager) {
            return (childIndex % spanCount);
        } else if (mgr instanceof LinearLayoutManager){
            return 0;
        }
        return -1;
    }

    /**
     * Any layout manager other than these three is treated as vertical.
     */
    protected int getOrientation(RecyclerView parent) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        if (mgr instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mgr).getOrientation();
        } else if (mgr instanceof GridLayoutManager) {
            return ((GridLayoutManager) mgr).getOrientation();
        } else if (mgr instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) mgr).getOrientation();
        }
        return VERTICAL; // Default for unknown layout managers
    }

    /* EDGE POSITION CHECKS */
    protected boolean isLeftEdge(RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {
        // Vertical: an item is on the left when it starts at span 0. Horizontal: it is the first
        // item, or one of the first spanCount items whose span, added to those of all earlier
        // items, still fits in spanCount. With 2 spans of size 1, position 1 sums to 2 and counts
        // as left.
        if (orientation == VERTICAL) {
            return (spanIndex == 0);    // Standard grid left
        } else {
            return ((childIndex == 0)                   // Standard horizontal left
                    || isFirstItemEdgeValid((childIndex < spanCount), parent, childIndex));
        }
    }

    protected boolean isRightEdge(RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {
        // Vertical: the item's last span reaches the final column, for example spanIndex 1 with
        // size 2 in a 3-span grid. Horizontal: the item lies in the last spanCount positions, and
        // its span plus those of all later items fits in the spans from spanIndex on. With 5 items
        // and 2 spans, position 4 at spanIndex 0 sums to 1, which is at most 2, so it is on the
        // right.
        if (orientation == VERTICAL) {
            return ((spanIndex + itemSpanSize) == spanCount);   // Standard grid right
        } else {
            return isLastItemEdgeValid(childIndex >= childCount - spanCount, parent, childCount,
                                    childIndex, spanIndex);                                     // Standard horizontal right
        }
    }

    /**
     * Gives the same result as isLeftEdge for the same arguments, and so does isFullPosition
     * below.
     */
    protected boolean isInnerPosition(RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {
        if (orientation == VERTICAL) {
            return (spanIndex == 0);                    // Standard grid left
        } else {
            return ((childIndex == 0)                   // Standard horizontal left
                    || isFirstItemEdgeValid((childIndex < spanCount), parent, childIndex));
        }
    }

    protected boolean isFullPosition(RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {
        if (orientation == VERTICAL) {
            return (spanIndex == 0);                    // Standard grid left
        } else {
            return ((childIndex == 0)                   // Standard horizontal left
                    || isFirstItemEdgeValid((childIndex < spanCount), parent, childIndex));
        }
    }

    protected boolean isTopEdge(RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {
        // The top and bottom checks swap the orientation cases of the left and right checks, so in
        // a vertical list the first items count as top and the last ones as bottom.
        if (orientation == VERTICAL) {
            return ((childIndex == 0)                   // Standard vertical top
                    || isFirstItemEdgeValid((childIndex < spanCount), parent, childIndex));
        } else {
            return (spanIndex == 0);                    // Standard grid top
        }
    }

    protected boolean isBottomEdge(RecyclerView parent, int childCount, int childIndex, int itemSpanSize, int spanIndex) {
        if (orientation == VERTICAL) {
            return isLastItemEdgeValid(childIndex >= childCount - spanCount, parent, childCount,
                                        childIndex, spanIndex);                                     // Standard vertical bottom
        } else {
            return ((spanIndex + itemSpanSize) == spanCount);   // Standard grid bottom
        }
    }

    /* UTILITIES */

    protected boolean isFirstItemEdgeValid(boolean isOneOfFirstItems, RecyclerView parent, int childIndex) {
        // The loop runs only for one of the first spanCount positions, so it makes at most
        // spanCount calls to getItemSpanSize; the sum includes the item itself.
        int totalSpanArea = 0;
        if (isOneOfFirstItems) {
            // Count the areas of this item and all items before it.
            for (int i = childIndex; i >= 0; i--) {
                totalSpanArea += getItemSpanSize(parent, i);
            }
        }

        return isOneOfFirstItems && (totalSpanArea <= spanCount);
    }

    protected boolean isLastItemEdgeValid(boolean isOneOfLastItems, RecyclerView parent, int childCount, int childIndex,
                                          int spanIndex) {
        // Sums the span sizes from this item to the end and passes when they fit in the room left
        // in the row from spanIndex. For example, with 3 spans, spanIndex 1 and two remaining
        // items of size 1, the total of 2 fits in 2.
        int totalSpanRemaining = 0;
        if (isOneOfLastItems) {
            // Count the areas of this item and all items after it.
            for (int i = childIndex; i < childCount; i++) {
                totalSpanRemaining += getItemSpanSize(parent, i);
            }
        }

        return isOneOfLastItems && (totalSpanRemaining <= spanCount - spanIndex);
    }

    // Getters & Setters

    protected int getSidePadding() {
        // These getters expose the paddings the constructor chose, so a subclass overriding
        // setSpacings can reuse them.
        return sidePadding;
    }

    protected int getInternalPadding() {
        return internalPadding;
    }

    protected int getBottomPadding() {
        return bottomPadding;
    }

}
