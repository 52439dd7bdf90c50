/*
 * Drives the sync progress display in an activity. A looping scale animation runs on the floating
 * button beforehand, then four rotating elements run inside the sync progress layout, and a
 * tooltip is anchored to the FAB container. The layout is visible only while two flags both hold:
 * an animation is in process (set by start, stop and the first red element's start and end events)
 * and the animator is active (set by show and hide). Every change to either flag reruns
 * updateVisibility. The tooltip appears with the layout unless start was called with auto true,
 * and it closes whenever the layout hides.
 */
package com.galvadex.telefm.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.ui.tooltip.Tooltip;
import com.galvadex.telefm.util.ui.tooltip.TooltipHelper;

public class SyncAnimator {
    private Activity activity;
    private View floatingButton;
    private View fabContainer;
    private View animationLayout;
    private View red1, red2, white1, white2;
    private boolean bAnimationInProcess = false;
    private boolean bActive = false;
    private Animation mAnimRed1, mAnimRed2, mAnimWhite1, mAnimWhite2;
    private Tooltip.TooltipView tooltipACR = null;
    private Object tooltipLockObject = new Object();

    private boolean auto = false;

    /**
     * Views are looked up once from the activity's current layout, so the object must be built
     * after that layout is set. Otherwise findViewById returns null.
     */
    public SyncAnimator(Activity act) {
        activity = act;
        fabContainer = activity.findViewById(R.id.fab_container);
        floatingButton = activity.findViewById(R.id.floating_button);
        red1 = act.findViewById(R.id.syncRedeletmentCw);
        red2 = act.findViewById(R.id.syncRedeletmentCcw);
        white1 = act.findViewById(R.id.syncWhiteElemCwCcw);
        white2 = act.findViewById(R.id.syncWhiteElemBorder);
        animationLayout = act.findViewById(R.id.syncProgressLayout);
        mAnimRed1 = AnimationUtils.loadAnimation(act, R.anim.sync_red_element_rotate_clockwise);
        mAnimRed2 = AnimationUtils.loadAnimation(act, R.anim.sync_red_element_rotate_ccw);
        mAnimWhite1 = AnimationUtils.loadAnimation(act, R.anim.sync_white_element_rotate_cwandccw);
        mAnimWhite2 = AnimationUtils.loadAnimation(act, R.anim.sync_white_element_rotate_border);
    }

    /**
     * Запускает pre-анимацию
     */
    public void startPreAnimation() {
        if (floatingButton != null) {
            // The animation is reloaded on each call and stays on the button until
            // stopPreAnimation clears it.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_inf);
            floatingButton.startAnimation(animation);
        }
    }

    /**
     * Останавливает pre-анимацию
     */
    public void stopPreAnimation() {
        if (floatingButton != null) {
            floatingButton.clearAnimation();
        }
    }

    public void start() {
        start(false);
    }

    /**
     * With auto true, this run shows the layout without the tooltip. The value persists until the
     * next start call.
     */
    public void start(boolean auto) {
        this.auto = auto;
        red1.startAnimation(mAnimRed1);
        red2.startAnimation(mAnimRed2);
        white1.startAnimation(mAnimWhite1);
        white2.startAnimation(mAnimWhite2);
        // Only the first red element's animation feeds the process flag, so when it ends the
        // layout hides even if the other three are still running.
        mAnimRed1.setAnimationListener(new Animation.AnimationListener(){
            @Override public void onAnimationStart(Animation animation) { setProcessState(true); }
            @Override public void onAnimationEnd(Animation animation) { setProcessState(false); }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        // Setting the flag directly shows the layout at once instead of waiting for the listener's
        // start event.
        setProcessState(true);

        // Starting the real animation ends the pre-animation on the button.
        stopPreAnimation();
    }
    /**
     * Each view is null-checked because the constructor's lookups may fail. Clearing the flag
     * afterwards hides the layout and closes the tooltip.
     */
    public void stop() {
        if (red1 != null) {
            red1.clearAnimation();
        }
        if (red2 != null) {
            red2.clearAnimation();
        }
        if (white1 != null) {
            white1.clearAnimation();
        }
        if (white2 != null) {
            white2.clearAnimation();
        }
        setProcessState(false);
    }

    public void hide() {
        setActiveState(false);
    }
    public void show() {
        setActiveState(true);
    }

    /**
     * Example: show() then start(false) makes both flags true, so the layout becomes VISIBLE and
     * the tooltip appears. hide() then makes it INVISIBLE and closes the tooltip, but the process
     * flag stays true, so a later show() brings both back.
     */
    private void updateVisibility() {
        if (animationLayout != null) {
            if (bAnimationInProcess && bActive) {
                animationLayout.setVisibility(View.VISIBLE);
                if (!auto)
                    showTooltipACR();
            } else {
                animationLayout.setVisibility(View.INVISIBLE);
                closeTooltipACR();
            }
        }
    }
    private void setActiveState(boolean isActive) {
        bActive = isActive;
        updateVisibility();
    }
    private void setProcessState(boolean isInProcess) {
        bAnimationInProcess = isInProcess;
        updateVisibility();
    }

    /**
     * The lock and the null check mean repeated calls keep at most one tooltip and send the
     * analytics event once per tooltip shown. On 10-inch tablets it sits below the anchor, and
     * above it elsewhere.
     */
    private void showTooltipACR() {
        synchronized (tooltipLockObject) {
            if (tooltipACR == null) {
                GA.sendAction(Category.SYNC, Action.SHOW_POPUP_SYNC);
                tooltipACR = TooltipHelper.showTooltipRedInform(activity, fabContainer, activity.getString(R.string.recognize_acr_text), 0, EnvUtils.is10InchTablet() ? Tooltip.Gravity.BOTTOM : Tooltip.Gravity.TOP);
            }
        }
    }

    /**
     * Clearing the reference lets the next showTooltipACR create a new tooltip.
     */
    private void closeTooltipACR() {
        synchronized (tooltipLockObject) {
            if (tooltipACR != null) {
                tooltipACR.hide();
                tooltipACR = null;
            }
        }
    }
}
