/*
 * Helpers for fragment setup: one builds a fresh argument bundle through a caller-supplied editor
 * and attaches it, and the other shows or hides an empty-state view after a short delay.
 */
package com.galvadex.telefm.util.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galvadex.telefm.util.collection.CollectionUtils;

import java.util.Collection;

import rx.functions.Action1;

public class FragmentUtils {
    /**
     * The new bundle replaces any arguments already set on the fragment, and the same fragment is
     * returned so the call can be chained.
     */
    public static <T extends Fragment> T prepare(T fragment, Action1<Bundle> argEditor) {
        Bundle args = new Bundle();
        argEditor.call(args);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The emptiness check runs now, but the visibility change happens 50 ms later on the view's
     * message queue, so later edits to the collection are not reflected.
     */
    public static void notFoundIfEmpty(Collection coll, View textView) {
        if (CollectionUtils.isEmpty(coll)) {
            textView.postDelayed(() -> {
                textView.setVisibility(View.VISIBLE);
            }, 50);
        } else {
            textView.postDelayed(() -> {
                textView.setVisibility(View.GONE);
            }, 50);
        }
    }
}
