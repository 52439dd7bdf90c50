/*
 * Keeps the user's own channels in a local SQLite table of unique channel ids with an optional
 * priority. A single instance is created by init, and every static method forwards to it, doing
 * nothing or returning a default while it is absent. Calls must go init, then openDB; until the
 * database is open, every private operation skips its work, and closeDB makes them skip again
 * until the next openDB. moveChannelToTopInDB gives a channel the highest priority and renumbers
 * all ranked rows to 1..n, and getAllChannelsFromDB returns ids ordered from highest priority
 * down.
 */
package com.galvadex.telefm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;

public class TeleFMChannelDB {
	/**
	 * Null until init; while null, checkChannelInDB returns false, getAllChannelsFromDB null and
	 * getChannelsCountFromDB 0.
	 */
	private static TeleFMChannelDB mInstance = null;
	// app context
	private Context  mAppContext = null;
	// db helper
	private ChannelDB mChannelDBHelper = null;
	// channel DB
	SQLiteDatabase mChannelDB = null;

	private TeleFMChannelDB(Context appContext){
		mAppContext = appContext;
		mChannelDBHelper = new ChannelDB(mAppContext);
	}
	// call this before working with DB (if the DB already initialized - does nothing)
	// Could be called from activities safely.
	public static void init(Context appContext){
		// Only the first context is kept; later init calls with another context change nothing.
		if(mInstance == null){
			mInstance = new TeleFMChannelDB(appContext);
		}
	}
	
	public static void clearDB(){
		if(mInstance != null){
			mInstance.clearChannelDB();
		}
		
	}
	
	public static void closeDB(){
		if(mInstance != null){
			mInstance.closeChannelDB();
		}		
	}

	public static void openDB(){
		if(mInstance != null){
			mInstance.openChannelDB();
		}		
	}
	
	public static void putChannelToDB(int channelID){
		if(mInstance != null){
			mInstance.putChannelToChannelDB(channelID);
		}		
	}
	
	public static void deleteChannelFromDB(int channelID){
		if(mInstance != null){
			mInstance.deleteChannelFromChannelDB(channelID);
		}		
	}
	
	public static boolean checkChannelInDB(int channelID){
		if(mInstance != null){
			return mInstance.checkChannelInChannelDB(channelID);			
		}
		return false;
	}
	
	public static void moveChannelToTopInDB(int channelID){
		if(mInstance != null){
			mInstance.moveChannelToTop(channelID);			
		}
	}

	public static LinkedHashMap<Integer, Integer> getAllChannelsFromDB(){
		if(mInstance != null){
			return mInstance.getAllChannelsFromChannelDB();			
		}
		// Null here means no instance, unlike an empty map, which means an open but empty or
		// unopened database.
		return null;
	}

	public static long getChannelsCountFromDB(){
		if(mInstance != null){
			return mInstance.getChannelsCountFromChannelDB();			
		}
		return 0;
	}

	private void openChannelDB(){
		if(mChannelDB == null){
			mChannelDB = mChannelDBHelper.getWritableDatabase();
		}		
	}
	
	// put channel ID to the db
	private void putChannelToChannelDB(int channelID){
		if(mChannelDB != null){
			ContentValues cv = new ContentValues();
			cv.put(ChannelDB.CHANNEL_ID, channelID);
			// A channel id already present violates the UNIQUE constraint, so the row is not
			// added; new rows start with a NULL priority.
			mChannelDB.insert(ChannelDB.TABLE_NAME, null, cv);
		}		
	}
	
	// delete channel from db
	private void deleteChannelFromChannelDB(int channelID){
		if(mChannelDB != null){
			mChannelDB.delete(ChannelDB.TABLE_NAME, ChannelDB.CHANNEL_ID + " = ?", new String[]{String.valueOf(channelID)});
		}				
	}
	
	// return true if the channel already in db, false in other case
	private boolean checkChannelInChannelDB(int channelID){
		boolean result = false;
		if(mChannelDB != null){
			Cursor cursor = mChannelDB.query(ChannelDB.TABLE_NAME, new String[]{ChannelDB.CHANNEL_ID},
					ChannelDB.CHANNEL_ID + " = ?", new String[]{String.valueOf(channelID)}, null, null, null);
			if(cursor != null){
				if(cursor.getCount() > 0){
					result = true;
				}
				cursor.close();
			}
		}						
		return result;
	}
	
