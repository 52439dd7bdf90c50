/*
 * Tracks the vertical direction across a CoordinatorLayout's nested scroll callbacks and hands it
 * to subclasses. Pre-scrolls report the latest non-zero direction, and flings report the sign of
 * their velocity. Overscrolls report a running total that restarts whenever the overscroll
 * direction flips. The behaviour accepts only vertical nested scrolls, and the three abstract
 * hooks are where subclasses move their views.
 */
package com.galvadex.telefm.ui.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior that turns the nested scrolls of a CoordinatorLayout into a vertical direction:
 * 1 while the content scrolls on (the finger moves up), -1 while it scrolls back, 0 before any
 * scroll.
 */
public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    static final int SCROLL_DIRECTION_UP = 1;
    static final int SCROLL_DIRECTION_DOWN = -1;
    static final int SCROLL_NONE = 0;

    /**
     * Signed sum of unconsumed dy since the overscroll last changed direction.
     */
    private int totalDyUnconsumed = 0;
    private int overScrollDirection = SCROLL_NONE;
    /**
     * The last non-zero pre-scroll or fling direction; it stays SCROLL_NONE until the first
     * movement.
     */
    private int scrollDirection = SCROLL_NONE;

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The content scrolled past its end; totalOverScroll sums the overscroll in this direction.
     */
    abstract void onNestedVerticalOverScroll(CoordinatorLayout coordinatorLayout, V child, int direction,
                                             int currentOverScroll, int totalOverScroll);

    abstract void onDirectionNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                                             int dx, int dy, int[] consumed, int scrollDirection);

    abstract boolean onNestedDirectionFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                            float velocityX, float velocityY, int scrollDirection);

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        // Claims the scroll whenever the vertical axis bit is set, even if a horizontal axis is
        // present as well.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Scrolls that the target consumed fully produce no overscroll call.
        if (dyUnconsumed == 0) {
            return;
        }
        int direction = dyUnconsumed > 0 ? SCROLL_DIRECTION_UP : SCROLL_DIRECTION_DOWN;
        // Example: unconsumed +5 then +7 gives totals of 5 and 12 going up; a following -3 resets
        // the total and reports -3 going down.
        if (direction != overScrollDirection) {
            totalDyUnconsumed = 0;
            overScrollDirection = direction;
        }
        totalDyUnconsumed += dyUnconsumed;
        onNestedVerticalOverScroll(coordinatorLayout, child, overScrollDirection, dyUnconsumed, totalDyUnconsumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                                  int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // A zero dy leaves the previous direction in place, so the hook still receives the last
        // real direction.
        if (dy > 0) {
            scrollDirection = SCROLL_DIRECTION_UP;
        } else if (dy < 0) {
            scrollDirection = SCROLL_DIRECTION_DOWN;
        }
        onDirectionNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, scrollDirection);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
                                 float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A velocity of exactly 0 counts as down.
        scrollDirection = velocityY > 0 ? SCROLL_DIRECTION_UP : SCROLL_DIRECTION_DOWN;
        return onNestedDirectionFling(coordinatorLayout, child, target, velocityX, velocityY, scrollDirection);
    }
}
