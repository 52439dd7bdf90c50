/*
 * Opens the local SQLite database and defines its table and column names. A fresh install creates
 * only the second-screen-shown and tviz-state tables. Any version change drops all five named
 * tables and rebuilds those two, so stored data is lost.
 */
package ru.zaldavan.tvizlib.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "TViZ_lib";
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on existing installs, which wipes every
	 * table.
	 */
	private static final int DATABASE_VERSION = 5;


	// table names
	public static final String TABLE_CACHE = "cache_table";
	public static final String TABLE_FAVORITE = "favorite_table";
	public static final String TABLE_TV_CACHE = "tv_cache_table";
	public static final String TABLE_SECOND_SCREEN_SHOWN = "second_screen_shown_table";
	public static final String TABLE_TVIZ_STATE = "tviz_state";

	public static final String TIMESTAMP_FROM = "timestamp_from";
	public static final String TIMESTAMP_TO = "timestamp_to";
	public static final String DATE_CLIENT = "date_client";
	public static final String DATE_SERVER = "date_server";

	/**
	 * The column named id_chanal holds a channel id in both the shown-elements table and the cache
	 * table.
	 */
	public static final String ID_PROGRAM = "id_chanal";
	public static final String ID_ELEMENT = "id_element";
	public static final String ID_TVIZ = "id_tviz";
	public static final String ID = "_id";
	public static final String DATA = "data";


	/**
	 * ID_ELEMENT is text because element ids come from several item types converted to strings.
	 */
	public static final String CREATE_TABLE_SECOND_SCREEN_SHOWN = "CREATE TABLE " + TABLE_SECOND_SCREEN_SHOWN + " (" +
			ID + " integer primary key, " + 
			ID_PROGRAM + " integer, " + 
			ID_ELEMENT + " text" +
			")";

	public static final String CREATE_TABLE_TVIZ_STATE = "CREATE TABLE " + TABLE_TVIZ_STATE + " (" +
			ID + " integer primary key, " + 
			ID_TVIZ + " text, " + 
			DATA + " text" +
			")";

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SECOND_SCREEN_SHOWN);
		db.execSQL(CREATE_TABLE_TVIZ_STATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TV_CACHE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TVIZ_STATE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SECOND_SCREEN_SHOWN);
		
		// Recreates only the two tables that onCreate knows; the cache table returns the next time
		// DataBaseUtils uses it.
		onCreate(db);
	}
	
	
	public int getDBVersion() {
		return DataBaseHelper.DATABASE_VERSION;
	}

}
