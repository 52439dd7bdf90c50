/*
 * Holds two string constants used as names for the widget preference storage and its key.
 */
package com.galvadex.telefm.appwidget.util;

public class AppWidgetSettings {
    public static final String APP_WIDGET_PREFERENCES="APP_WIDGET_PREFERENCES";
    public static final String APP_WIDGET_SHARED_PREFERENCES_KEY = "APP_WIDGET_SHARED_PREFERENCES_KEY";
}
