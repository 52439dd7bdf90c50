package ru.zaldavan.tvizlib.core.tviz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import ru.zaldavan.tvizlib.core.db.DataBaseHelper;

/**
 * Keeps the state of each tviz the user has opened (its page, poll answers, full-screen mark) by
 * tviz id in the library's tviz state table, so that a tviz shows the same page when a player is
 * opened again. DataBaseUtils.clearCache forgets them.
 */
public class TvizStatesController {

    /**
     * The saved states, or an empty map when none are saved.
     */
    public static HashMap<String, TvizState> getTvizStates(Context context) {
        HashMap<String, TvizState> states = new HashMap<String, TvizState>();
        SQLiteDatabase db = new DataBaseHelper(context).getReadableDatabase();
        Cursor cursor = db.query(DataBaseHelper.TABLE_TVIZ_STATE, new String[]{DataBaseHelper.ID_TVIZ, DataBaseHelper.DATA},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            states.put(cursor.getString(0), new TvizState(cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return states;
    }

    /**
     * Replaces the saved states with the given ones.
     */
    public static void saveTvizStates(Context context, HashMap<String, TvizState> states) {
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(DataBaseHelper.TABLE_TVIZ_STATE, null, null);
            if (states != null) {
                for (Map.Entry<String, TvizState> state : states.entrySet()) {
                    ContentValues values = new ContentValues();
                    values.put(DataBaseHelper.ID_TVIZ, state.getKey());
                    values.put(DataBaseHelper.DATA, state.getValue().toJson());
                    db.insert(DataBaseHelper.TABLE_TVIZ_STATE, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
