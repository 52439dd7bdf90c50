/*
 * Reads program rows from the telecast table of an existing per-channel SQLite file. onCreate and
 * onUpgrade do nothing, so a file that lacks the table is not built here and the query fails. Both
 * query methods select the same eight columns ordered by start time and map each row to a
 * DataBaseProgram. On any exception they log the file name and return the rows read so far. Each
 * method closes its cursor in finally, and the caller closes the database through close().
 */
package com.galvadex.telefm.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvadex.telefm.database.entry.DataBaseProgram;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ChannelSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_TELECAST = "telecast";

    public static final String TELECAST_ID = "event_id";
    public static final String TELECAST_TIME_START = "time_start";
    public static final String TELECAST_TIME_FINISH = "time_finish";
    public static final String TELECAST_TITLE = "title";
    public static final String TELECAST_IMAGE = "image";
    public static final String TELECAST_GENRE_TYPE = "genre_type";
    public static final String TELECAST_PREMIERE_FLAG = "premiere";
    public static final String TELECAST_LIVE_FLAG = "live";

    private static final int DATABASE_VERSION = 1;

    /**
     * Kept only so that error logs can name the file that failed.
     */
    private String dataBaseName;

    public ChannelSQLiteHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        dataBaseName = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<DataBaseProgram> getPrograms(){

        List<DataBaseProgram> programList = new ArrayList<>();

        StringBuilder selectQueryBuilder = new StringBuilder();
        // Built only from constants, so this query takes no outside input.
        selectQueryBuilder.append("SELECT ")
                .append(TELECAST_ID)
                .append(",")
                .append(TELECAST_TIME_START)
                .append(",")
                .append(TELECAST_TIME_FINISH)
                .append(",")
                .append(TELECAST_TITLE)
                .append(",")
                .append(TELECAST_IMAGE)
                .append(",")
                .append(TELECAST_GENRE_TYPE)
                .append(",")
                .append(TELECAST_PREMIERE_FLAG)
                .append(",")
                .append(TELECAST_LIVE_FLAG)
                .append(" FROM ")
                .append(TABLE_TELECAST)
                .append(" ORDER BY ")
                .append(TELECAST_TIME_START)
                .append(";");
        Cursor cursor = null;

        try {
            // getReadableDatabase opens the file named in the constructor. If the file is missing
            // it is created empty, which is why ChannelProvider checks for the file first.
            SQLiteDatabase db = this.getReadableDatabase();

            cursor = db.rawQuery(selectQueryBuilder.toString(), null);

            // moveToFirst returns false when the table is empty, leaving the list empty.
            if (cursor.moveToFirst()) {
                do {

                    DataBaseProgram program = new DataBaseProgram();

                    // Each column index is looked up again for every row. getColumnIndex returns
                    // -1 for a missing column, and reading index -1 throws, so the catch below
                    // returns only the rows read before that.
                    program.event_id = cursor.getLong(cursor.getColumnIndex(TELECAST_ID));
                    program.time_start = cursor.getLong(cursor.getColumnIndex(TELECAST_TIME_START));
                    program.time_finish = cursor.getLong(cursor.getColumnIndex(TELECAST_TIME_FINISH));
                    program.title = cursor.getString(cursor.getColumnIndex(TELECAST_TITLE));
                    program.image = cursor.getString(cursor.getColumnIndex(TELECAST_IMAGE));
                    program.genre_type_id = cursor.getInt(cursor.getColumnIndex(TELECAST_GENRE_TYPE));
                    // premiere and live are read as raw ints, so their values pass through
                    // unchanged.
                    program.premiere = cursor.getInt(cursor.getColumnIndex(TELECAST_PREMIERE_FLAG));
                    program.live = cursor.getInt(cursor.getColumnIndex(TELECAST_LIVE_FLAG));

                    programList.add(program);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // Errors are logged, not rethrown, so a caller cannot tell a failed read from an empty
            // schedule.
            Timber.d("DBGOFF: ChannelSQLiteHelper error with file " + dataBaseName + "; e: " + e.toString());
        } finally {
            // Only the cursor is closed here. The database stays open until the helper's close()
            // is called.
            if (cursor != null) {
                cursor.close();
            }
        }
        return programList;
    }


    public List<DataBaseProgram> getProgramsInTime(Long time){

        List<DataBaseProgram> programList = new ArrayList<>();

        StringBuilder selectQueryBuilder = new StringBuilder();
        // Appends time straight into the SQL text. Both bounds are strict: for time 1000, a row
        // from 900 to 2000 is returned, but a row from 1000 to 2000 or from 500 to 1000 is not. A
        // null time appends the word null, and comparisons with NULL match no rows.
        selectQueryBuilder.append("SELECT ")
                .append(TELECAST_ID)
                .append(",")
                .append(TELECAST_TIME_START)
                .append(",")
                .append(TELECAST_TIME_FINISH)
                .append(",")
                .append(TELECAST_TITLE)
                .append(",")
                .append(TELECAST_IMAGE)
                .append(",")
                .append(TELECAST_GENRE_TYPE)
                .append(",")
                .append(TELECAST_PREMIERE_FLAG)
                .append(",")
                .append(TELECAST_LIVE_FLAG)
                .append(" FROM ")
                .append(TABLE_TELECAST)
                .append(" WHERE ")
                .append(TELECAST_TIME_START)
                .append(" < ")
                .append(time)
                .append(" AND ")
                .append(TELECAST_TIME_FINISH)
                .append(" > ")
                .append(time)
                .append(" ORDER BY ")
                .append(TELECAST_TIME_START)
                .append(";");
        Cursor cursor = null;

        try {
            SQLiteDatabase db = this.getReadableDatabase();

            cursor = db.rawQuery(selectQueryBuilder.toString(), null);

            // Usually one row, the program airing at that moment, but overlapping rows all match
            // and come back sorted by start time.
            if (cursor.moveToFirst()) {
                do {

                    DataBaseProgram program = new DataBaseProgram();

                    program.event_id = cursor.getLong(cursor.getColumnIndex(TELECAST_ID));
                    program.time_start = cursor.getLong(cursor.getColumnIndex(TELECAST_TIME_START));
                    program.time_finish = cursor.getLong(cursor.getColumnIndex(TELECAST_TIME_FINISH));
                    program.title = cursor.getString(cursor.getColumnIndex(TELECAST_TITLE));
                    program.image = cursor.getString(cursor.getColumnIndex(TELECAST_IMAGE));
                    program.genre_type_id = cursor.getInt(cursor.getColumnIndex(TELECAST_GENRE_TYPE));
                    program.premiere = cursor.getInt(cursor.getColumnIndex(TELECAST_PREMIERE_FLAG));
                    program.live = cursor.getInt(cursor.getColumnIndex(TELECAST_LIVE_FLAG));

                    programList.add(program);

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {

            // On failure this logs and returns the rows collected so far, the same way getPrograms
            // does.
            Timber.d("DBGOFF: ChannelSQLiteHelper error with file " + dataBaseName + "; e: " + e.toString());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return programList;
    }

}
