/*
 * Creates the Widgets.db SQLite file with two tables built from the names in WidgetsDBContract.
 * SQLiteOpenHelper calls onCreate when a database is opened and the file does not exist yet.
 * WidgetsDBManager gets its readable and writable handles through this helper.
 */
package com.galvadex.telefm.appwidget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WidgetsDatabaseHelper extends SQLiteOpenHelper {
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * Each column name gets its separating space from INTEGER_TYPE. The widget ID column has no
     * unique constraint. New rows get 0 for screenshots and 1 for the buttons column unless those
     * values are set.
     */
    private static final String SQL_CREATE_WIDGETS_TABLE =
            "CREATE TABLE " + WidgetsDBContract.Widgets.TABLE_NAME + " (" +
                    WidgetsDBContract.Widgets._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID + INTEGER_TYPE + COMMA_SEP +
                    WidgetsDBContract.Widgets.COLUMN_NAME_REFRESH_RATE + INTEGER_TYPE + COMMA_SEP +
                    WidgetsDBContract.Widgets.COLUMN_NAME_ENABLE_SCREENSHOTS + INTEGER_TYPE + " DEFAULT 0" + COMMA_SEP +
                    WidgetsDBContract.Widgets.COLUMN_NAME_DISABLE_BUTTONS + INTEGER_TYPE + " DEFAULT 1" +
                    " )";

    /**
     * There is no unique constraint on the widget and channel pair, so the same pair can appear
     * more than once. WidgetsDBManager deletes such rows one at a time with LIMIT 1.
     */
    private static final String SQL_CREATE_WIDGETCHANNELS_TABLE =
            "CREATE TABLE " + WidgetsDBContract.WidgetChannels.TABLE_NAME + " (" +
                    WidgetsDBContract.WidgetChannels._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    WidgetsDBContract.WidgetChannels.COLUMN_NAME_WIDGET_ID + INTEGER_TYPE + COMMA_SEP +
                    WidgetsDBContract.WidgetChannels.COLUMN_NAME_CHANNEL_ID + INTEGER_TYPE +
                    " )";

    /**
     * SQLiteOpenHelper compares this number with the version stored in the file and calls
     * onUpgrade when this one is higher.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Widgets.db";

    public WidgetsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_WIDGETS_TABLE);
        db.execSQL(SQL_CREATE_WIDGETCHANNELS_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
