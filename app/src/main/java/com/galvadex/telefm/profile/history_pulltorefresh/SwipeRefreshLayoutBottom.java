/*
 * Pull-to-refresh from the bottom edge, driven by touch handling and drawing.
 * onInterceptTouchEvent takes over a gesture once the child cannot scroll further down and the
 * finger has moved up past the touch slop. onTouchEvent then turns finger travel into pull and
 * starts a refresh on release past the trigger. dispatchDraw paints the bar from pull and
 * refreshing. initialY, beingDragged and pull are shared between these methods, and only the
 * caller's setRefreshing(false) ends a refresh.
 */
package com.galvadex.telefm.profile.history_pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh from the bottom: the SwipeRefreshLayout gesture turned upside down. When its
 * one child (a list) is scrolled to its end and is pulled further up by more than the trigger
 * distance, the layout starts refreshing and calls its OnRefreshListener. While it is pulled and
 * while it refreshes, a bar in the colours of the scheme runs along the bottom edge.
 */
public class SwipeRefreshLayoutBottom extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Pull is half the finger travel: 200 px up gives a pull of 100.
     */
    private static final float DRAG_RATE = .5f;
    /**
     * In dp. At density 2 the trigger is 128 px of pull, which is 256 px of finger travel.
     */
    private static final int TRIGGER_DP = 64;
    private static final int BAR_DP = 4;
    private static final long COLOR_MS = 500;

    private final int touchSlop;
    private final float density;
    private final Paint paint = new Paint();
    /**
     * dispatchDraw picks a colour modulo this array's length, so it needs at least one entry.
     */
    private int[] colors = {0xff000000};
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;
    private float pull;

    public SwipeRefreshLayoutBottom(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Callers pass at least one id; the array is replaced, not appended to.
     */
    public void setColorSchemeResources(int... colorResIds) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
    }

    /**
     * Touch handling only ever sets refreshing to true, so the owner calls this with false when
     * its work is done.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        postInvalidate();
    }

    /**
     * Only the first child is measured, laid out and checked for scrolling.
     */
    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = target();
        if (target != null) {
            // The child fills the padded area exactly, whatever its own size: 1080 px wide with 16
            // px padding on each side gives 1032.
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        // While the child still has content below, initialY follows every event. A drag that
        // reaches the list's end mid-gesture therefore measures its travel from that point.
        if (!isEnabled() || refreshing || target == null || target.canScrollVertically(1)) {
            initialY = ev.getY();
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only upward travel counts. Once intercepted, the child gets a cancel and later
                // events come to onTouchEvent.
                if (initialY - ev.getY() > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Returning true keeps the rest of the gesture coming here when no child took the down
            // event.
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at zero, so dragging back below the start hides the bar. For example,
                // initialY 800 and y 600 give a pull of 100.
                pull = Math.max(0, (initialY - ev.getY()) * DRAG_RATE);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never triggers, however far the pull went.
                boolean trigger = pull > TRIGGER_DP * density && ev.getActionMasked() == MotionEvent.ACTION_UP;
                beingDragged = false;
                pull = 0;
                invalidate();
                if (trigger && !refreshing) {
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!refreshing && pull <= 0) {
            return;
        }
        // While dragging, the bar grows linearly and reaches full width at the trigger: a pull of
        // 64 px at density 2 gives half width, centred.
        float width = refreshing ? getWidth() : getWidth() * Math.min(1f, pull / (TRIGGER_DP * density));
        // With 3 colours and an uptime of 1700 ms, the index is 3 % 3 = 0.
        paint.setColor(colors[(int) (SystemClock.uptimeMillis() / COLOR_MS % colors.length)]);
        canvas.drawRect((getWidth() - width) / 2, getHeight() - BAR_DP * density, (getWidth() + width) / 2, getHeight(), paint);
        if (refreshing) {
            // Redraws every 500 ms, so the colour keeps changing while refreshing and stops after
            // setRefreshing(false).
            postInvalidateDelayed(COLOR_MS);
        }
    }
}
