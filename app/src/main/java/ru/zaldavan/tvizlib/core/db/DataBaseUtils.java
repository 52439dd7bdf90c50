/*
 * Static helpers over the local database. They record which second-screen items were already shown
 * for a channel, reset all tables, and cache a channel's weekly schedule JSON. Each call opens its
 * own helper and database and closes it before returning, so calls share only the database file.
 * getIdFromItem reduces items of several types to string ids before they are stored.
 */
package ru.zaldavan.tvizlib.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.galvadex.telefm.json.Tag;
import com.galvadex.telefm.second_screen.fedor.FedorItem;
import com.galvadex.telefm.second_screen.instagram.InstagramItem;
import com.galvadex.telefm.second_screen.twitter.Status;
import com.galvadex.telefm.second_screen.youtube.YoutubeVideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.apiclasses.Chanal;
import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;

public class DataBaseUtils {

	/**
	 * Null or empty lists do nothing. Each element becomes one row keyed by channel and element
	 * id.
	 */
	public static void saveShownElements(Context cont, List<Object>elements, int idChanal) {		
		if( elements != null && elements.size() >= 1 ) {
			DataBaseHelper dbHelper = new DataBaseHelper( cont );
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			String idItem;
			for( Object element: elements ) {
				idItem = getIdFromItem(element);
				// sqlEscapeString wraps the id in single quotes and doubles any quotes inside, so
				// it can go straight into the SQL text.
				if( idItem != null ) idItem = DatabaseUtils.sqlEscapeString( idItem );
				// The subquery finds the _id of a row with the same channel and element. Reusing
				// that _id makes INSERT OR REPLACE overwrite the row, so repeats do not pile up.
				// With no match the subquery yields NULL and SQLite assigns a new key.
				db.execSQL( "INSERT OR REPLACE INTO " + DataBaseHelper.TABLE_SECOND_SCREEN_SHOWN + 
						" ( " + DataBaseHelper.ID + " , " +
						DataBaseHelper.ID_PROGRAM + " , " + 
						DataBaseHelper.ID_ELEMENT + 
						" ) VALUES (( SELECT " + DataBaseHelper.ID +
						" FROM " + DataBaseHelper.TABLE_SECOND_SCREEN_SHOWN +
						" WHERE " + DataBaseHelper.ID_PROGRAM + " = " + idChanal +
						" AND " + DataBaseHelper.ID_ELEMENT + " = " + idItem + 
						" ) , " + idChanal + " , " + idItem +
						" )" );						
			}
			db.close();
		}
	}
	
	
	public static Set<String> getShownElements( Context cont, int idChanal ) {
		// The TreeSet drops duplicates and keeps the ids in sorted order.
		Set<String> out = new TreeSet<String>();
		DataBaseHelper dbHelper = new DataBaseHelper( cont );
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		
		Cursor cursor = db.rawQuery("SELECT " + DataBaseHelper.ID_ELEMENT +
				" FROM " + DataBaseHelper.TABLE_SECOND_SCREEN_SHOWN +
				" WHERE " + DataBaseHelper.ID_PROGRAM + " = " + idChanal
				, null);
		// An empty result leaves the cursor after the last row, so the loop body never runs.
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			while(cursor.isAfterLast() == false) {
				out.add( cursor.getString(0) );
				cursor.moveToNext();
			}
		}
		cursor.close();

