/*
 * Lays out every item of a ListAdapter in one row, each at its natural width and the view's full
 * height, and shifts the row left by mScrollX. Drags, flings, scrollTo and scrollBy all end in
 * scroll(), which stores the offset and calls positionChildren. positionChildren moves the
 * children and tells the view-updated listener. Flings and scrollBy are animated by a Scroller
 * that the posted mScrollStep runnable steps each frame. When a scroll stops, finishScroll tells
 * the scroll-finished listener, but only if mUserScroll is set. Any adapter change removes all
 * children, and the next onLayout builds them again from the adapter.
 */
package com.galvadex.telefm.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.galvadex.telefm.customviews.interfaces.OnScrollFinishedListener;
import com.galvadex.telefm.customviews.interfaces.OnSingleTapListener;
import com.galvadex.telefm.customviews.interfaces.OnViewUpdatedListener;

/**
 * The adapter's views side by side, scrolled sideways by dragging, flinging or the scroll calls.
 * The scroll is the x of the list's left edge in pixels (getListScrollX). A single tap is reported
 * by its distance from the middle of the list; every redraw is reported to the view-updated
 * listener, and the end of a scroll made by the user or by scrollBy to the scroll-finished
 * listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the row is shifted left. scroll and scrollTo store any int as given; only a fling
     * keeps it between 0 and the content width minus the view width.
     */
    private int mScrollX = 0;
    /**
     * Set by drags, flings and scrollBy and cleared by scrollTo and finishScroll. It decides
     * whether the end of a scroll reaches the scroll-finished listener.
     */
    private boolean mUserScroll = false;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    private OnSingleTapListener mOnSingleTapListener;
    private OnViewUpdatedListener mOnViewUpdatedListener;
    private OnScrollFinishedListener mOnScrollFinishedListener;

    /**
     * Registered only with the current adapter, in setAdapter. Both a change and an invalidation
     * drop every child, so onLayout rebuilds them from the adapter.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    /**
     * Advances the Scroller one step, applies its x through scroll(), and posts itself again until
     * the animation is done. Then it reports the end through finishScroll.
     */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scroll(mScroller.getCurrX());
                post(this);
            } else {
                finishScroll();
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or scrollBy animation and removes the pending step,
                // so the finger takes over from the current offset.
                mScroller.forceFinished(true);
                removeCallbacks(mScrollStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives distanceX as the previous x minus the current x. Dragging
                // left therefore raises the offset and moves the content left: with mScrollX 100,
                // a 15-pixel drag left gives 115.
                mUserScroll = true;
                scroll(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mUserScroll = true;
                // Velocity is negated so that a rightward fling lowers the offset. The end is held
                // between 0 and the content width minus the view width, or 0 if the content is
                // narrower: content 1200 and width 480 give a maximum of 720.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, Math.max(0, getContentWidth() - getWidth()), 0, 0);
                post(mScrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnSingleTapListener != null) {
                    // x is reported from the view's horizontal middle: on a 480-pixel-wide list, a
                    // tap at 300 gives 60 and a tap at 100 gives -140. y is passed unchanged.
                    mOnSingleTapListener.onSingleTap((int) e.getX() - getWidth() / 2, (int) e.getY());
                }
                return true;
            }
        });
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        mOnSingleTapListener = onSingleTapListener;
    }

    public void setOnViewUpdatedListener(OnViewUpdatedListener onViewUpdatedListener) {
        mOnViewUpdatedListener = onViewUpdatedListener;
    }

    public void setOnScrollFinishedListener(OnScrollFinishedListener onScrollFinishedListener) {
        mOnScrollFinishedListener = onScrollFinishedListener;
    }

    public int getListScrollX() {
        return mScrollX;
    }

    /**
     * Moves the list to the scroll x at once.
     */
    public void scroll(int x) {
        mScrollX = x;
        positionChildren();
    }

    /**
     * Moves the list to the scroll x at once, stopping any scroll under way.
     */
    public void scrollTo(int x) {
        mScroller.forceFinished(true);
        // With the flag cleared, a jump never reaches the scroll-finished listener, even when it
        // stops a fling under way.
        mUserScroll = false;
        scroll(x);
    }

    /**
     * Scrolls the list smoothly by dx; the scroll-finished listener hears its end.
     */
    public void scrollBy(int dx) {
        mScroller.forceFinished(true);
        mUserScroll = true;
        // startScroll uses the Scroller's default duration. mScrollStep then walks the offset from
        // its current value to that value plus dx.
        mScroller.startScroll(mScrollX, 0, dx, 0);
        post(mScrollStep);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so later changes to the old
        // adapter no longer reset this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        // No item is ever selected, so there is never a selected view to return.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        // removeAllViewsInLayout requests no layout itself, so requestLayout is needed to schedule
        // the onLayout that rebuilds the children.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A rebuild runs whenever the child count differs from the adapter's count, which after
        // reset means whenever the adapter has items. Ordinary relayouts keep the existing views.
        if (mAdapter != null && getChildCount() != mAdapter.getCount()) {
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // No view is offered for reuse, and every item stays attached as a child, not only
                // the ones on screen.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Views without their own params take their natural width and the full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
                // An unspecified width lets each child pick its natural width, and the height is
                // forced to the view's height: a layout 120 pixels tall measures every child at
                // 120.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            }
        }
        positionChildren();
    }

    /**
     * The sum of the measured child widths is the length a fling may scroll through. It is 0 while
     * there are no children.
     */
    private int getContentWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private void positionChildren() {
        // Children are placed end to end starting at -mScrollX. With mScrollX 50 and widths 100
        // and 80, they span -50 to 50 and 50 to 130.
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The listener hears every repositioning, which includes each animation step and each
        // layout pass.
        invalidate();
        if (mOnViewUpdatedListener != null) {
            mOnViewUpdatedListener.onViewUpdated();
        }
    }

    private void finishScroll() {
        // Only scrolls started by a drag, fling or scrollBy are reported. Each is reported once,
        // because the flag is cleared before the listener runs.
        if (mUserScroll) {
            mUserScroll = false;
            if (mOnScrollFinishedListener != null) {
                mOnScrollFinishedListener.onScrollFinished();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every touch means the children never get touch events. Callers learn of taps
        // only through the single-tap listener.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A drag released without a fling ends here. If a fling or scrollBy is still animating,
        // the Scroller is not finished, and mScrollStep reports the end instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            finishScroll();
        }
        return true;
    }
}
