// Stands in for com.github.rubensousa.gravitysnaphelper.GravitySnapHelper (the served versions are built on
// androidx): a LinearSnapHelper that settles with the nearest item aligned to the given edge (START/LEFT/TOP or
// END/RIGHT/BOTTOM) instead of the centre.
package com.github.rubensousa.gravitysnaphelper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

public class GravitySnapHelper extends LinearSnapHelper {
    private final boolean toStart;

    public GravitySnapHelper(int gravity) {
        // Any gravity other than START, LEFT or TOP aligns to the end, and right-to-left layout is
        // never checked here, unlike the library, which swaps start and end for a right-to-left
        // RecyclerView.
        toStart = gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP;
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(layoutManager)
                : OrientationHelper.createVerticalHelper(layoutManager);
    }

    private int distance(View view, OrientationHelper helper) {
        return toStart ? helper.getDecoratedStart(view) - helper.getStartAfterPadding()
                : helper.getDecoratedEnd(view) - helper.getEndAfterPadding();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        out[layoutManager.canScrollHorizontally() ? 0 : 1] = distance(targetView, helper(layoutManager));
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // A list already showing its far end in full stays where it is.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            int edge = toStart ? linear.findLastCompletelyVisibleItemPosition()
                    : linear.findFirstCompletelyVisibleItemPosition();
            if (edge == (toStart ? layoutManager.getItemCount() - 1 : 0)) {
                return null;
            }
        }
        OrientationHelper helper = helper(layoutManager);
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int d = Math.abs(distance(child, helper));
            if (d < nearestDistance) {
                nearestDistance = d;
                nearest = child;
            }
        }
        return nearest;
    }
}
