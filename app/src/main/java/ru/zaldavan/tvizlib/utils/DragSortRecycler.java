/*
 * The press decides everything: onInterceptTouchEvent, on ACTION_DOWN over a row (and its handle,
 * when one is set), copies the row into a bitmap, hides the row and records its adapter position.
 * While that position is set, onTouchEvent moves the picture's bounds with the finger and
 * onDrawOver paints it. On release it works out the target position from row middles, makes the
 * rows visible again, clears the drag state and reports the move.
 */
package ru.zaldavan.tvizlib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reorders the rows of a list by dragging: a row taken by its handle (the view with the handle id)
 * follows the finger as a picture drawn over the list, and where it is let go the listener hears
 * from which position to which it moved. Added to the list both as its decoration and as its touch
 * listener; the list's scroll listener is getScrollListener(), which passes scrolling on to the
 * listener set with setOnScrollListener.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    /**
     * -1 means no handle, so a press anywhere on a row starts a drag.
     */
    private int viewHandleId = -1;
    private OnItemMovedListener moveInterface;
    private RecyclerView.OnScrollListener secondaryScrollListener;

    /**
     * -1 while no drag is under way; otherwise the dragged row's adapter position, which makes
     * both touch callbacks keep the gesture.
     */
    private int selectedDragItemPos = -1;
    private Bitmap floatingItem;
    private Rect floatingItemBounds;
    /**
     * Distance from the row's top to the finger at the press, so the picture keeps the same grip
     * as it moves.
     */
    private int fingerOffsetInViewY;

    public void setViewHandleId(int id) {
        viewHandleId = id;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        moveInterface = listener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        secondaryScrollListener = listener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (secondaryScrollListener != null)
                secondaryScrollListener.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (secondaryScrollListener != null)
                secondaryScrollListener.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only a press can start a drag; later events are taken only once a drag has begun, so
        // ordinary scrolling passes through.
        if (e.getAction() != MotionEvent.ACTION_DOWN)
            return selectedDragItemPos != -1;
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null)
            return false;
        if (viewHandleId != -1) {
            View handle = row.findViewById(viewHandleId);
            if (handle == null || handle.getVisibility() != View.VISIBLE)
                return false;
            int[] rowAt = new int[2];
            int[] handleAt = new int[2];
            row.getLocationInWindow(rowAt);
            handle.getLocationInWindow(handleAt);
            // The finger's position relative to the handle: the row's place in the list plus the
            // handle's offset in the row, taken from their window positions. A press at x=130 on a
            // row at left 0 whose handle sits 100 px in gives x=30, inside a handle 48 px wide.
            float x = e.getX() - row.getLeft() - (handleAt[0] - rowAt[0]);
            float y = e.getY() - row.getTop() - (handleAt[1] - rowAt[1]);
            if (x < 0 || y < 0 || x > handle.getWidth() || y > handle.getHeight())
                return false;
        }
        selectedDragItemPos = rv.getChildAdapterPosition(row);
        // A row with no adapter position is not dragged.
        if (selectedDragItemPos == RecyclerView.NO_POSITION) {
            selectedDragItemPos = -1;
            return false;
        }
        // At least 1x1, because a bitmap cannot have a zero size.
        floatingItem = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatingItem));
        floatingItemBounds = new Rect(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
        fingerOffsetInViewY = (int) e.getY() - row.getTop();
        // The row is made invisible so only the floating picture shows.
        row.setAlpha(0f);
        rv.invalidate();
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (selectedDragItemPos == -1)
            return;
        // Only the vertical position follows the finger. A finger at y=500 with a grip of 20 puts
        // the picture's top at 480.
        int top = (int) e.getY() - fingerOffsetInViewY;
        floatingItemBounds.offsetTo(floatingItemBounds.left, top);
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancel keeps the original position, so no move is reported.
            int to = e.getAction() == MotionEvent.ACTION_UP ? getNewPosition(rv) : selectedDragItemPos;
            int from = selectedDragItemPos;
            // Every attached child is made opaque again, whichever view holds the hidden row.
            for (int i = 0; i < rv.getChildCount(); i++)
                rv.getChildAt(i).setAlpha(1f);
            selectedDragItemPos = -1;
            floatingItem = null;
            if (to != from && moveInterface != null)
                moveInterface.onItemMoved(from, to);
        }
        // Redraws so onDrawOver paints the picture in its new place, or nothing once it is
        // cleared.
        rv.invalidate();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The position of the row whose middle the dragged row's middle has passed, the farthest one.
     */
    private int getNewPosition(RecyclerView rv) {
        // Keeps the farthest row passed in the drag's direction. Dragging row 2 with the picture's
        // middle at 350 over rows 3 and 4 (middles 300 and 400) gives 3.
        int to = selectedDragItemPos;
        int middle = floatingItemBounds.centerY();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int pos = rv.getChildAdapterPosition(child);
            int childMiddle = (child.getTop() + child.getBottom()) / 2;
            if (pos > selectedDragItemPos && middle > childMiddle && pos > to)
                to = pos;
            else if (pos < selectedDragItemPos && middle < childMiddle && pos < to)
                to = pos;
        }
        return to;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (floatingItem != null)
            c.drawBitmap(floatingItem, floatingItemBounds.left, floatingItemBounds.top, null);
    }
}
