/*
 * Keeps an on-device SQLite store of viewing history, per-channel view counts, a short message log
 * and two word lists, reached through static methods that forward to one shared instance. Callers
 * must call init with a context and then openDB; before init the static calls do nothing and the
 * getters return null, and before openDB the getters return empty lists. Each private instance
 * method checks that the database handle is set and open, then runs its query, insert, update or
 * delete on it. The inner helper class builds the five tables and upgrades older schemas. closeDB
 * drops the handle, so a later openDB fetches a new one.
 */
package com.galvadex.telefm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class TeleFMLogDB  {
	/**
	 * The single shared instance, created by the first init call; later init calls are ignored
	 * even if they pass a different context.
	 */
	private static TeleFMLogDB mInstance = null;
	/**
	 * Null until openDB and again after closeDB; every instance method checks it before touching
	 * the database.
	 */
	private SQLiteDatabase mChannelDB = null;
	/**
	 * Creates or upgrades the schema the first time a writable database is requested from it.
	 */
	private HistoryDB mChannelDBHelper = null;;
	/**
	 * History rows kept after each insert, counted by timestamp; rows that share the cutoff
	 * timestamp are also kept.
	 */
	private final static int HISTORY_LIMIT = 20;
	/**
	 * Message-log rows kept after each insert, pruned the same way as history.
	 */
	private final static int MESSAGE_LOG_LIMIT = 20;
	
	/**
	 * Only reached through init, which keeps a single instance.
	 */
	private TeleFMLogDB(Context appContext) {
		mChannelDBHelper = new HistoryDB(appContext);
	}
	
	/**
	 * Only builds the helper; no database is opened until openDB is called.
	 */
	public static void init(Context appContext) {
		if (mInstance == null) {
			mInstance = new TeleFMLogDB(appContext);
		}
	}
	
	/**
	 * Empties all five tables, not only the channel counts; does nothing unless the database is
	 * open.
	 */
	public static void clearDB() {
		if (mInstance != null) {
			mInstance.clearChannelDB();
		}
	}
	
	/**
	 * Empties only the fwords table and leaves the other four tables as they are.
	 */
	public static void clearFDB() {
		if (mInstance != null) {
			mInstance.clearFWordsDB();
		}
	}
	
	public static void closeDB() {
		if (mInstance != null) {
			mInstance.closeChannelDB();
		}
	}
	
	/**
	 * Calling it again while a handle is held reuses that handle.
	 */
	public static void openDB() {
		if (mInstance != null) {
			mInstance.openChannelDB();
		}
	}
	
	/**
	 * Appends one history row and then trims the table to the newest HISTORY_LIMIT timestamps.
	 */
	public static void insertMessageInDB(int timestamp, String message, String historyImageURL, int channelID, String programDate, String eventID, String programImage) {
		if (mInstance != null) {
			mInstance.insertMessageInHistoryDB(timestamp, message, historyImageURL, channelID, programDate, eventID, programImage);
		}
	}

	/**
	 * Counts one more view of the channel, adding a row with count 1 the first time the id is
	 * seen.
	 */
	public static void rateChannelInDB(int id, String channelName, String channelImageURL) {
		if (mInstance != null) {
			mInstance.rateChannelInRatingDB(id, channelName, channelImageURL);
		}
	}
	
	
	/**
	 * The word is stored only if it is not already in the table.
	 */
	public static void insertMyWordInDB(String word) {
		if (mInstance != null) {
			mInstance.insertMyWordInMyWordsDB(word);
		}
	}
	
	public static ArrayList<String> getMyWordsFromDB() {
		if (mInstance != null) {
			return mInstance.getMyWordsFromMyWordsDB();
		} else {
			return null;
		}
	}
	
	/**
	 * No duplicate check here, so the same word can be stored many times.
	 */
	public static void insertFWordInDB(String word) {
		if (mInstance != null) {
			mInstance.insertFWordInFWordsDB(word);
		}
	}
	
	public static ArrayList<String> getFWordsFromDB() {
		if (mInstance != null) {
			return mInstance.getFWordsFromFWordsDB();
		} else {
			return null;
		}
	}
	
	public static void insertMessageLogInDB(int timestamp, String message) {
		if (mInstance != null) {
			mInstance.insertMessageInMessageLogDB(timestamp, message);
		}
	}
	
	/**
	 * Returns history rows newest first; the list is empty when the database is not open.
	 */
	public static ArrayList<TVHistoryLog> getMessagesFromDB() {
		if (mInstance != null) {
			return mInstance.getMessagesFromHistoryDB();
		} else {
			return null;
		}
	}
	
	/**
	 * The channels found most often, most first, at most limit of them; null before init.
	 */
	public static ArrayList<TVRatingEntry> getRatingFromDB(int limit) {
		return mInstance != null ? mInstance.getRatingFromRatingDB(limit) : null;
	}

	/**
	 * The message log, newest first; null before init.
	 */
	public static ArrayList<TVMessageLog> getMessageLogFromDB() {
		return mInstance != null ? mInstance.getMessagesFromMessageLogDB() : null;
	}

	/**
	 * Sorts rows by view count, highest first, and caps them with SQL LIMIT; the order among
	 * channels with equal counts is not set, and a limit of 0 gives an empty list.
	 */
	private ArrayList<TVRatingEntry> getRatingFromRatingDB(int limit) {
		ArrayList<TVRatingEntry> list = new ArrayList<TVRatingEntry>();
		if (mChannelDB != null && mChannelDB.isOpen()) {
			Cursor c = mChannelDB.query(HistoryDB.TABLE_NAME_RATING, new String[]{HistoryDB.RATING_CHANNEL_ID, HistoryDB.RATING_CHANNEL_COUNT, HistoryDB.RATING_CHANNEL_NAME, HistoryDB.RATING_CHANNEL_IMAGE_URL}, null, null, null, null, HistoryDB.RATING_CHANNEL_COUNT + " DESC", String.valueOf(limit));
			while (c.moveToNext()) {
				TVRatingEntry entry = new TVRatingEntry();
				// Column indexes follow the projection order: id, count, name, image URL.
				entry.setMessage(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3));
				list.add(entry);
			}
			c.close();
		}
		return list;
	}

	/**
	 * No LIMIT is applied here, because the table is already trimmed to MESSAGE_LOG_LIMIT
	 * timestamps on each insert.
	 */
	private ArrayList<TVMessageLog> getMessagesFromMessageLogDB() {
		ArrayList<TVMessageLog> list = new ArrayList<TVMessageLog>();
		if (mChannelDB != null && mChannelDB.isOpen()) {
			Cursor c = mChannelDB.query(HistoryDB.TABLE_NAME_MESSAGE_LOG, new String[]{HistoryDB.MESSAGE_LOG_DATE, HistoryDB.MESSAGE_LOG_MESSAGE, HistoryDB.MESSAGE_LOG_TYPE}, null, null, null, null, HistoryDB.MESSAGE_LOG_DATE + " DESC", null);
			while (c.moveToNext()) {
				TVMessageLog entry = new TVMessageLog();
				// The type column always holds 0, since insertMessageInMessageLogDB writes nothing
				// else.
				entry.setMessage(c.getInt(0), c.getString(1), c.getInt(2));
				list.add(entry);
			}
			c.close();
		}
		return list;
	}

	private void openChannelDB() {
		if (mChannelDB == null) {
			// The first request for a writable database runs the helper's onCreate or onUpgrade
			// when needed.
			mChannelDB = mChannelDBHelper.getWritableDatabase();
		}
	}
	
	private void rateChannelInRatingDB(int id, String channelName, String channelImageURL) {
		if (mChannelDB != null) {
			if (mChannelDB.isOpen()) {
				boolean isExist = false;
				String rcn = null;
				String rci = null;
				// Looks up the existing row by channel id to decide between insert and update, and
				// to read the stored name and image URL.
				Cursor c = mChannelDB.query(HistoryDB.TABLE_NAME_RATING, new String[]{HistoryDB.RATING_CHANNEL_ID, HistoryDB.RATING_CHANNEL_NAME, HistoryDB.RATING_CHANNEL_IMAGE_URL}, HistoryDB.RATING_CHANNEL_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
				if (c != null) {
					if (c.getCount() > 0) {
						isExist = true;
						c.moveToFirst();
						rcn = c.getString(c.getColumnIndex(HistoryDB.RATING_CHANNEL_NAME));
						rci = c.getString(c.getColumnIndex(HistoryDB.RATING_CHANNEL_IMAGE_URL));
					}
					c.close();
				}
				if (isExist) {
					// Adds one to the count in SQL, so the old value is read and written in a
					// single statement.
					mChannelDB.execSQL("UPDATE "+ HistoryDB.TABLE_NAME_RATING + " SET " + HistoryDB.RATING_CHANNEL_COUNT + " = " + HistoryDB.RATING_CHANNEL_COUNT + " + 1 WHERE " + HistoryDB.RATING_CHANNEL_ID + " = ?",  new String[]{String.valueOf(id)});
					// The name is replaced only when both the stored and the new name are non-null
					// and differ; for example, a stored "A" with a new "B" becomes "B", but a
					// stored null name is never filled in.
					if ((rcn != null) && (channelName != null) && (!rcn.contentEquals(channelName))) {
						ContentValues cvu = new ContentValues();
						cvu.put(HistoryDB.RATING_CHANNEL_NAME, channelName);
						mChannelDB.update(HistoryDB.TABLE_NAME_RATING, cvu, HistoryDB.RATING_CHANNEL_ID + " = ?", new String[]{String.valueOf(id)});
					}
					// The image URL follows the same rule: a stored null URL stays null even when
					// a new URL is passed.
					if ((rci != null) && (channelImageURL != null) && (!rci.contentEquals(channelImageURL))) {
						ContentValues cvu = new ContentValues();
						cvu.put(HistoryDB.RATING_CHANNEL_IMAGE_URL, channelImageURL);
						mChannelDB.update(HistoryDB.TABLE_NAME_RATING, cvu, HistoryDB.RATING_CHANNEL_ID + " = ?", new String[]{String.valueOf(id)});						
					}
				} else {
					// A first sighting starts the count at 1; channel_id is UNIQUE, so the lookup
					// above keeps this from running twice for one id.
					ContentValues cv = new ContentValues();
					cv.put(HistoryDB.RATING_CHANNEL_ID, id);
					cv.put(HistoryDB.RATING_CHANNEL_COUNT, 1);
					cv.put(HistoryDB.RATING_CHANNEL_NAME, channelName);
					cv.put(HistoryDB.RATING_CHANNEL_IMAGE_URL, channelImageURL);
					mChannelDB.insert(HistoryDB.TABLE_NAME_RATING, null, cv);
				}
			}
		}
	}
	
	
	private void insertMyWordInMyWordsDB(String word) {
		if (mChannelDB != null) {
			if (mChannelDB.isOpen()) {
				boolean ableToAdd = false;
				// Checks for an equal word first, because the column is UNIQUE and a second insert
				// of the same word would fail.
				Cursor c = mChannelDB.query(HistoryDB.TABLE_NAME_FTS_MYWORDS, new String[] { HistoryDB.FTS_MYWORDS }, HistoryDB.FTS_MYWORDS+" = ?", new String[] { word }, null, null, null, null);
				if (c != null) {
					if (c.getCount() == 0) {
						ableToAdd = true;
					}
					c.close();
				}
				if (ableToAdd) {
					ContentValues cv = new ContentValues();
					cv.put(HistoryDB.FTS_MYWORDS, word);

					mChannelDB.insert(HistoryDB.TABLE_NAME_FTS_MYWORDS, null, cv);
				}
			}
		}
	}
	
	private void insertFWordInFWordsDB(String word) {
		if (mChannelDB != null) {
			if (mChannelDB.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put(HistoryDB.FTS_FWORDS, word);
				mChannelDB.insert(HistoryDB.TABLE_NAME_FTS_FWORDS, null, cv);
			}
		}
	}
	
	private void insertMessageInHistoryDB(int timestamp, String message, String historyImageURL, int channelID, String programDate, String eventID, String programImage) {
		if (mChannelDB != null) {
			if (mChannelDB.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put(HistoryDB.HISTORY_DATE, timestamp);
				cv.put(HistoryDB.HISTORY_MESSAGE, message);
				cv.put(HistoryDB.HISTORY_CHANNEL_IMAGE_URL, historyImageURL);
				cv.put(HistoryDB.HISTORY_PROGRAM_DATE, programDate);
				cv.put(HistoryDB.HISTORY_EVENT_ID, eventID);
				cv.put(HistoryDB.HISTORY_CHANNEL_ID, channelID);
				cv.put(HistoryDB.HISTORY_PROGRAM_IMAGE_URL, programImage);

				Log.d("Event ID", eventID);
				mChannelDB.insert(HistoryDB.TABLE_NAME_HISTORY, null, cv);
				// After inserting, reads at most HISTORY_LIMIT + 1 of the newest dates to find the
				// cutoff.
				Cursor c = mChannelDB.query(HistoryDB.TABLE_NAME_HISTORY, new String[] { HistoryDB.HISTORY_DATE }, null, null, null, null, HistoryDB.HISTORY_DATE + " DESC", String.valueOf(HISTORY_LIMIT + 1));
				if (c != null) {
					if (c.getCount() > HISTORY_LIMIT) {
						// The cursor starts before the first row, so moving by 20 lands on the
						// 20th newest row; with 21 rows, the 21st row is the one that falls below
						// the cutoff.
						c.move(HISTORY_LIMIT);
						// Deletes only rows strictly older than the cutoff date, so rows that
						// share that date survive and the table can hold more than 20 rows.
						mChannelDB.delete(HistoryDB.TABLE_NAME_HISTORY, HistoryDB.HISTORY_DATE + " < ?", new String[] { String.valueOf(c.getInt(c.getColumnIndex(HistoryDB.HISTORY_DATE))) });
					}
					c.close();
				}
			}
		}
	}
	
	private void insertMessageInMessageLogDB(int timestamp, String message) {
		if (mChannelDB != null) {
			if (mChannelDB.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put(HistoryDB.MESSAGE_LOG_DATE, timestamp);
				cv.put(HistoryDB.MESSAGE_LOG_MESSAGE, message);
				// Every row written here gets type 0.
				cv.put(HistoryDB.MESSAGE_LOG_TYPE, 0);
				
				mChannelDB.insert(HistoryDB.TABLE_NAME_MESSAGE_LOG, null, cv);
				// Same trimming as history: find the date of the MESSAGE_LOG_LIMIT-th newest row
				// and delete older rows.
				Cursor c = mChannelDB.query(HistoryDB.TABLE_NAME_MESSAGE_LOG, new String[] { HistoryDB.MESSAGE_LOG_DATE }, null, null, null, null, HistoryDB.MESSAGE_LOG_DATE + " DESC", String.valueOf(MESSAGE_LOG_LIMIT + 1));
				if (c != null) {
					if (c.getCount() > MESSAGE_LOG_LIMIT) {
						c.move(MESSAGE_LOG_LIMIT);
						mChannelDB.delete(HistoryDB.TABLE_NAME_MESSAGE_LOG, HistoryDB.MESSAGE_LOG_DATE + " < ?", new String[] { String.valueOf(c.getInt(c.getColumnIndex(HistoryDB.MESSAGE_LOG_DATE))) });
					}
					c.close();
				}
			}
		}
	}
	
	/**
	 * Rows come back in no set order, because the query has no ORDER BY.
	 */
	private ArrayList<String> getMyWordsFromMyWordsDB() {
		ArrayList<String> words = new ArrayList<String>();
		if (mChannelDB != null) {
			if (mChannelDB.isOpen()) {
				Cursor c = mChannelDB.query(HistoryDB.TABLE_NAME_FTS_MYWORDS, new String[] { HistoryDB.FTS_MYWORDS }, null, null, null, null, null, null);
				if (c != null) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						int i_w = c.getColumnIndex(HistoryDB.FTS_MYWORDS);
						do {
							String word = c.getString(i_w);
							words.add(word);
						} while (c.moveToNext());
					}
					c.close();
				}
			}
		}
		return words;
	}
	
	/**
	 * Returns every stored fword, duplicates included, in no set order.
	 */
	private ArrayList<String> getFWordsFromFWordsDB() {
		ArrayList<String> words = new ArrayList<String>();
		if (mChannelDB != null) {
			if (mChannelDB.isOpen()) {
				Cursor c = mChannelDB.query(HistoryDB.TABLE_NAME_FTS_FWORDS, new String[] { HistoryDB.FTS_FWORDS }, null, null, null, null, null, null);
				if (c != null) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						int i_w = c.getColumnIndex(HistoryDB.FTS_FWORDS);
						do {
							String word = c.getString(i_w);
							words.add(word);
						} while (c.moveToNext());
					}
					c.close();
				}
			}
		}
		return words;
	}
	
	private ArrayList<TVHistoryLog> getMessagesFromHistoryDB() {
		ArrayList<TVHistoryLog> list = new ArrayList<TVHistoryLog>();
		if (mChannelDB != null) {
			if (mChannelDB.isOpen()) {
				// Reads every history row, newest first; trimming at insert time keeps this list
				// short.
				Cursor c = mChannelDB.query(HistoryDB.TABLE_NAME_HISTORY, new String[] { HistoryDB.HISTORY_DATE, HistoryDB.HISTORY_MESSAGE, HistoryDB.HISTORY_CHANNEL_IMAGE_URL, HistoryDB.HISTORY_PROGRAM_DATE, HistoryDB.HISTORY_EVENT_ID, HistoryDB.HISTORY_CHANNEL_ID, HistoryDB.HISTORY_PROGRAM_IMAGE_URL}, null, null, null, null, HistoryDB.HISTORY_DATE + " DESC", null);
				if (c != null) {
					// On an empty result moveToFirst leaves the cursor after the last row, so the
					// isAfterLast check skips the loop.
					c.moveToFirst();
					if (!c.isAfterLast()) {
						int i_m = c.getColumnIndex(HistoryDB.HISTORY_MESSAGE);
						int i_pu = c.getColumnIndex(HistoryDB.HISTORY_PROGRAM_IMAGE_URL);
						int chanal_id = c.getColumnIndex(HistoryDB.HISTORY_CHANNEL_ID);
						int date_program = c.getColumnIndex(HistoryDB.HISTORY_PROGRAM_DATE);
						int event_id = c.getColumnIndex(HistoryDB.HISTORY_EVENT_ID);
						do {
							TVHistoryLog entry = new TVHistoryLog();
							entry.setMessage(c.getString(i_m), c.getString(i_pu), c.getString(date_program), c.getInt(chanal_id), c.getString(event_id));
							// The date column index is looked up again for each row instead of
							// once before the loop.
							entry.setTimestamp(c.getInt(c.getColumnIndex(HistoryDB.HISTORY_DATE)));
							list.add(entry);
						} while (c.moveToNext());
					}
					c.close();
				}
			}
		}
		return list;		
	}
	
	private void clearChannelDB() {
		if (mChannelDB != null) {
			if (mChannelDB.isOpen()) {
				mChannelDB.execSQL("DELETE FROM " + HistoryDB.TABLE_NAME_HISTORY);
				mChannelDB.execSQL("DELETE FROM " + HistoryDB.TABLE_NAME_RATING);
				mChannelDB.execSQL("DELETE FROM " + HistoryDB.TABLE_NAME_MESSAGE_LOG);
				mChannelDB.execSQL("DELETE FROM " + HistoryDB.TABLE_NAME_FTS_FWORDS);
				mChannelDB.execSQL("DELETE FROM " + HistoryDB.TABLE_NAME_FTS_MYWORDS);
			}
		}
	}
	
	private void clearFWordsDB() {
		if (mChannelDB != null) {
			if (mChannelDB.isOpen()) {
				mChannelDB.execSQL("DELETE FROM " + HistoryDB.TABLE_NAME_FTS_FWORDS);
			}
		}
	}
	
	/**
	 * Setting the handle to null makes every other method a no-op until openDB fetches a new
	 * handle.
	 */
	private void closeChannelDB() {
		if (mChannelDB != null) {
			mChannelDB.close();
			mChannelDB = null;
		}
	}
	
	/**
	 * Declares the table and column names used by the outer class, and builds or upgrades the
	 * tables the first time a writable database is requested.
	 */
	private class HistoryDB extends SQLiteOpenHelper {
		/**
		 * The helper compares this with the version stored in the file to decide whether onCreate
		 * or onUpgrade runs.
		 */
		private static final int DB_VERSION = 3;
		private static final String DB_NAME = "log_history";
		
		public static final String TABLE_NAME_HISTORY = "history";
		public static final String HISTORY_CHANNEL_IMAGE_URL = "history_channel_url";
		public static final String HISTORY_MESSAGE = "history_message";
		public static final String HISTORY_DATE = "history_date";
		public static final String HISTORY_PROGRAM_DATE = "history_program_date";
		public static final String HISTORY_EVENT_ID = "history_event_id";
		public static final String HISTORY_CHANNEL_ID = "history_channel_id";
		public static final String HISTORY_PROGRAM_IMAGE_URL = "program_image_url";
		/**
		 * Dates are stored as INTEGER and the channel id is NOT NULL; history rows are ordered by
		 * the date column, not by id.
		 */
		private static final String CREATE_TABLE_HISTORY = "CREATE TABLE " 
			+ TABLE_NAME_HISTORY + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ HISTORY_CHANNEL_IMAGE_URL + " TEXT, "
			+ HISTORY_MESSAGE + " TEXT, "
			+ HISTORY_DATE + " INTEGER NOT NULL, "
			+ HISTORY_PROGRAM_DATE + " TEXT, "
			+ HISTORY_EVENT_ID + " TEXT, "
			+ HISTORY_CHANNEL_ID + " INTEGER NOT NULL, "
			+ HISTORY_PROGRAM_IMAGE_URL + " TEXT"
			+ ")";
		/**
		 * Runs only during an upgrade from version 2 or earlier, since onCreate already includes
		 * the column.
		 */
		private static final String ADD_PROGRAM_IMAGE_URL_COLUMN_TO_HISTORY_TABLE = "ALTER TABLE " 
				+ TABLE_NAME_HISTORY + " ADD COLUMN " 
				+ HISTORY_PROGRAM_IMAGE_URL + " TEXT";
				
				
				

		public static final String TABLE_NAME_RATING = "channels_rating";
		public static final String RATING_CHANNEL_ID = "channel_id";
		public static final String RATING_CHANNEL_COUNT = "channel_count";
		public static final String RATING_CHANNEL_NAME = "channel_name";
		public static final String RATING_CHANNEL_IMAGE_URL = "channel_url";
		/**
		 * channel_id is UNIQUE, so each channel has at most one count row.
		 */
		private static final String CREATE_TABLE_RATING = "CREATE TABLE " 
			+ TABLE_NAME_RATING + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ RATING_CHANNEL_ID + " INTEGER UNIQUE NOT NULL, "
			+ RATING_CHANNEL_COUNT + " INTEGER NOT NULL, " 
			+ RATING_CHANNEL_NAME + " TEXT, "
			+ RATING_CHANNEL_IMAGE_URL + " TEXT"
			+ ")";
		
		public static final String TABLE_NAME_MESSAGE_LOG = "messages_log";
		public static final String MESSAGE_LOG_DATE = "message_date";
		public static final String MESSAGE_LOG_MESSAGE = "message_text";
		public static final String MESSAGE_LOG_TYPE = "message_type"; 
		private static final String CREATE_TABLE_MESSAGE_LOG = "CREATE TABLE " 
			+ TABLE_NAME_MESSAGE_LOG + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ MESSAGE_LOG_DATE + " INTEGER NOT NULL, "
			+ MESSAGE_LOG_MESSAGE + " TEXT, " 
			+ MESSAGE_LOG_TYPE + " INTEGER NOT NULL"
			+ ")";
		
		public static final String TABLE_NAME_FTS_FWORDS = "fts_fwords";
		public static final String FTS_FWORDS = "fwords";
		/**
		 * No UNIQUE constraint, which matches the insert that skips the duplicate check.
		 */
		private static final String CREATE_TABLE_FTS_FWORDS = "CREATE TABLE " 
			+ TABLE_NAME_FTS_FWORDS + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FTS_FWORDS + " TEXT NOT NULL"
			+ ")";
		
		public static final String TABLE_NAME_FTS_MYWORDS = "fts_mywords";
		public static final String FTS_MYWORDS = "mywords";
		/**
		 * UNIQUE here matches the duplicate check done before inserting a word.
		 */
		private static final String CREATE_TABLE_FTS_MYWORDS = "CREATE TABLE " 
			+ TABLE_NAME_FTS_MYWORDS + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FTS_MYWORDS + " TEXT NOT NULL UNIQUE" 
			+ ")";
				
		public HistoryDB(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * A fresh install gets all five tables at the current version in one step, so onUpgrade
		 * does not run for it.
		 */
		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase) {
			sqLiteDatabase.execSQL(CREATE_TABLE_HISTORY);
			sqLiteDatabase.execSQL(CREATE_TABLE_RATING);
			sqLiteDatabase.execSQL(CREATE_TABLE_MESSAGE_LOG);
			sqLiteDatabase.execSQL(CREATE_TABLE_FTS_FWORDS);
			sqLiteDatabase.execSQL(CREATE_TABLE_FTS_MYWORDS);
		}
		
		/**
		 * Branches on the target version: an upgrade to 2 adds the word tables, and an upgrade to
		 * 3 adds whatever the old version lacks, so a move from 1 to 3 adds both the word tables
		 * and the new column.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
			if (newV == 2){
				sqLiteDatabase.execSQL(CREATE_TABLE_FTS_FWORDS);
				sqLiteDatabase.execSQL(CREATE_TABLE_FTS_MYWORDS);
			} else if (newV == 3) {
				// version 1 databases lack the word tables added in version 2
				if (oldV < 2) {
					sqLiteDatabase.execSQL(CREATE_TABLE_FTS_FWORDS);
					sqLiteDatabase.execSQL(CREATE_TABLE_FTS_MYWORDS);
				}
				if (oldV <= 2) {
					try {
						// If the ALTER throws an SQLiteException, for example because the column
						// already exists, the exception is caught and the upgrade goes on.
						sqLiteDatabase.execSQL(ADD_PROGRAM_IMAGE_URL_COLUMN_TO_HISTORY_TABLE);
					} catch (SQLiteException e) {
						
					}
				}
			}
		}
	}
}
