/*
 * Replays a div click after a login succeeds, but only while the enclosing dialog is still showing
 * and still has a click listener; login errors are ignored, so the click is dropped.
 */
package com.galvadex.telefm.customviews;

import android.view.View;

import com.galvadex.telefm.social.ControllerCallback;

class PrognozDialog$2$1 implements ControllerCallback {
    final PrognozDialog$2 listener;
    final View clickedView;

    PrognozDialog$2$1(PrognozDialog$2 listener, View view) {
        this.listener = listener;
        this.clickedView = view;
    }

    public void onError(String s) {
    }

    public void onSuccess(String s) {
        // A login that completes after the dialog has closed does nothing.
        if(listener.this$0.mDialog.isShowing() && listener.this$0.divsClickListener != null) {
        	listener.this$0.divsClickListener.onClick(this.clickedView);
        }
    }
}
