/*
 * Widget provider that passes 1 and its own class to the shared base constructor. When enabled, it
 * first runs the base onEnabled and then reports a setup analytics action.
 */
package com.galvadex.telefm.appwidget;

import android.content.Context;

import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;

public class TvizAppWidgetProviderWhite extends TvizAppWidgetProviderBase {
    public TvizAppWidgetProviderWhite() {
        super(1, TvizAppWidgetProviderWhite.class);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        GA.sendAction(Category.WIDGET, Action.SETUP_WIDGET_WHITE_WIDGET);
    }
}
