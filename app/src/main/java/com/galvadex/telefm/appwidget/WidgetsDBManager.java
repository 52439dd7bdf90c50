package com.galvadex.telefm.appwidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Every method opens the database and closes it before returning, so no connection is held between
 * calls.
 */
public class WidgetsDBManager {
    private static final boolean DEFAULT_SCREENSHOTS_ENABLED = false;
    private static final boolean DEFAULT_BUTTONS_DISABLED = true;
    private static final int DEFAULT_REFRESH_RATE = 15;
    /**
     * Null means a new widget gets no channel rows.
     */
    private static final int[] DEFAULT_CHANNELS_LIST = null;

    private static WidgetsDBManager instance = null;
    private Context mContext = null;
    private WidgetsDatabaseHelper mHelper = null;

    private WidgetsDBManager(Context context) {
        mContext = context;
        mHelper = new WidgetsDatabaseHelper(mContext);
    }

    // Getting WidgetDatabaseManager instance with context as parameter
    // Creates new instance if needed (first call) and returns it with every call.
    // Provides a single point of access to database through application life.
    public static WidgetsDBManager getInstance(Context context) {
        // The context of the first call is kept for the life of the process. Contexts passed later
        // are ignored.
        if (instance == null) {
            instance = new WidgetsDBManager(context);
        }
        return instance;
    }

    // Create "Widgets" entry in database with provided ID
    public void createWidgetEntry(int id) {
        // Inserts unconditionally. The widget id is not unique in the schema, so a second call
        // adds a second row; the preference checks widgetEntryExists first. The screenshot and
        // button columns take the schema defaults 0 and 1.
        SQLiteDatabase db = mHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID, id);
        values.put(WidgetsDBContract.Widgets.COLUMN_NAME_REFRESH_RATE, DEFAULT_REFRESH_RATE);

        db.insert(WidgetsDBContract.Widgets.TABLE_NAME, null, values);

        if (DEFAULT_CHANNELS_LIST != null) {
            for (int ch : DEFAULT_CHANNELS_LIST) {
                ContentValues values1 = new ContentValues();
                values1.put(WidgetsDBContract.WidgetChannels.COLUMN_NAME_WIDGET_ID, id);
                values1.put(WidgetsDBContract.WidgetChannels.COLUMN_NAME_CHANNEL_ID, ch);
                db.insert(WidgetsDBContract.WidgetChannels.TABLE_NAME, null, values1);
            }
        }

