/*
 * Inflates the dialog_custom_title layout with no parent, sets the given string on its title view
 * and returns the root for AlertDialog.Builder.setCustomTitle. If that view is missing, the text
 * stays unset.
 */
package com.galvadex.telefm.util.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;

public class DialogTitleProvider {

    private static final int LAYOUT = R.layout.dialog_custom_title;
    private static final int TITLE = R.id.dialog_custom_title;

    public static View get(Context context, String title) {
        View titleView = LayoutInflater.from(context).inflate(LAYOUT, null);
        TextView tv = (TextView) titleView.findViewById(TITLE);

        if (tv != null) {
            tv.setText(title);
        }

        return titleView;
    }
}
