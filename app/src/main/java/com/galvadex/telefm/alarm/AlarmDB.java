/*
 * SQLite helper that defines and creates the single alarms table, which stores saved program
 * alarms together with channel data. Its public column-name constants let other code build queries
 * and content values against that table. Constructing the helper opens the database right away, so
 * the file and table exist before any query runs.
 */
package com.galvadex.telefm.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDB extends SQLiteOpenHelper {
	
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "my_alarms";
	public static final String TABLE_NAME = "alarms";
	
	public static final String ID_PROGRAM = "id_program";
	public static final String PID_PROGRAM = "pid_program";
	public static final String NAME_PROGRAM = "name_program";
	public static final String DESCRIPTION_PROGRAM = "description_program";
	public static final String PICTURE_PROGRAM = "picture_program";
	public static final String ID_TYPE_PROGRAM = "id_type_program";
	public static final String TIME_START = "time_start";
	public static final String TIME_END = "time_end";
	public static final String IS_DELETED = "is_deleted";
	public static final String VOD_ID = "vod_id";
	public static final String TVIZ_PLAYLIST = "tviz_playlist";
	public static final String IS_ALL_PROGRAMS = "is_all_programs";
	public static final String ID_CHANEL = "id_chanel";
	public static final String PICTURE_CHANEL = "picture_chanel";

	/**
	 * The row id autoincrements, and only id_program and pid_program are required. The is_deleted
	 * and is_all_programs flags default to 0 (false), and vod_id defaults to -1 when no value is
	 * given.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
	+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ ID_PROGRAM + " INTEGER NOT NULL, "
	+ PID_PROGRAM + " INTEGER NOT NULL, "
	+ NAME_PROGRAM + " TEXT, "
	+ DESCRIPTION_PROGRAM + " TEXT, "
	+ PICTURE_PROGRAM + " TEXT, "
	+ ID_TYPE_PROGRAM + " INTEGER, "
	+ TIME_START + " LONG, "
	+ TIME_END + " LONG, "
	+ IS_DELETED + " BOOLEAN DEFAULT 0, "
	+ VOD_ID + " INTEGER DEFAULT -1, "
	+ TVIZ_PLAYLIST + " TEXT, "
	+ IS_ALL_PROGRAMS + " BOOLEAN DEFAULT 0, "
	+ ID_CHANEL + " INTEGER, "
	+ PICTURE_CHANEL + " TEXT)";
	
	public AlarmDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening a writable database here makes onCreate run during construction on first
		// install, not on the first later query.
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL (CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
