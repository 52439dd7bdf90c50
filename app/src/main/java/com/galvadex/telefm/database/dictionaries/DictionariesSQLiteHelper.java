/*
 * Opens the dictionaries SQLite file through one shared helper whose tables come from four entity
 * classes registered with the global Cupboard instance in a static initializer. Registration runs
 * when the class loads, before getInstance can build the helper, so onCreate, onUpgrade and later
 * Cupboard queries from BaseHelper find all four mappings.
 */
package com.galvadex.telefm.database.dictionaries;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvadex.telefm.database.dictionaries.entry.DataBaseChanelTimes;
import com.galvadex.telefm.database.dictionaries.entry.DataBaseChannelShift;
import com.galvadex.telefm.database.dictionaries.entry.DataBaseDates;
import com.galvadex.telefm.database.dictionaries.entry.DataBaseMetaData;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class DictionariesSQLiteHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "tviz_dictionaries.db";

    private static DictionariesSQLiteHelper mInstance = null;

    static {
        // register our models
        cupboard().register(DataBaseDates.class);
        cupboard().register(DataBaseMetaData.class);
        cupboard().register(DataBaseChanelTimes.class);
        cupboard().register(DataBaseChannelShift.class);
    }

    private DictionariesSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized lazy creation gives one instance per process. The application context is
     * stored, so the singleton does not hold on to whichever activity first asked for it.
     */
    public static synchronized DictionariesSQLiteHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DictionariesSQLiteHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cupboard().withDatabase(db).upgradeTables();
    }

}
