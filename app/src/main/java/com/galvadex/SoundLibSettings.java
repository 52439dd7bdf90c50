/*
 * Holds compile-time constants for the library: server endpoints, search timing tables, folder
 * names, limits and logging switches. Each endpoint URL is built as host + ":" + port + path +
 * script name, so the audio lookup URL ends in ":22227/samplessearch/getSampleIDandShift.php".
 * SoundLibPreferences uses the URL and city defaults when nothing is stored. SoundLib trims device
 * ids to MAX_DEVICE_ID_STRING_LENGTH.
 */
package com.galvadex;

import java.util.logging.Level;

public class SoundLibSettings
{
    public static final String DEFAULT_AUDIO_SEARCH_SERVER_PORT = "22227";
    public static final String DEFAULT_AUDIO_SEARCH_SERVER_URL_PATH = "/samplessearch/";
    public static final String DEFAULT_AUDIO_SEARCH_SERVER_BASE_HOST = "http://audio.lookup-service.example";
    public static final String DEFAULT_AUDIO_SEARCH_SERVER_BASE_URL = DEFAULT_AUDIO_SEARCH_SERVER_BASE_HOST + ":" + DEFAULT_AUDIO_SEARCH_SERVER_PORT + DEFAULT_AUDIO_SEARCH_SERVER_URL_PATH;
    public static final String DEFAULT_AUDIO_SEARCH_SERVER_URL = DEFAULT_AUDIO_SEARCH_SERVER_BASE_URL + "getSampleIDandShift.php";

    public static final String DEFAULT_SEARCH_SERVER_PORT = "22223";
    public static final String DEFAULT_SEARCH_SERVER_URL_PATH = "/searchfunctions/";
    public static final String DEFAULT_SEARCH_SERVER_BASE_HOST = "http://stations.lookup-service.example";
    public static final String DEFAULT_SEARCH_SERVER_BASE_URL = DEFAULT_SEARCH_SERVER_BASE_HOST + ":" + DEFAULT_SEARCH_SERVER_PORT + DEFAULT_SEARCH_SERVER_URL_PATH;
    public static final String DEFAULT_SEARCH_SERVER_RESIDENT_URL = DEFAULT_SEARCH_SERVER_BASE_URL + "getstationidresident.php";
    public static final String DEFAULT_SEARCH_SERVER_CHECK_RESIDENT_URL = DEFAULT_SEARCH_SERVER_BASE_URL + "checkresident.php";
    public static final int DEFAULT_CITY_ID = 0;
    public static final String DEFAULT_CREATOR_URL = "http://panel.content-service.example";
    public static final String DEFAULT_SERVER_SYNC_URL = DEFAULT_CREATOR_URL + "/api/sync";

    public static final boolean DEBUG = true;

    public static final int MAX_SEARCH_STEP = 15;
    /**
     * Each delay table has 16 entries, one per search step from 0 through MAX_SEARCH_STEP, and its
     * first entry is 0.
     */
    public static final int[] SEARCH_DELAYS_FAST_MODE = { 0, 3, 4, 6, 8, 11, 15, 21, 27, 38, 52, 73, 99, 120, 120, 120 };
    public static final int[] SEARCH_DELAYS_NORMAL_MODE = { 0, 5, 6, 8, 10, 13, 16, 20, 25, 30, 35, 40, 45, 50, 55, 60 };
    public static final int[] SEARCH_DELAYS_SLOW_MODE = { 0, 7, 15, 25, 45, 73, 111, 120, 120, 120, 120, 120, 120, 120, 120, 120 };

    /**
     * Row order must match the SearchMode declaration order, so SEARCH_DELAYS[mode.ordinal()]
     * picks the table; NORMAL is ordinal 1 and selects SEARCH_DELAYS_NORMAL_MODE.
     */
    public static final int[][] SEARCH_DELAYS = { SEARCH_DELAYS_FAST_MODE, SEARCH_DELAYS_NORMAL_MODE, SEARCH_DELAYS_SLOW_MODE };
    public static enum SearchMode {
        FAST, NORMAL, SLOW;
        /**
         * This indexes values() directly, so an ordinal outside 0..2 throws
         * ArrayIndexOutOfBoundsException rather than returning a default.
         */
        public static SearchMode fromOrdinal(int ordinal) {
            return SearchMode.values()[ordinal];
        }
    };

    public static final int AUDIO_BUFFER_SIZE_MULTIPLIER = 6;
    public static final String SUBFOLDER_IMAGES = "Images";
    public static final String SUBFOLDER_FILES = "Files";
    public static final String SUBFOLDER_TMP = "_tmp";

    public static final int MAX_RESIDENT_CHECKS = 4;
    public static final int MIN_RESIDENT_CHECK_DELAY = 1500;

    /**
     * SoundLib cuts the device ids it builds to this many characters.
     */
    public static final int MAX_DEVICE_ID_STRING_LENGTH = 32;

    public static final boolean LOG_TO_FILE = false;
    public static final Level LOG_LEVEL = Level.ALL;

}
