/*
 * Adds a prepared child view to the clicked view's parent, then invalidates that parent and each
 * ancestor above it so the new view gets drawn.
 */
package com.galvadex.telefm.customviews;

import android.view.View;
import android.view.ViewGroup;

class PrognozDialog$2$3 implements Runnable {
    final PrognozDialog$2 listener;
    final View clickedView;
    final View child;

    PrognozDialog$2$3(PrognozDialog$2 listener, View view, View view1) {
        this.listener = listener;
        this.clickedView = view;
        this.child = view1;
    }

    /**
     * This changes the view tree, so it has to run on the UI thread, and clickedView must still
     * have a parent.
     */
    public void run() {
        ((ViewGroup) clickedView.getParent()).addView(child);

        // Invalidate every ancestor until the parent chain stops being a ViewGroup
        ViewGroup viewGroup = (ViewGroup) clickedView.getParent();
        while (viewGroup != null){
            try {
                viewGroup.invalidate();
                viewGroup = (ViewGroup) viewGroup.getParent();
            }
            catch (Exception e){
                // The cast fails once the chain reaches a parent that is not a ViewGroup, and
                // catching it ends the walk without failing the run.
                viewGroup = null;
            }
        }
        ((ViewGroup) clickedView.getParent()).invalidate();
    }
}
