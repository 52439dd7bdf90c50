/*
 * Holds a SQLiteDatabase for subclasses and hands it to Cupboard for each query or write; close()
 * does nothing when no database was given or it is already closed.
 */
package com.galvadex.telefm.database.dictionaries;

import android.database.sqlite.SQLiteDatabase;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

public class BaseHelper {

    private SQLiteDatabase db;

    public BaseHelper() {}

    public BaseHelper(SQLiteDatabase db) {
        this.db = db;
    }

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
