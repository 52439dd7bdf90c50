/*
 * Base for the offline database helpers: it holds one SQLiteDatabase, gives subclasses a new
 * Cupboard compartment over it on each fromDb call, and closes it on request.
 */
package com.galvadex.telefm.offline;

import android.database.sqlite.SQLiteDatabase;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

public class DBModelHelper {

    private SQLiteDatabase db;

    public DBModelHelper() {
    }

    public DBModelHelper(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Call only after the last query, because every subclass operation reuses this same database.
     */
    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    protected SQLiteDatabase getDb() {
        return db;
    }

    protected DatabaseCompartment fromDb() {
        return CupboardFactory.cupboard().withDatabase(getDb());
    }
}