        db.close();
    }

    // Update refresh rate parameter in "Widgets" DB table
    public void updateRefreshRate(int id, int refreshRate) {
        // Changes every row with this widget id. If there is no row, nothing is written and no row
        // is created.
        SQLiteDatabase db = mHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(WidgetsDBContract.Widgets.COLUMN_NAME_REFRESH_RATE, refreshRate);

        String selection = WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID + " = ?";
        String[] selectionArgs = { String.valueOf(id) };

        db.update(
                WidgetsDBContract.Widgets.TABLE_NAME,
                values,
                selection,
                selectionArgs);

        db.close();
    }

    // Update channels entries in "WidgetChannels" DB table
    public void updateChannelsList(int id, int[] channelsList) {
        // Makes the stored channel set equal the input. Example: stored [3, 5, 8] and input [5,
        // 9]: 9 is inserted, 3 and 8 are deleted, and 5 is kept.
        SQLiteDatabase db = mHelper.getWritableDatabase();

        ArrayList<Integer> existingChannels = new ArrayList<>();
        // Create new cursor to access channels for widget with provided id
        String selectionQuery = WidgetsDBContract.WidgetChannels.COLUMN_NAME_WIDGET_ID+" = ?";
        String[] selectionArgsQuery = { String.valueOf(id) };
        String[] columns = { WidgetsDBContract.WidgetChannels.COLUMN_NAME_CHANNEL_ID };
        Cursor c = db.query(WidgetsDBContract.WidgetChannels.TABLE_NAME,
                columns, selectionQuery, selectionArgsQuery, null, null, null);

        // Add existing channels to list of existing channels
        if (c.getCount()>0) {
            c.moveToFirst();
            int index =
                    c.getColumnIndex(WidgetsDBContract.WidgetChannels.COLUMN_NAME_CHANNEL_ID);
            while (!c.isAfterLast()) {
                existingChannels.add(c.getInt(index));
                c.moveToNext();
            }
        }
        c.close();

        // Checking existance of each channel in input array in the list of existing channels for
        // widget with provided ID. If it doesn't exist - add it as DB entry, and if exists
        // delete it from the list of existing channels
        for (int ch : channelsList) {
            if (existingChannels.contains(ch)) {
                // Removes a single occurrence, so each stored row is matched by at most one input
                // entry.
                existingChannels.remove(existingChannels.indexOf((Integer) ch));
            }
            else {
                // The list is not updated after an insert, so an id repeated in the input and not
                // yet stored is inserted once per occurrence.
                ContentValues values = new ContentValues();
                values.put(WidgetsDBContract.WidgetChannels.COLUMN_NAME_WIDGET_ID, id);
                values.put(WidgetsDBContract.WidgetChannels.COLUMN_NAME_CHANNEL_ID, ch);
                db.insert(WidgetsDBContract.WidgetChannels.TABLE_NAME, null, values);
            }
        }

        // Delete entries from "WidgetChannels" table for channels that are not in the input array
        for (Integer ch : existingChannels) {
            String selectionDelete = "rowid = (SELECT rowid FROM " +
                    WidgetsDBContract.WidgetChannels.TABLE_NAME + " WHERE " +
                    WidgetsDBContract.WidgetChannels.COLUMN_NAME_WIDGET_ID +
                    " = ?" + " AND " + WidgetsDBContract.WidgetChannels.COLUMN_NAME_CHANNEL_ID +
                    " = ? LIMIT 1)";
            String[] selectionArgsDelete = { String.valueOf(id), String.valueOf((int) ch) };
            db.delete(WidgetsDBContract.WidgetChannels.TABLE_NAME, selectionDelete,
                    selectionArgsDelete);
        }

        db.close();
    }

    // Delete all entries from both tables in DB that correspond to widget with provided ID
    public void deleteWidgetEntry(int id) {
        // Removes the widget row and all its channel rows. An id with no rows changes nothing.
        SQLiteDatabase db = mHelper.getWritableDatabase();

        String selectionDelete = WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID + " = ?";
        String[] selectionArgsDelete = { String.valueOf(id) };
        db.delete(WidgetsDBContract.Widgets.TABLE_NAME,
                selectionDelete,
                selectionArgsDelete);

        selectionDelete = WidgetsDBContract.WidgetChannels.COLUMN_NAME_WIDGET_ID + " = ?";
        String[] selectionArgsDelete1 = { String.valueOf(id) };
        db.delete(WidgetsDBContract.WidgetChannels.TABLE_NAME,
                selectionDelete,
                selectionArgsDelete1);

        db.close();
    }

    // Update screenshot enable/disable parameter in "Widgets" DB table
    public void updateScreenshotsState(int id, boolean enabled) {
        SQLiteDatabase db = mHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Stored as 1 or 0 and read back as true for any non-zero value.
        values.put(WidgetsDBContract.Widgets.COLUMN_NAME_ENABLE_SCREENSHOTS, enabled ? 1 : 0);

        String selection = WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID + " = ?";
        String[] selectionArgs = { String.valueOf(id) };

        db.update(
                WidgetsDBContract.Widgets.TABLE_NAME,
                values,
                selection,
                selectionArgs);

        db.close();
    }

    // Get list of all existing widget IDs from "Widgets" DB table
    public ArrayList<Integer> getWidgetIds() {
        // There is no ORDER BY, so the order is whatever the query returns. A widget stored twice
        // appears twice.
        ArrayList<Integer> widgetsList = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase(); // Open database in readable mode

        String[] columns = { WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID };

        // Create new cursor to access all entries in "Widgets" table and get id column from every entry
        Cursor c = db.query(WidgetsDBContract.Widgets.TABLE_NAME, columns, null, null, null, null, null);

        // Add each DB entries with id values to widgetsList arraylist
        if (c.getCount()>0) {
            c.moveToFirst();
            int index = c.getColumnIndex(WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID);
            while(!c.isAfterLast()) {
                widgetsList.add(c.getInt(index));
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return widgetsList;
    }

    // Get refresh rate for widget with provided ID
    public int getRefreshRate(int id) {
        // Returns -1 when no row exists. With several rows, the first one returned is used.
        int r = -1;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Create new cursor to access refresh rate for widget with provided id
        String selectionQuery = WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID+" = ?";
        String[] selectionArgsQuery = { String.valueOf(id) };
        String[] columns = { WidgetsDBContract.Widgets.COLUMN_NAME_REFRESH_RATE };
        Cursor c = db.query(
                WidgetsDBContract.Widgets.TABLE_NAME,
                columns, selectionQuery, selectionArgsQuery, null, null, null);

        // Take the value from the first entry that corresponds to provided ID
        if (c.getCount()>0) {
            c.moveToFirst();
            r = c.getInt(c.getColumnIndex(WidgetsDBContract.Widgets.COLUMN_NAME_REFRESH_RATE));
        }
        c.close();
        db.close();
        return r;
    }

    // Get screenshots state for widget with provided ID
    public boolean getScreenshotsState(int id) {
        // Returns false both when screenshots are disabled and when no row exists.
        boolean r = false;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Create new cursor to access screenshots state for widget with provided id
        String selectionQuery = WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID+" = ?";
        String[] selectionArgsQuery = { String.valueOf(id) };
        String[] columns = { WidgetsDBContract.Widgets.COLUMN_NAME_ENABLE_SCREENSHOTS };
        Cursor c = db.query(
                WidgetsDBContract.Widgets.TABLE_NAME,
                columns, selectionQuery, selectionArgsQuery, null, null, null);

        // Take the value from the first entry that corresponds to provided ID
        if (c.getCount()>0) {
            c.moveToFirst();
            r = c.getInt(c.getColumnIndex(WidgetsDBContract.Widgets.COLUMN_NAME_ENABLE_SCREENSHOTS))!=0;
        }
        c.close();
        db.close();
        return r;
    }

    // Get list of all channels associated with widget of provided ID
    public ArrayList<Integer> getChannelsList(int id) {
        ArrayList<Integer> channelsList = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase(); // Open database in readable mode

        // Create new cursor to access channels for widget with provided id
        String selectionQuery = WidgetsDBContract.WidgetChannels.COLUMN_NAME_WIDGET_ID+" = ?";
        String[] selectionArgsQuery = { String.valueOf(id) };
        String[] columns = { WidgetsDBContract.WidgetChannels.COLUMN_NAME_CHANNEL_ID };
        Cursor c = db.query(
                WidgetsDBContract.WidgetChannels.TABLE_NAME,
                columns, selectionQuery, selectionArgsQuery, null, null, null);

        if (c.getCount()>0) {
            c.moveToFirst();
            int index =
                    c.getColumnIndex(WidgetsDBContract.WidgetChannels.COLUMN_NAME_CHANNEL_ID);
            while (!c.isAfterLast()) {
                channelsList.add(c.getInt(index));
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return channelsList;
    }

    // Returns true if there is "Widgets" DB entry with provided ID
    public boolean widgetEntryExists(int id) {
        boolean result = false;
        SQLiteDatabase db = mHelper.getReadableDatabase(); // Open database in readable mode

        // Create new cursor to access entry with searched id if there is such entry
        String selectionQuery = WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID+" = ?";
        String[] selectionArgsQuery = { String.valueOf(id) };
        String[] columns = { WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID };
        Cursor c = db.query(WidgetsDBContract.Widgets.TABLE_NAME, columns, selectionQuery, selectionArgsQuery, null, null, null);
        // One or more matching rows count as existing.
        result = (c.getCount()!=0);
        c.close();
        db.close();
        return result;
    }

    // Walks through all entries of both tables in DB
    public void dbPrintout() {
        SQLiteDatabase db = mHelper.getReadableDatabase(); // Open database in readable mode

        // Create new cursor to access all entries in "Widgets" table
        String[] columns = { WidgetsDBContract.Widgets.COLUMN_NAME_WIDGET_ID,
                WidgetsDBContract.Widgets.COLUMN_NAME_REFRESH_RATE,
                WidgetsDBContract.Widgets.COLUMN_NAME_ENABLE_SCREENSHOTS,
                WidgetsDBContract.Widgets.COLUMN_NAME_DISABLE_BUTTONS };
        Cursor c = db.query(WidgetsDBContract.Widgets.TABLE_NAME, columns, null, null, null, null, null);

        if (c.getCount()>0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                c.moveToNext();
            }
        }
        c.close();

        columns = new String[] { WidgetsDBContract.WidgetChannels.COLUMN_NAME_WIDGET_ID,
                WidgetsDBContract.WidgetChannels.COLUMN_NAME_CHANNEL_ID };
        c = db.query(
                WidgetsDBContract.WidgetChannels.TABLE_NAME,
                columns,
                null,
                null,
                null, null,
                WidgetsDBContract.WidgetChannels.COLUMN_NAME_WIDGET_ID);

        if (c.getCount()>0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                c.moveToNext();
            }
        }
        c.close();
        db.close();
    }
}
