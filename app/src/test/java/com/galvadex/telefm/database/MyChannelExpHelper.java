package com.galvadex.telefm.database;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
public class MyChannelExpHelper {
    public static void add(Context c, int channel, int pid, String json) {
        SQLiteDatabase db = new UserDatabaseHelper(c).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put(UserDBContract.MyChannelItems.COLUMN_NAME_CHANNEL_ID, channel);
        v.put(UserDBContract.MyChannelItems.COLUMN_NAME_PROGRAM_ID, pid);
        v.put(UserDBContract.MyChannelItems.COLUMN_NAME_FINGERPRINT, "f" + pid);
        v.put(UserDBContract.MyChannelItems.COLUMN_NAME_DESCRIPTION, json);
        db.insert(UserDBContract.MyChannelItems.TABLE_NAME, null, v);
        db.close();
    }
}
