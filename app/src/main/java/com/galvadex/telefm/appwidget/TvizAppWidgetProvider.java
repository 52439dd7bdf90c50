/*
 * Widget provider that hands 0 and its own class to the shared base constructor. When enabled, it
 * runs the base behaviour first and then sends a widget-setup analytics action.
 */
package com.galvadex.telefm.appwidget;

import android.content.Context;

import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;

public class TvizAppWidgetProvider extends TvizAppWidgetProviderBase {
    public TvizAppWidgetProvider() {
        super(0, TvizAppWidgetProvider.class);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        GA.sendAction(Category.WIDGET, Action.SETUP_WIDGET_CLEAR_WIDGET);
    }
}
