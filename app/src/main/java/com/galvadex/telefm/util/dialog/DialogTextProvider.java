/*
 * Inflates the dialog_custom_text layout, puts the given string into its text view and returns the
 * root for use as an AlertDialog body. One overload can also pad the text view on all sides.
 */
package com.galvadex.telefm.util.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;

public class DialogTextProvider {

    private static final int LAYOUT = R.layout.dialog_custom_text;
    private static final int TITLE = R.id.dialog_custom_text;

    public static View get(Context context, String title) {
        // Inflated with a null root, so the view is not attached; the callers here attach it with
        // setView. If the text view is not found, the layout is returned without text.
        View titleView = LayoutInflater.from(context).inflate(LAYOUT, null);
        TextView tv = (TextView) titleView.findViewById(TITLE);

        if (tv != null) {
            tv.setText(title);
        }

        return titleView;
    }

    public static View get(Context context, String title, boolean needPadding) {
        View titleView = LayoutInflater.from(context).inflate(LAYOUT, null);
        TextView tv = (TextView) titleView.findViewById(TITLE);

        if (tv != null) {
            tv.setText(title);
        }

        if (needPadding) {
            // Applies dialog_padding to all four sides of the text view itself, not the root.
            tv.setPadding
                    (
                     getDimension(R.dimen.dialog_padding),
                     getDimension(R.dimen.dialog_padding),
                     getDimension(R.dimen.dialog_padding),
                     getDimension(R.dimen.dialog_padding)
                    );
        }

        return titleView;
    }


    private static int getDimension(int dimenID) {
        // Resolved through the application's resources rather than the passed context; the float
        // pixel value is truncated.
        return (int) TvizApp.getApp().getApplicationContext().getResources().getDimension(dimenID);
    }
}
