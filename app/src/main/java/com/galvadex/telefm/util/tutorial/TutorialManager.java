/*
 * Records which tutorials have been shown in a private SharedPreferences file, keyed by tag
 * strings such as the public constants. Each tag holds an int flag that is 0 until the tutorial is
 * marked fired and 1 afterwards. Boolean "first intent" flags live under the tag with a suffix,
 * and one string key holds the last session id. Callers ask isHasToBeShown, then call
 * tutorialWasFired or noNeedToFire to stop later showings. Every write uses commit, so the value
 * is stored before the method returns.
 */
package com.galvadex.telefm.util.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

public class TutorialManager {

    private static final String TUTORIAL_SETTINGS = "tutorial_settings";
    private Context context;


    /**
     * A tag that was never written reads back as VALUE_NEVER_FIRE, because that is the getInt
     * default in isHasToBeShown.
     */
    private static final int VALUE_NEVER_FIRE = 0;
    private static final int VALUE_FIRED = 1;


    public static final String TUTORIAL_DELETE_CHANNEL = "TUTORIAL_DELETE_CHANNEL";
    public static final String TUTORIAL_ALARM = "TUTORIAL_ALARM";
    public static final String TUTORIAL_SORT_CHANNEL = "TUTORIAL_SORT_CHANNEL";
    public static final String TUTORIAL_ACR = "TUTORIAL_ACR";
    public static final String TUTORIAL_NOTIFICATION_INLINE = "TUTORIAL_NOTIFICATION_INLINE";
    public static final String TUTORIAL_NOTIFICATION_INLINE_SESSION_V2_VALUE = "TUTORIAL_NOTIFICATION_INLINE_SESSION_V2_VALUE";
    public static final String TUTORIAL_NOTIFICATION_INLINE_SESSION_1_VALUE = "TUTORIAL_NOTIFICATION_INLINE_SESSION_1";
    public static final String TUTORIAL_NOTIFICATION_INLINE_SESSION_2_VALUE = "TUTORIAL_NOTIFICATION_INLINE_SESSION_2";
    public static final String TUTORIAL_NOTIFICATION_INLINE_SESSION_3_VALUE = "TUTORIAL_NOTIFICATION_INLINE_SESSION_3";

    public static final String TUTORIAL_NAME_CHANNEL = "TUTORIAL_NAME_CHANNEL";
    public static final String TUTORIAL_SETTINGS_THEME = "TUTORIAL_SETTINGS_THEME";
    public static final String TUTORIAL_SETTINGS_BUTTON = "TUTORIAL_SETTINGS_BUTTON";
    public static final String TUTORIAL_SETTINGS_LIGHTTYPE = "TUTORIAL_SETTINGS_LIGHTTYPE";
    public static final String TUTORIAL_CHANNEL_PAGE = "TUTORIAL_MENU_LIST";
    public static final String TUTORIAL_MENU_ADD = "TUTORIAL_MENU_ADD";


    /**
     * These are milliseconds. 7*24*60*60*1000 = 604,800,000 ms is seven days, and 1*24*60*60*1000
     * = 86,400,000 ms is one day. Both fit in an int.
     */
    public static int TIME_AFTER_INSTALL_LIMIT_FOR_INLINE = 7*24*60*60*1000;
    public static int TIME_AFTER_INSTALL_LIMIT_FOR_CHANNELS_PAGE = 1*24*60*60*1000;
    public static int TIME_AFTER_INSTALL_LIMIT_FOR_SETTINGS_PAGE = 1*24*60*60*1000;

    /**
     * This is a count of sessions, not a duration, unlike the values around it.
     */
    public static int SESSION_NUMBER_LIMIT_FOR_INLINE_TUTORIAL = 5;
    public static int TIME_AFTER_THEME_TUTORIAL_WAS_SHOWN = 1*24*60*60*1000;

    /**
     * One fixed key holds the session id, so only one session value is stored, whatever the tag.
     */
    public static final String TUTORIAL_NOTIFICATION_INLINE_SESSION_KEY = "TUTORIAL_NOTIFICATION_INLINE_SESSION";


    public TutorialManager(Context context) {
        this.context = context;
    }

    public void tutorialWasFired(String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TUTORIAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(tag, VALUE_FIRED).commit();
    }

    /**
     * Stores the same value as tutorialWasFired, so isHasToBeShown returns false for the tag
     * afterwards.
     */
    public void noNeedToFire(String tag){
        tutorialWasFired(tag);
    }


    /**
     * Writes 0 instead of removing the key, so isHasToBeShown returns true again for this tag.
     */
    public void resetTutorial(String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TUTORIAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(tag, VALUE_NEVER_FIRE).commit();
    }

    public boolean isHasToBeShown(String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TUTORIAL_SETTINGS, Context.MODE_PRIVATE);
        int value = sharedPreferences.getInt(tag, VALUE_NEVER_FIRE);

        return value == VALUE_NEVER_FIRE;
    }
    /**
     * The key is the tag with "_TUTORIAL_FIRST_INTENT" appended, for example
     * "TUTORIAL_ALARM_TUTORIAL_FIRST_INTENT". It reads false until setFirstIntent is called.
     */
    public boolean isFirstIntentHasBeenDone(String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TUTORIAL_SETTINGS, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(tag +"_TUTORIAL_FIRST_INTENT", false);
    }

    public void setFirstIntent(String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TUTORIAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(tag +"_TUTORIAL_FIRST_INTENT", true).commit();
    }

    public void resetFirstIntent(String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TUTORIAL_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(tag +"_TUTORIAL_FIRST_INTENT", false).commit();
    }

    /**
     * Returns true only when a session was stored earlier and differs from the given one. Before
     * the first setSession the stored value is null, so the first session is never reported as
     * new. For example, with "a" stored, passing "b" gives true and passing "a" gives false.
     */
    public boolean isNewSession(String session){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TUTORIAL_SETTINGS, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(TUTORIAL_NOTIFICATION_INLINE_SESSION_KEY, null);
        if(value == null) return false;
        if(value.equals(session)) return false;
        return true;
    }

    public void setSession(String session){
        SharedPreferences sharedPreferences = context.getSharedPreferences(TUTORIAL_SETTINGS, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(TUTORIAL_NOTIFICATION_INLINE_SESSION_KEY, session).commit();
    }


}
