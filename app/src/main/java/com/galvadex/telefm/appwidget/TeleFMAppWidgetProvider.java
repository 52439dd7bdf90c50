/*
 * Widget provider that turns widget broadcasts into start commands for UpdateService, each tagged
 * with a numeric action code: 1 and 2 for the back and next click actions, 4 for updates and 6 for
 * deletions. Updates are forwarded only when the given IDs match the widget IDs stored by
 * WidgetsDBManager. The service is stopped when onDisabled runs.
 */
package com.galvadex.telefm.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class TeleFMAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the two click actions are handled here, and a missing widget ID extra is passed on
        // as -1. super.onReceive still runs for every intent, so the standard widget broadcasts
        // reach onUpdate, onDeleted and onDisabled.
        if (intent.getAction() != null) {
            if (intent.getAction().equals("com.galvadex.telefm.UpdateService.ACTION_BACK_CLICK")) {
                Intent serviceIntent = new Intent(context.getApplicationContext(), UpdateService.class);
                serviceIntent.putExtra("com.galvadex.telefm.UpdateService.EXTRA_ACTION_CODE", 1);
                serviceIntent.putExtra("com.galvadex.telefm.UpdateService.EXTRA_APPWIDGET_ID", intent.getIntExtra("com.galvadex.telefm.UpdateService.EXTRA_APPWIDGET_ID", -1));
                context.getApplicationContext().startService(serviceIntent);
            }
            else if (intent.getAction().equals("com.galvadex.telefm.UpdateService.ACTION_NEXT_CLICK")) {
                Intent serviceIntent = new Intent(context.getApplicationContext(), UpdateService.class);
                serviceIntent.putExtra("com.galvadex.telefm.UpdateService.EXTRA_ACTION_CODE", 2);
                serviceIntent.putExtra("com.galvadex.telefm.UpdateService.EXTRA_APPWIDGET_ID", intent.getIntExtra("com.galvadex.telefm.UpdateService.EXTRA_APPWIDGET_ID", -1));
                context.getApplicationContext().startService(serviceIntent);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The whole ID array goes to the service in one intent with code 6; no database rows are
        // removed here.
        Intent serviceIntent = new Intent(context.getApplicationContext(), UpdateService.class);
        serviceIntent.putExtra("com.galvadex.telefm.UpdateService.EXTRA_APPWIDGET_IDS", appWidgetIds);
        serviceIntent.putExtra("com.galvadex.telefm.UpdateService.EXTRA_ACTION_CODE", 6);
        context.getApplicationContext().startService(serviceIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetsDBManager dbManager = WidgetsDBManager.getInstance(context);
        ArrayList<Integer> existingWidgets = dbManager.getWidgetIds();
        boolean isExistingUpdate = isUpdateCallForExistingWidgets(existingWidgets, appWidgetIds);
        // Check if update call is not made just after widget creation or resizing
        if (isExistingUpdate) {
            Intent serviceIntent = new Intent(context.getApplicationContext(), UpdateService.class);
            serviceIntent.putExtra("com.galvadex.telefm.UpdateService.EXTRA_ACTION_CODE", 4);
            serviceIntent.putExtra("com.galvadex.telefm.UpdateService.EXTRA_APPWIDGET_IDS", appWidgetIds);
            context.getApplicationContext().startService(serviceIntent);
            super.onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    @Override
    public void onDisabled(Context context) {
        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), UpdateService.class));
        super.onDisabled(context);
    }

    /**
     * True only when both collections have the same size and every updated ID is in the stored
     * list. For example, with stored IDs [3, 7], an update of [7, 3] gives true, [3] fails on size
     * and [3, 9] fails on containment. Two empty collections give true.
     */
    private boolean isUpdateCallForExistingWidgets(ArrayList<Integer> existingWidgets,
                                                       int[] updatedWidgets) {
        boolean result = (existingWidgets.size() == updatedWidgets.length);
        if (result) {
            for (int w : updatedWidgets) {
                result = result & existingWidgets.contains(w);
            }
        }
        else {
            result = false;
        }
        return result;
    }
}
