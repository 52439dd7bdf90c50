/*
 * An image view that, when a touch begins on it, asks its parent chain not to intercept the rest
 * of that gesture, so an enclosing scrolling container does not take the swipe away from it.
 */
package com.galvadex.telefm.util.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisablingScrollImageView extends AppCompatImageView {
    public DisablingScrollImageView(Context context) {
        super(context, null);
    }

    public DisablingScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DisablingScrollImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN makes the request because the parent resets it whenever a new gesture
        // starts, so it has to be made again on each touch. The event is then dispatched normally.
        if (getParent() != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }
}
