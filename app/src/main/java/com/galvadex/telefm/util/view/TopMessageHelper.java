/*
 * Drives a message banner in an activity. onCreate must run first to find and hide the layout.
 * show fades the banner in over one second, and when that fade ends a four-second delay triggers
 * hide, which fades it out over one second and then removes it from layout. The activity, the
 * handler and the layout are kept as state between these steps.
 */
package com.galvadex.telefm.util.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.galvadex.telefm.R;

public class TopMessageHelper {

    private Activity activity;
    Handler mHandler = null;
    View topMessageLayout;


    public void onCreate(Activity activity) {
        this.activity = activity;
        topMessageLayout = this.activity.findViewById(R.id.top_message_layout);
        topMessageLayout.setVisibility(View.GONE);
    }

    public void show() {
        topMessageLayout.setVisibility(View.VISIBLE);
        // Alpha is reset to 1 because a previous hide left it at 0, which would otherwise mask the
        // fade-in.
        topMessageLayout.setAlpha(1);
        // A new Handler is made on each show; a delayed hide posted by an earlier show still runs
        // on that earlier handler.
        mHandler = new Handler();
        final Animation animation = new AlphaAnimation(0,1);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topMessageLayout.setAlpha(1);
                mHandler.postDelayed(() -> hide(), 4000);
            }
        });
        topMessageLayout.startAnimation(animation);
    }

    final void hide(){
        // Does nothing once the activity is finishing, leaving the banner as it is.
        if (!activity.isFinishing()) {
            final Animation animation = new AlphaAnimation(1,0);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The hidden state is set explicitly because an AlphaAnimation does not change
                    // the view's own properties; without this the banner would reappear when the
                    // animation ends.
                    topMessageLayout.setAlpha(0);
                    topMessageLayout.setVisibility(View.GONE);
                }
            });
            topMessageLayout.startAnimation(animation);
        }
    }
}
