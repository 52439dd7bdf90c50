/*
 * Ends a fade by clearing every child view of the given parent once the animation finishes; the
 * start and repeat events do nothing.
 */
package com.galvadex.telefm.customviews;

import android.view.ViewGroup;
import android.view.animation.Animation;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

class PrognozDialog$2$2 implements android.view.animation.Animation.AnimationListener {
    final PrognozDialog$2 listener;
    final ViewGroup parent;

    PrognozDialog$2$2(PrognozDialog$2 listener, ViewGroup viewgroup) {
        this.listener = listener;
        this.parent = viewgroup;
    }

    public void onAnimationEnd(Animation animation) {
        // A null parent is skipped, so the animation then just ends with the views left in place.
        if(parent != null){
            UtilsMethods.removeAllViews(this.parent);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
