/*
 * Builds and shows styled snackbars. Both methods set a dark background and make the message white
 * and centered. They differ in duration, and showTop also adds a leading icon and padding.
 */
package com.galvadex.telefm.util.view;

import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;

public class SnackbarUtils {
    /**
     * Short duration. The message view is found through the snackbar_text id, so the styling
     * depends on the snackbar layout having that id.
     */
    public static void show(View view, @StringRes int resId) {
        Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_SHORT);

        ViewGroup group =  (ViewGroup) snackbar.getView();
        group.setBackgroundColor(Color.parseColor("#424242"));

        // Get Textview of snackbar
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);

        // Set text color
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);

        snackbar.show();
    }

    /**
     * Long duration. Besides the shared styling, only the text view changes: it gets an icon at
     * its left and padding of 10 horizontally and 20 vertically, in pixels.
     */
    public static void showTop(View view, @StringRes int resId) {
        Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_LONG);

        ViewGroup group =  (ViewGroup) snackbar.getView();
        group.setBackgroundColor(Color.parseColor("#424242"));

        // Get Textview of snackbar
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);

        // Set text color
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // Only the left position gets an icon; 0 for the other three means no drawable there.
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_float_play, 0, 0, 0);
        textView.setPadding(10, 20, 10, 20);

        snackbar.show();
    }
}
