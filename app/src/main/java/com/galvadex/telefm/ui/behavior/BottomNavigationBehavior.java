/*
 * Slides a LinearLayout bottom bar down out of view when nested scrolling goes one way, and back
 * up when it goes the other, animating translationY over 300 ms. Scroll and fling callbacks both
 * go through handleDirection, which uses the hidden flag so each direction starts its animation
 * only once. One animator is reused and cancelled before each new run. setBlockMotion freezes the
 * bar in its shown position until it is called again with false.
 */
package com.galvadex.telefm.ui.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public class BottomNavigationBehavior extends VerticalScrollingBehavior<LinearLayout> {
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();

    /**
     * Distance in pixels the bar moves down to hide, taken from
     * BehaviourHelper.getBottomBarHeight.
     */
    private int toolbarHeight;
    /**
     * True once a hide animation has started, so repeated events in the same direction don't
     * restart it.
     */
    private boolean hidden = false;
    /**
     * While true, handleDirection ignores every scroll and fling.
     */
    private boolean blockMotion = false;
    /**
     * Created on first use for the child passed at that time and reused afterwards; setBlockMotion
     * clears it so the next animation builds a new one.
     */
    private ViewPropertyAnimatorCompat mTranslationAnimator;
    /**
     * Last child seen, kept so setBlockMotion can reset the bar without being passed a view.
     */
    private LinearLayout child;

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initToolbarHeight(context);
    }

    private void initToolbarHeight(Context context) {
        toolbarHeight = BehaviourHelper.getBottomBarHeight(context);
    }


    @Override
    void onNestedVerticalOverScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, int direction, int currentOverScroll, int totalOverScroll) {

    }

    @Override
    void onDirectionNestedPreScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dx, int dy, int[] consumed, int scrollDirection) {
        handleDirection(child, scrollDirection);
    }

    @Override
    boolean onNestedDirectionFling(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, float velocityX, float velocityY, int scrollDirection) {
        handleDirection(child, scrollDirection);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, LinearLayout child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    public void showTargetView(LinearLayout child){
        hidden = false;
        this.child = child;
        // Offset 0 puts the bar back at its laid-out position, and this runs even while
        // blockMotion is set.
        animateOffset(child, 0);
    }

    private void handleDirection(LinearLayout child, int scrollDirection) {
        if(blockMotion) return;
        this.child = child;
        // -1 shows the bar again, 1 hides it
        if (scrollDirection == -1 && this.hidden ) {
            hidden = false;
            animateOffset(child, 0);
        } else if (scrollDirection == 1 && !this.hidden) {
            hidden = true;
            animateOffset(child, toolbarHeight);
        }
    }


    /**
     * Cancelling first lets a reversal partway through an animation start from the bar's current
     * position instead of finishing the old run.
     */
    private void animateOffset(LinearLayout child, int offset) {
        ensureOrCancelAnimator(child);
        mTranslationAnimator
                .translationY(offset)
                .setDuration(300)
                .start();
    }

    private void ensureOrCancelAnimator(LinearLayout child) {
        if (mTranslationAnimator == null) {
            mTranslationAnimator = ViewCompat.animate(child);
            mTranslationAnimator.setInterpolator(INTERPOLATOR);
        } else {
            mTranslationAnimator.cancel();
        }
    }

    public void setBlockMotion(boolean blockMotion) {
        this.blockMotion = blockMotion;
        // With the animator cleared, ensureOrCancelAnimator builds a new one for the stored child
        // rather than cancelling the old one.
        mTranslationAnimator = null;
        if(blockMotion){
            hidden = false;
            ensureOrCancelAnimator(child);
            // Duration 0 snaps the bar fully into view at once.
            mTranslationAnimator
                    .translationY(0)
                    .setDuration(0)
                    .start();
        }
    }

}
