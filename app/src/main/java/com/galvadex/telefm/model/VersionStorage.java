/*
 * Saves the latest version-check answer in a private SharedPreferences file and reads it back as a
 * VersionAnsver. saveAnsver writes the code, the message and the save time under fixed keys, and
 * getLastAnsver rebuilds an object from those same keys.
 */
package com.galvadex.telefm.model;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionStorage {
    private static final String PREFS_LAST_UPDATE_DATE = "date";
    private static final String PREFS_LAST_UPDATE_CODE = "code";
    private static final String PREFS_LAST_UPDATE_MSG = "msg";
    public static final String PREFS_NAME = "version_storage_prefs";

    /**
     * Soxranit' otvet
     *
     * @param ctx    dlya dostupa k prefs
     * @param ansver otvet
     */
    public static void saveAnsver(Context ctx, VersionAnsver ansver) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The stored date is the time of saving, not ansver.date.
        editor.putLong(PREFS_LAST_UPDATE_DATE, System.currentTimeMillis());
        // ansver.code is unboxed here, so it must not be null.
        editor.putInt(PREFS_LAST_UPDATE_CODE, ansver.code);
        editor.putString(PREFS_LAST_UPDATE_MSG, ansver.message);
        // apply writes to disk in the background, but a read right after it already sees the new
        // values.
        editor.apply();
    }

    /**
     * Prochitat' poslednij zapisannyj otvet
     *
     * @param ctx dlya dostupa k prefs
     * @return otvet
     */
    public static VersionAnsver getLastAnsver(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        VersionAnsver ansver = new VersionAnsver();
        ansver.date = prefs.getLong(PREFS_LAST_UPDATE_DATE, 0L);
        // The defaults, date 0 and code -1, let callers tell that nothing has been saved yet.
        ansver.code = prefs.getInt(PREFS_LAST_UPDATE_CODE, -1);
        ansver.message = prefs.getString(PREFS_LAST_UPDATE_MSG, "");
        return ansver;
    }
}
