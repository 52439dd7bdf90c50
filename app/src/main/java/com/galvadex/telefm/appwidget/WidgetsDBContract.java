/*
 * Names of the two SQLite tables and their columns: one holds per-widget settings and the other
 * the channels linked to each widget. The names are shared by the helper that creates the tables
 * and by the manager that queries them.
 */
package com.galvadex.telefm.appwidget;

import android.provider.BaseColumns;

// Contract class that includes classes with information about widget-related entries in DB.
public class WidgetsDBContract {
    /**
     * Private, so the class is used only as a holder of constants.
     */
    private WidgetsDBContract() {

    }

    public static abstract class Widgets implements BaseColumns {
        public static final String TABLE_NAME = "widgets";
        public static final String COLUMN_NAME_WIDGET_ID = "widgetid";
        public static final String COLUMN_NAME_REFRESH_RATE = "refreshrate";
        public static final String COLUMN_NAME_ENABLE_SCREENSHOTS = "enablescreenshots";
        public static final String COLUMN_NAME_DISABLE_BUTTONS = "enablebuttons";
    }

    /**
     * One row per widget and channel pair, linked to Widgets only through the widget ID value.
     */
    public static abstract class WidgetChannels implements BaseColumns {
        public static final String TABLE_NAME = "widgetchannels";
        public static final String COLUMN_NAME_WIDGET_ID = "widgetid";
        public static final String COLUMN_NAME_CHANNEL_ID = "channelsid";
    }
}