	// move channel to top or update top position for channel 
	private void moveChannelToTop(int channelID){
		if(mChannelDB != null){
			// MAX yields a single row even for an empty table, and maxValue starts at 0, so the
			// moved channel gets at least priority 1.
			Cursor cursor = mChannelDB.rawQuery("SELECT MAX(" + ChannelDB.CHANNEL_PRIORITY + ") FROM " 
					+ ChannelDB.TABLE_NAME, null);
			int maxValue = 0;
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					maxValue = cursor.getInt(0);
				}
				cursor.close();
			}
			ContentValues cv = new ContentValues();
			cv.put(ChannelDB.CHANNEL_PRIORITY, maxValue + 1);						
			// Zero rows are updated when the channel is not stored, which skips the renumbering
			// entirely.
			if(mChannelDB.update(ChannelDB.TABLE_NAME, cv, ChannelDB.CHANNEL_ID + " = ?", 
					new String[]{String.valueOf(channelID)}) == 1){ //if one row was updated
				// renumber all priorities sequentially
				cursor = mChannelDB.rawQuery("SELECT "+ ChannelDB.CHANNEL_ID + ", " + 
						ChannelDB.CHANNEL_PRIORITY + " FROM " + 
						ChannelDB.TABLE_NAME + " WHERE " + ChannelDB.CHANNEL_PRIORITY + " IS NOT NULL AND "
						+ ChannelDB.CHANNEL_PRIORITY + " <> 0 ORDER BY " + ChannelDB.CHANNEL_PRIORITY + " ASC", null);
				if(cursor != null){
					if(cursor.getCount() > 0){
						int indexChannelID = cursor.getColumnIndex(ChannelDB.CHANNEL_ID);
						int indexChannelPriority = cursor.getColumnIndex(ChannelDB.CHANNEL_PRIORITY);	
						// Example: A=1, B=2, C=3 and A is moved, so A becomes 4; the ascending
						// pass sees B=2, C=3, A=4 and rewrites them to B=1, C=2, A=3.
						int sequencePriority = 0;
						cursor.moveToFirst();
						do{
							int channelPriority = cursor.getInt(indexChannelPriority);
							sequencePriority = sequencePriority + 1;
							if(channelPriority != sequencePriority){
								// update db
								mChannelDB.execSQL("UPDATE " +  ChannelDB.TABLE_NAME + " SET " + ChannelDB.CHANNEL_PRIORITY + " = " + String.valueOf(sequencePriority) + 
										" WHERE " + ChannelDB.CHANNEL_ID + " = " + String.valueOf(cursor.getInt(indexChannelID)));
							}
						}while (cursor.moveToNext());						
					}
					cursor.close();
				}				
			}				
		}
	}
	
	// channel IDs mapped to their priorities, highest priority first
	private LinkedHashMap<Integer, Integer> getAllChannelsFromChannelDB(){
		LinkedHashMap<Integer, Integer> hashMap = new LinkedHashMap<Integer, Integer>();
		if(mChannelDB != null){
			Cursor cursor = mChannelDB.query(ChannelDB.TABLE_NAME, new String[]{ChannelDB.CHANNEL_ID, ChannelDB.CHANNEL_PRIORITY},
					null, null, null, null, ChannelDB.CHANNEL_PRIORITY + " DESC");
			if(cursor != null){
				if(cursor.getCount() > 0){
					int indexChannelID = cursor.getColumnIndex(ChannelDB.CHANNEL_ID);
					int indexChannelPriority = cursor.getColumnIndex(ChannelDB.CHANNEL_PRIORITY);					
					cursor.moveToFirst();
					do{
						int channelID = cursor.getInt(indexChannelID);
						int channelPriority = 0;
						// Unranked rows are reported with priority 0.
						if(cursor.isNull(indexChannelPriority) == false){
							channelPriority = cursor.getInt(indexChannelPriority);
						}
						hashMap.put(channelID, channelPriority);
					}while (cursor.moveToNext());
				}
				cursor.close();
			}
		}						
		return hashMap;		
	}
	
	// return count of channels in DB
	private long getChannelsCountFromChannelDB(){
		long result = 0;
		if(mChannelDB != null){
			// Counts all rows, ranked or not.
			result = DatabaseUtils.queryNumEntries(mChannelDB, ChannelDB.TABLE_NAME);
		}
		return result;
	}
	
	private void clearChannelDB(){
		if(mChannelDB != null){
			// Empties the table but keeps it, so later inserts work without recreating the schema.
			mChannelDB.execSQL("DELETE FROM " + ChannelDB.TABLE_NAME);			
		}				
	}
	
	private void closeChannelDB(){
		if(mChannelDB != null){
			mChannelDB.close();
			// Clearing the field lets a later openDB reopen the database.
			mChannelDB = null;
		}		
	}
	
	private class ChannelDB extends SQLiteOpenHelper {
		// Database name
		private static final String DB_NAME = "my_channels";
		// Database version. Increment this int when DB version updated.
		private static final int DB_VERSION = 2; // new column added - increment
		// Channels database table name
		public static final String TABLE_NAME = "channels";
		public static final String CHANNEL_ID = "channel_id";
		public static final String CHANNEL_PRIORITY = "priority";
		
		// create db SQL
		private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, " + CHANNEL_ID + " INTEGER UNIQUE NOT NULL, "
				+ CHANNEL_PRIORITY + " INTEGER)";
		// add priority column for version 2
		private static final String ADD_PRIORITY_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CHANNEL_PRIORITY + " INTEGER";
		
		public ChannelDB(Context context){
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// create db itself
			db.execSQL(CREATE_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Adds the priority column when the target version is 2, which covers an upgrade from
			// version 1.
			if(newVersion == 2){ // add managed column
				db.execSQL(ADD_PRIORITY_COLUMN);
			}
		}
	}
}
