// Stands in for com.tonicartos.superslim.LayoutManager (SuperSLiM, served by no registry): a vertical RecyclerView
// layout manager for lists made of sections. Each row's LayoutParams names its section (the position where
// the section starts) and the section layout (LinearSLM); sections are laid out one after another, their rows
// top to bottom. It scrolls, recycles, jumps to a position, keeps its place across recreation and tells the
// first and last completely visible positions.
package com.tonicartos.superslim;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every row is laid out in one plain vertical list. Section data, headers and the section layout
 * are never consulted. SuperSLiM instead places each section with its own section layout and can
 * keep a section's header stuck at the top.
 */
public class LayoutManager extends RecyclerView.LayoutManager {
    private int anchorPosition;
    private int anchorOffset;
    private int pendingPosition = RecyclerView.NO_POSITION;

    /**
     * The context is ignored here. SuperSLiM's constructor uses it to build its section layouts.
     */
    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        detachAndScrapAttachedViews(recycler);
        if (count == 0) {
            return;
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            anchorPosition = pendingPosition;
            anchorOffset = 0;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        if (anchorPosition >= count) {
            anchorPosition = count - 1;
            anchorOffset = 0;
        }
        int top = getPaddingTop() + anchorOffset;
        for (int position = anchorPosition; position < count && top < bottomLimit(); position++) {
            View row = addRow(recycler, position, -1);
            place(row, top);
            top += rowHeight(row);
        }
        // Close a gap left under the last row by bringing rows in from above.
        if (top < bottomLimit()) {
            scrollBy(top - bottomLimit(), recycler, count);
        }
        updateAnchor();
    }

    /** Adds the row at the end (index -1) or at the start (index 0) and measures it. */
    private View addRow(RecyclerView.Recycler recycler, int position, int index) {
        View row = recycler.getViewForPosition(position);
        addView(row, index);
        measureChildWithMargins(row, 0, 0);
        return row;
    }

    private int rowHeight(View row) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) row.getLayoutParams();
        return getDecoratedMeasuredHeight(row) + lp.topMargin + lp.bottomMargin;
    }

    private void place(View row, int top) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) row.getLayoutParams();
        int left = getPaddingLeft();
        layoutDecoratedWithMargins(row, left, top,
                left + getDecoratedMeasuredWidth(row) + lp.leftMargin + lp.rightMargin, top + rowHeight(row));
    }

    private int bottomLimit() {
        return getHeight() - getPaddingBottom();
    }

    private int rowTop(View row) {
        return getDecoratedTop(row) - ((RecyclerView.LayoutParams) row.getLayoutParams()).topMargin;
    }

    private int rowBottom(View row) {
        return getDecoratedBottom(row) + ((RecyclerView.LayoutParams) row.getLayoutParams()).bottomMargin;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = scrollBy(dy, recycler, state.getItemCount());
        updateAnchor();
        return scrolled;
    }

    private int scrollBy(int dy, RecyclerView.Recycler recycler, int count) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int scrolled;
        if (dy > 0) {
            View last = getChildAt(getChildCount() - 1);
            int bottom = rowBottom(last);
            for (int position = getPosition(last) + 1; position < count && bottom - dy < bottomLimit(); position++) {
                View row = addRow(recycler, position, -1);
                place(row, bottom);
                bottom += rowHeight(row);
            }
            scrolled = Math.min(dy, Math.max(0, bottom - bottomLimit()));
        } else {
            View first = getChildAt(0);
            int top = rowTop(first);
            for (int position = getPosition(first) - 1; position >= 0 && top - dy > getPaddingTop(); position--) {
                View row = addRow(recycler, position, 0);
                top -= rowHeight(row);
                place(row, top);
            }
            scrolled = Math.max(dy, Math.min(0, top - getPaddingTop()));
        }
        offsetChildrenVertical(-scrolled);
        // Rows that left the screen go back to the recycler.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View row = getChildAt(i);
            if (rowBottom(row) <= getPaddingTop() || rowTop(row) >= bottomLimit()) {
                removeAndRecycleView(row, recycler);
            }
        }
        return scrolled;
    }

    private void updateAnchor() {
        View first = getChildAt(0);
        if (first != null) {
            anchorPosition = getPosition(first);
            anchorOffset = rowTop(first) - getPaddingTop();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    public int findFirstCompletelyVisibleItemPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (getDecoratedTop(row) >= getPaddingTop() && getDecoratedBottom(row) <= bottomLimit()) {
                return getPosition(row);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int findLastCompletelyVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View row = getChildAt(i);
            if (getDecoratedTop(row) >= getPaddingTop() && getDecoratedBottom(row) <= bottomLimit()) {
                return getPosition(row);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState();
        state.anchorPosition = anchorPosition;
        state.anchorOffset = anchorOffset;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            anchorPosition = ((SavedState) state).anchorPosition;
            anchorOffset = ((SavedState) state).anchorOffset;
            requestLayout();
        }
    }

    /** The first row on screen and how far its top lies above the list's top. */
    public static class SavedState implements Parcelable {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                SavedState state = new SavedState();
                state.anchorPosition = in.readInt();
                state.anchorOffset = in.readInt();
                return state;
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int anchorPosition;
        int anchorOffset;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(anchorPosition);
            dest.writeInt(anchorOffset);
        }
    }

    /** A row's section: the layout that places it (an SLM id) and the position where its section starts. */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        /**
         * setSlm and setFirstPosition only store these values, and no layout code in this class
         * reads them, so any slm id or first position lays out the same way.
         */
        private String slm = LinearSLM.ID;
        /**
         * A row whose first position stays NO_POSITION is accepted here. SuperSLiM throws when it
         * lays out such a row.
         */
        private int firstPosition = RecyclerView.NO_POSITION;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setSlm(String slm) {
            this.slm = slm;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
