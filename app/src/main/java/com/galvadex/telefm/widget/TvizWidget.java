/*
 * Draws a placeholder into each widget instance and starts the background service that later fills
 * in channel and program details. onUpdate first paints every id with a fixed label and hidden
 * extras, then starts the service. onDisabled, which runs when the last instance is removed, stops
 * the service again.
 */
package com.galvadex.telefm.widget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.galvadex.telefm.R;

/**
 * Implementation of App Widget functionality.
 */
public class TvizWidget extends AppWidgetProvider {
    private PendingIntent service = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("TvizWidget", "onUpdate");
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        Intent intent = new Intent(context, TvizWidgetService.class);
        // Sent on every update; the service only builds a new scheduler when none is running, so
        // repeated starts do not stack timers.
        context.startService(intent);
    }

    @Override
    public void onEnabled(Context context) {
        Log.d("TvizWidget", "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.d("TvizWidget", "onDisabled");
        // Stopping the service tears down its receivers and scheduler in its onDestroy.
        context.stopService(new Intent(context, TvizWidgetService.class));
    }

    /**
     * Static, so it uses only its arguments and no provider state.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        CharSequence widgetText = "TVIZ";
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.tviz_widget);
        views.setTextViewText(R.id.programName, widgetText);
        // Channel name and both badges stay hidden until the service pushes real data.
        views.setViewVisibility(R.id.channelName, View.GONE);
        views.setViewVisibility(R.id.vod_label, View.GONE);
        views.setViewVisibility(R.id.tviz_label, View.GONE);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Compares class names against every running service entry; Integer.MAX_VALUE asks the system
     * for the whole list rather than a capped number.
     */
    private boolean isServiceRunning(Context cxt, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
