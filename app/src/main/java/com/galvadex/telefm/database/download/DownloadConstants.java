/*
 * Builds the local file paths and remote URLs for per-date, per-channel database files, and holds
 * the refresh timeouts. A file lives under the app's files directory in
 * "/database/<yyyyMMdd>/<channelId>.db". Its remote copy uses the same date folder and file name
 * under "/db/tviz4/", with default query parameters appended.
 */
package com.galvadex.telefm.database.download;

import android.content.Context;

import com.galvadex.SoundLib;
import com.galvadex.telefm.util.date.DateUtils;

public class DownloadConstants {

    public final static String DATABASE_NET_PATH = "/db/tviz4/";
    public final static String DATABASE_OS_PATH = "/database/";
    public final static String DATABASE_EXT = ".db";

    /**
     * All timeouts are in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, one day.
     */
    public static final int DICTIONARIES_TIMEOUT = 24 * 60 * 60 * 1000;
    public static final int UPDATES_TIMEOUT = 2 * 60 * 60 * 1000;
    public static final int RELOAD_TIMEOUT = 24 * 60 * 60 * 1000;
    /**
     * Four days is 345,600,000 ms, which still fits in an int, whose maximum is about 2.147e9.
     */
    public static final int BLOCK_TIMEOUT = 4 * 24 * 60 * 60 * 1000;
    public static final int APPWIDGET_DATA_TOO_OLD_TIMEOUT = 3 * 24 * 60 * 60 * 1000;

    public static String getStoragePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * For example, channel 42 gives "<filesDir>/database/<date as yyyyMMdd>/42.db". The date text
     * comes from DateUtils.getCorrectedDate with the "yyyyMMdd" pattern.
     */
    public static String getFileOSName(final Context context, final Long date, final Long channelId) {
        return getStoragePath(context) +
                                                        DATABASE_OS_PATH +
                                                        DateUtils.getCorrectedDate("yyyyMMdd", date) + "/"
                                                        + channelId +
                                                        DATABASE_EXT;
    }

    public static String getBaseFolderPath(final Context context) {
        return getStoragePath(context) + DATABASE_OS_PATH;
    }

    /**
     * The path is the host, then "/db/tviz4/", then "<yyyyMMdd>/", then "<channelId>.db".
     * addDefaultParams adds the query string to it.
     */
    public static String getFileNETName(final Long scheduleData, long channelid) {
        String result = "https://content.schedule.example" + DATABASE_NET_PATH
                + getDatePath(scheduleData)
                + getFileName(channelid);
        return addDefaultParams(result);
    }

    public static String getFileName(long channelid) {
        return channelid + DATABASE_EXT;
    }

    public static String getDatePath(long scheduleData) {
        return getDateName(scheduleData) + "/";
    }

    public static String getDateName(long scheduleData) {
        return DateUtils.getCorrectedDate("yyyyMMdd", scheduleData);
    }

    public static String addDefaultParams(String srcUrl) {
        // srcUrl must not already have a query string, because "?" is prepended to the build,
        // platform and device-id parameters unconditionally.
        return srcUrl + "?build=801&from=android&did=" + SoundLib.getInstance().getDeviceId();
    }

}
