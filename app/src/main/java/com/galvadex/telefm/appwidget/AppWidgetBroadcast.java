/*
 * Sends app-wide broadcasts that tell the widget side of the app what to do next: data fetched, UI
 * needs redrawing, data needs refreshing, or the alarm schedule needs resetting. Each static
 * method builds an Intent with only an action string set, with no extras and no target component,
 * and sends it from the given Context. Any receiver registered for that action gets it.
 */
package com.galvadex.telefm.appwidget;

import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class AppWidgetBroadcast {

    public static void send_data_is_ready(Context ctx) {

        Timber.d("DBGWDG AppWidgetBroadcast send_data_is_ready");

        // The intent carries no widget id or other extras, so the action string is the whole
        // message.
        Intent widgetUpdateIntent = new Intent();
        widgetUpdateIntent.setAction("com.galvadex.telefm.appwidget.DATA_FETCHED");
        ctx.sendBroadcast(widgetUpdateIntent);

    }

    public static void send_need_update_ui(Context ctx) {

        Timber.d("DBGWDG AppWidgetBroadcast send_need_update_ui");

        Intent widgetUpdateIntent = new Intent();
        widgetUpdateIntent.setAction("com.galvadex.telefm.appwidget.NEED_TO_UPDATE_UI");
        ctx.sendBroadcast(widgetUpdateIntent);

    }

    public static void send_update_data(Context ctx) {

        Timber.d("DBGWDG AppWidgetBroadcast send_update_data");

        Intent widgetUpdateIntent = new Intent();
        widgetUpdateIntent.setAction("com.galvadex.telefm.appwidget.NEED_TO_UPDATE_DATA");
        ctx.sendBroadcast(widgetUpdateIntent);

    }

    public static void send_update_alarm_manager(Context ctx) {

        Timber.d("DBGWDG AppWidgetBroadcast send_update_alarm_manager");

        Intent widgetUpdateIntent = new Intent();
        widgetUpdateIntent.setAction("com.galvadex.telefm.appwidget.NEED_TO_UPDATE_ALARM_MANAGER");
        ctx.sendBroadcast(widgetUpdateIntent);

    }

}
