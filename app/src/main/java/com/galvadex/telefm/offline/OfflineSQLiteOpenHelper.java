/*
 * Opens the offline SQLite database and has Cupboard create or upgrade tables for the entity
 * classes registered when the class loads. Because registration runs in a static block, it always
 * comes before onCreate and onUpgrade on any instance.
 */
package com.galvadex.telefm.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvadex.telefm.offline.pojo.DBChannel;
import com.galvadex.telefm.offline.pojo.DBChannelOrder;
import com.galvadex.telefm.offline.pojo.DBGenre;
import com.galvadex.telefm.offline.pojo.DBProgram;
import com.galvadex.telefm.offline.pojo.DBQueue;
import com.galvadex.telefm.offline.pojo.DBSchedule;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

public class OfflineSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "tviz_offline.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database the next
     * time it is opened.
     */
    private static final int DATABASE_VERSION = 1;

    //Registering cupboard entities
    static {
        CupboardFactory.cupboard().register(DBChannelOrder.class);
        CupboardFactory.cupboard().register(DBSchedule.class);
        CupboardFactory.cupboard().register(DBGenre.class);
        CupboardFactory.cupboard().register(DBQueue.class);
        CupboardFactory.cupboard().register(DBProgram.class);
        CupboardFactory.cupboard().register(DBChannel.class);
    }

    public OfflineSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist, and creates a table for each
        // registered entity.
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
    }

    /**
     * Copies list1 into a new list and then appends list2, leaving both inputs unchanged; a null
     * argument throws NullPointerException.
     */
    public static List<Object> combineLists(List<Object> list1, List<Object> list2){
        List<Object> result = new ArrayList<>(list1);
        result.addAll(list2);
        return result;
    }
}
