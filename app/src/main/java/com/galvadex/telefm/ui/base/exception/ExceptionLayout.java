/*
 * A TextView inflated from layout XML that shows a message given as a string resource id.
 */
package com.galvadex.telefm.ui.base.exception;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExceptionLayout extends TextView {

    public ExceptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupMessage(int id) {
        setText(getResources().getString(id));
    }
}
