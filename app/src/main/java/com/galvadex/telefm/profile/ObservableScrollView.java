/*
 * Wraps ScrollView so that one optional listener hears every scroll offset change, with the new
 * and old x and y and the view itself, and so that touch scrolling can be gated by a flag. Only
 * the touch methods check the flag, so scrolling from code still moves the view and still notifies
 * the listener.
 */
package com.galvadex.telefm.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its ScrollViewListener and whose scrolling by
 * touch can be switched off.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;
    /**
     * Starts true, so the view scrolls by touch until told otherwise.
     */
    private boolean enableScrolling = true;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, the view neither takes gestures from its children nor consumes touches on
        // itself.
        return enableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableScrolling && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The listener is optional; with none set, only the base class's work runs.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