		db.close();
		return out;
	}
	
	
	public static String getIdFromItem(Object item) {
		String out = null;
		
		// Known types supply their own id, and the numeric Status id is turned into text. The
		// checks run in order, so the first matching type wins; anything else falls back to
		// toString.
		if( item == null ) out = null;
		else if( TvAirItem.class.isInstance( item )) out = ((TvAirItem) item).getId();
		else if( Tag.class.isInstance( item )) out = ((Tag) item).getId();
		else if( Status.class.isInstance( item )) out = ""+((Status) item).getId();
		else if( FedorItem.class.isInstance( item )) out = ((FedorItem) item).getId();
		else if( YoutubeVideoItem.class.isInstance( item )) out = ((YoutubeVideoItem) item).getId();
		else if( InstagramItem.class.isInstance( item )) out = ((InstagramItem) item).getId(); 
		else out = item.toString();
		return out;
	}
	
	public static void clearCache( Context cont ) {
		DataBaseHelper dbHelper = new DataBaseHelper( cont );
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// deleting tables
		db.execSQL("DROP TABLE IF EXISTS " + DataBaseHelper.TABLE_CACHE);
		db.execSQL("DROP TABLE IF EXISTS " + DataBaseHelper.TABLE_FAVORITE);
		db.execSQL("DROP TABLE IF EXISTS " + DataBaseHelper.TABLE_TV_CACHE);
		db.execSQL("DROP TABLE IF EXISTS " + DataBaseHelper.TABLE_TVIZ_STATE);
		db.execSQL("DROP TABLE IF EXISTS " + DataBaseHelper.TABLE_SECOND_SCREEN_SHOWN);
		
		// recreating
		db.execSQL( DataBaseHelper.CREATE_TABLE_SECOND_SCREEN_SHOWN );
		db.execSQL( DataBaseHelper.CREATE_TABLE_TVIZ_STATE );
		db.close();
	}

	/**
	 * The channel cache of the program grid (ProgramViewFragment): a channel's
	 * schedule answer ({"cn": channel, "programs": [...]}) kept by channel and by the start of its
	 * week (ms). The cache table is made when first used; clearCache drops it.
	 */
	private static final String CREATE_TABLE_CACHE = "CREATE TABLE IF NOT EXISTS " + DataBaseHelper.TABLE_CACHE + " (" +
			DataBaseHelper.ID + " integer primary key, " +
			DataBaseHelper.ID_PROGRAM + " integer, " +
			DataBaseHelper.TIMESTAMP_FROM + " integer, " +
			DataBaseHelper.DATA + " text" +
			")";

	public static void saveCachedChanal(Context cont, int idChanal, String json, long weekStart) {
		DataBaseHelper dbHelper = new DataBaseHelper( cont );
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Needed on every call because onUpgrade and clearCache drop this table and onCreate never
		// creates it.
		db.execSQL( CREATE_TABLE_CACHE );
		// Deleting first keeps at most one row per channel and week start, since the table has no
		// unique key on those columns.
		db.delete(DataBaseHelper.TABLE_CACHE, DataBaseHelper.ID_PROGRAM + " = ? AND " + DataBaseHelper.TIMESTAMP_FROM + " = ?",
				new String[]{ String.valueOf(idChanal), String.valueOf(weekStart) });
		ContentValues values = new ContentValues();
		values.put(DataBaseHelper.ID_PROGRAM, idChanal);
		values.put(DataBaseHelper.TIMESTAMP_FROM, weekStart);
		values.put(DataBaseHelper.DATA, json);
		db.insert(DataBaseHelper.TABLE_CACHE, null, values);
		db.close();
	}

	/**
	 * The kept channel with its programs, or null when none is kept for that week.
	 */
	public static Chanal getCachedChanal(Context cont, int idChanal, long weekStart) {
		DataBaseHelper dbHelper = new DataBaseHelper( cont );
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL( CREATE_TABLE_CACHE );
		Cursor cursor = db.query(DataBaseHelper.TABLE_CACHE, new String[]{ DataBaseHelper.DATA },
				DataBaseHelper.ID_PROGRAM + " = ? AND " + DataBaseHelper.TIMESTAMP_FROM + " = ?",
				new String[]{ String.valueOf(idChanal), String.valueOf(weekStart) }, null, null, null);
		// The cursor and database are closed before the JSON is parsed, so only this string is
		// carried forward.
		String data = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		if (data == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(data);
			// Expects "cn" to hold the channel object and "programs" its broadcasts; each program
			// is built with this channel's id and name.
			Chanal chanal = new Chanal(json.getJSONObject("cn"));
			chanal.items = new ArrayList<ProgramItem>();
			JSONArray programs = json.getJSONArray("programs");
			for (int i = 0; i < programs.length(); i++) {
				chanal.items.add(new ProgramItem(chanal.id, chanal.name, programs.getJSONObject(i)));
			}
			return chanal;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
