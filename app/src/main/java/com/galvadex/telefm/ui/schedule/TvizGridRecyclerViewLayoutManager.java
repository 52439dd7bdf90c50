/*
 * Recomputes sticky headers after every layout pass and vertical scroll. It scans the attached
 * children, reads each child's StickyMemory tag, and for each column keeps the child whose top is
 * nearest to, but not below, the top edge. If that child is a header type, its position is stored
 * and onHeader receives the view and its decorated left and right edges. Otherwise onCloseHeader
 * is called. The per-column arrays are sized once from the constructor's spanCount and reset at
 * the start of each pass.
 */
package com.galvadex.telefm.ui.schedule;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.stickyheadersgrid.StickyMemory;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Grid layout manager that reports sticky header changes for each column.
 */
public class TvizGridRecyclerViewLayoutManager extends GridLayoutManager implements LayoutManagerItemGetterCallback {
    public String internalTag;

    private static final int HEADER_PROCESS_TYPE_INIT = -2;
    private static final int HEADER_PROCESS_TYPE_HIDE = -1;

    /**
     * Holds the last header position shown in each column. It starts at HEADER_PROCESS_TYPE_INIT
     * (-2) and changes only when onHeader fires.
     */
    private int[] headers;
    private int[] newHeaders;
    /**
     * Integer.MIN_VALUE means no candidate has been found yet, so any child at or above the edge
     * beats it.
     */
    private int[] closestTop;
    private int[] closestType;
    private int[] closestPosition;
    /**
     * Holds the candidate view per column and is cleared to null at the start of each pass.
     */
    private Map<Integer, View> viewsToSend;

    public TvizGridRecyclerViewLayoutManager(Context context, int spanCount, int orientation, boolean reverse, OnHeaderChange onHeaderChange) {
        super(context, spanCount, orientation, reverse);
        this.onHeaderChange = onHeaderChange;
        headers = createArray(spanCount, HEADER_PROCESS_TYPE_INIT);
        newHeaders = createArray(spanCount, HEADER_PROCESS_TYPE_INIT);
        closestTop = createArray(spanCount, Integer.MIN_VALUE);
        closestType = createArray(spanCount, 0);
        closestPosition = createArray(spanCount, 0);
        viewsToSend = new HashMap<>();
    }

    @Override
    public int getFirstItemId() {
        // Only fully visible items count, so a partly scrolled-off first row is skipped. The
        // result is RecyclerView.NO_POSITION when no item is fully visible.
        return findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public int getLastItemId() {
        return findLastCompletelyVisibleItemPosition();
    }

    private OnHeaderChange onHeaderChange;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Headers are computed after the superclass has placed the children, because
        // processHeaders reads their final tops.
        super.onLayoutChildren(recycler, state);
        processHeaders();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // This reruns after each scroll so the headers follow the content offset, and the distance
        // actually scrolled is returned unchanged.
        int res = super.scrollVerticallyBy(dy, recycler, state);
        processHeaders();
        return res;
    }


    private void processHeaders() {
        Timber.d("DBGHEADER processHeaders");
        // All four arrays and the view map are reset first, so values from the previous pass
        // cannot leak into this one.
        initArray(newHeaders, getSpanCount(), HEADER_PROCESS_TYPE_INIT);
        initArray(closestTop, getSpanCount(), Integer.MIN_VALUE);
        initArray(closestType, getSpanCount(), 0);
        initArray(closestPosition, getSpanCount(), 0);
        initViews(viewsToSend, getSpanCount());

        int childCount = getChildCount();

        // For each column, find the child closest to the top edge that is not below it
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            // Every attached child must carry a StickyMemory tag whose column is below the
            // constructor's spanCount. A missing tag makes sm null and throws on sm.column.
            StickyMemory sm = (StickyMemory) child.getTag(R.id.tag_sticky_memory);

            int childTop = child.getTop();
            // A top of 0 or less means the view starts at or above the top edge. The largest such
            // top is the nearest one: in a column with tops -120, -20 and 40, the child at -20
            // wins.
            if (childTop <= 0)
                if (childTop > closestTop[sm.column]) {
                    closestTop[sm.column] = childTop;
                    closestType[sm.column] = sm.type;
                    closestPosition[sm.column] = sm.headerAdapterPosition;
                    viewsToSend.put(sm.column, child);
                }
        }

        for (int i = 0; i < getSpanCount(); i++) {
            // types 1 and 2 are header items
            if ((closestType[i] == 1) || (closestType[i] == 2))
                newHeaders[i] = closestPosition[i];
            else
                newHeaders[i] = HEADER_PROCESS_TYPE_HIDE;

            // This is reached only when a stored header position is itself -2, and the column then
            // keeps its previous header.
            if (newHeaders[i] == HEADER_PROCESS_TYPE_INIT) {
                newHeaders[i] = headers[i];
            }

            View viewToSend = viewsToSend.get(i);


            // A header is reported only with a non-negative position and a candidate view.
            // headers[i] is updated only here, so a close reports the last position that was
            // shown.
            if ((newHeaders[i] >= 0) && (viewToSend != null) && newHeaders[i] != HEADER_PROCESS_TYPE_HIDE) {
                headers[i] = newHeaders[i];
                // Decorated bounds include item decoration insets, giving the listener the
                // column's full horizontal extent.
                int cleft = getDecoratedLeft(viewToSend);
                int cright = getDecoratedRight(viewToSend);
                onHeaderChange.onHeader(viewToSend, headers[i], i, cleft, cright);
            } else {
                // This runs on every pass for each column without a header, and viewToSend is null
                // when no child in that column sits at or above the top.
                onHeaderChange.onCloseHeader(viewToSend, headers[i], i);
            }
        }

    }

    /***
     * Helper function to create an initialized array
     */
    private static int[] createArray(int columnCount, int initValue) {
        int[] closestTop = new int[columnCount];
        initArray(closestTop, columnCount, initValue);
        return closestTop;
    }

    /***
     * Helper function to init arrays
     */
    private static void initArray(int[] array, int columnCount, int initValue) {
        for (int i = 0; i < columnCount; i++) {
            array[i] = initValue;
        }
    }

    /***
     * Helper function to reset the view map for every column
     */
    private static void initViews(Map<Integer, View> viewsToSend, int columnCount) {
        for (int i = 0; i < columnCount; i++) {
            // Every column gets an explicit null, so a view chosen in the previous pass cannot
            // stay in the map.
            viewsToSend.put(i, null);
        }
    }


    @Override
    public Parcelable onSaveInstanceState() {
        // State is delegated to GridLayoutManager, and headers are not saved; they are recomputed
        // on the next layout.
        Parcelable result = super.onSaveInstanceState();

        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /***
     * Interface to listen header changes
     */
    public interface OnHeaderChange {
        /**
         * left and right are the decorated horizontal bounds of the header's view, which locate
         * its column on screen.
         */
        void onHeader(View header, int headerAdapterPosition, int column, int left, int right);
        /**
         * header may be null. previousHeaderAdapterPosition is the last shown position, or -2 if
         * none has been shown yet.
         */
        void onCloseHeader(View header, int previousHeaderAdapterPosition, int column);
    }

}
