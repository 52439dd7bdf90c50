/*
 * Decides which theme and font-size style the app's screens use. The user's setting (default or
 * dark) is stored as a string in the "tviz" preferences. When the setting is dark, an optional
 * daily schedule from ThemeSchedulePreference limits it to a time window, and the result is the
 * effective theme in currentTheme. The font size index comes from an injected IntPreference. A
 * single lazily created instance holds this state: callers change the setting or re-check the
 * schedule and font through updateTheme, then read style resource ids for activities, dialogs and
 * the schedule screen.
 */
package com.galvadex.telefm.util.themes;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.pojo.themeschedule.ThemeSchedule;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.ThemeSchedulePreference;

import timber.log.Timber;

public class AppTheme {

    public static final int THEME_DEFAULT = 0;
    public static final int THEME_DARK = 1;

    /**
     * Application context, used for the preferences file and dimension lookups, so no activity is
     * held.
     */
    private Context context;
    private IntPreference fontSizePreference;
    private ThemeSchedulePreference themeSchedulePreference;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance.
     */
    private static volatile AppTheme mInstance;
    /**
     * The user's chosen theme as persisted; currentTheme below is what is actually shown.
     */
    private int currentThemeSettings = THEME_DEFAULT;
    private int currentTheme = THEME_DEFAULT;
    /**
     * Font size index, 0 to 3 with 1 as the middle size; replaced from the preference in the
     * constructor.
     */
    private int currentFontSize = 1;

    private static final String THEME_KEY = "app_theme_key";

    /**
     * Requires TvizApp and its component to be ready, because the constructor reads both
     * preferences and computes the effective theme right away.
     */
    private AppTheme() {
        context = TvizApp.getApp().getApplicationContext();
        themeSchedulePreference = TvizApp.getApp().getComponent().getThemeScheduleData();
        fontSizePreference = TvizApp.getApp().getComponent().getFontSizePreference();

        currentFontSize = fontSizePreference.get();
        currentThemeSettings = getCurrentThemeSettingFromPrefs();
        setupCurrentTheme();
    }

    /**
     * Double-checked locking: on the fast path the local copy reads the volatile field only once,
     * and the second null check under the lock stops two threads from both constructing an
     * instance.
     */
    public static AppTheme getInstance() {
        AppTheme localInstance = mInstance;
        if (localInstance == null) {
            synchronized (AppTheme.class) {
                localInstance = mInstance;
                if (localInstance == null) {
                    mInstance = localInstance = new AppTheme();
                }
            }
        }
        return localInstance;
    }

    /**
     * Recomputes currentTheme from the setting, the schedule and the clock, and returns it. A
     * window whose finish is not after its start wraps past midnight. For 22:00 to 06:00, start is
     * 79200 s and finish is 21600 s, which becomes 108000. At 03:00 the 10800 s since day start is
     * below 108000 - 86400, so the window starts yesterday and 03:00 falls inside it; at 12:00 it
     * does not. The bounds are strict, and equal start and finish give a 24-hour window.
     */
    private int setupCurrentTheme() {
        if (currentThemeSettings == THEME_DARK) {
            ThemeSchedule schedule = themeSchedulePreference.get();
            if (schedule.active) {
                int scheduleTimeStartSeconds = schedule.startHours * 60 * 60 + schedule.startMinutes * 60;
                int scheduleTimeFinishSeconds = schedule.finishHours * 60 * 60 + schedule.finishMinutes * 60;
                int dailySeconds = scheduleTimeFinishSeconds - scheduleTimeStartSeconds;
                if (dailySeconds <= 0) {
                    scheduleTimeFinishSeconds += 86400;
                }

                // Both values are in whole seconds; the day start is whatever DateUtils computes
                // for the current time.
                long curTimeSeconds = (DateUtils.getCurrentTime() / 1000L);
                long curDayStartSeconds = (DateUtils.getCorrectedDate_StartOfADayLongLikeServer(DateUtils.getCurrentTime()) / 1000L);
                // Before the finish of a window that began yesterday, anchor the window at yesterday's start.
                if (curTimeSeconds - curDayStartSeconds < scheduleTimeFinishSeconds - 86400) {
                    curDayStartSeconds -= 86400;
                }

                if (curTimeSeconds > (scheduleTimeStartSeconds + curDayStartSeconds) && curTimeSeconds < (scheduleTimeFinishSeconds + curDayStartSeconds)) {
                    currentTheme = THEME_DARK;
                } else {
                    currentTheme = THEME_DEFAULT;
                }
            } else {
                // With the schedule off, a dark setting means dark at every hour.
                currentTheme = THEME_DARK;
            }
        } else {
            currentTheme = THEME_DEFAULT;
        }
        // при активном расписании currentTheme может отличаться от currentThemeSettings
        return currentTheme;
    }

    /**
     * A missing or unrecognised stored string gives THEME_DEFAULT through getThemeCode.
     */
    private int getCurrentThemeSettingFromPrefs() {
        SharedPreferences prefs = context.getSharedPreferences("tviz", Context.MODE_PRIVATE);
        String theme = prefs.getString(THEME_KEY, null);
        return getThemeCode(theme);
    }

    private void saveThemeSettingToPrefs() {
        SharedPreferences prefs = context.getSharedPreferences("tviz", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, so the setting is stored by the time
        // this returns.
        prefs.edit().putString(THEME_KEY, getThemeString(currentThemeSettings)).commit();
    }

    /**
     * Compares with the user's setting, not with the effective theme.
     */
    public boolean isNewThemeSetting(int theme) {
        return (theme != currentThemeSettings);
    }

    public boolean isNewTheme(int theme) {
        return (theme != currentTheme);
    }

    /**
     * Null, and any string other than "default" or "dark", map to THEME_DEFAULT.
     */
    public static int getThemeCode(String theme) {
        int code = THEME_DEFAULT;
        if (theme != null) {
            switch (theme) {
                case "default":
                    code = THEME_DEFAULT;
                    break;
                case "dark":
                    code = THEME_DARK;
                    break;
            }
        }
        return code;
    }

    /**
     * Inverse of getThemeCode; an unknown code is written as "default", so it reads back as
     * THEME_DEFAULT.
     */
    public static String getThemeString(int theme) {
        String res = "default";
        switch (theme) {
            case THEME_DEFAULT:
                res = "default";
                break;
            case THEME_DARK:
                res = "dark";
                break;
        }
        return res;
    }

    /**
     * Only a different setting is persisted and re-evaluated; passing the current one returns the
     * cached effective theme without checking the clock again.
     */
    public int setupThemeSetting(int theme) {
        if (currentThemeSettings != theme) {
            currentThemeSettings = theme;
            saveThemeSettingToPrefs();
            setupCurrentTheme();
        }
        return currentTheme;
    }

    public boolean isDarkThemeIsSet() {
        return (currentTheme == THEME_DARK);
    }

    public boolean isDarkThemeSettingIsSet() {
        return (currentThemeSettings == THEME_DARK);
    }

    public int getCurrentTheme() {
        return currentTheme;
    }

    /**
     * True when the effective theme or the font size changed, which tells the caller its styles
     * are out of date. Both checks run on every call, so a font change is picked up even when the
     * theme stays the same.
     */
    public boolean updateTheme(int theme) {
        int curTheme = getCurrentTheme();
        int newTheme = setupThemeSetting(theme);
        boolean isChanged = updateFont();
        return (curTheme != newTheme || isChanged);
    }

    /**
     * Keeps the setting and only re-runs the schedule check, so a window that opened or closed
     * since the last call is reported.
     */
    public boolean updateTheme() {
        int curTheme = getCurrentTheme();
        int newTheme = setupCurrentTheme();
        boolean isChanged = updateFont();
        return (curTheme != newTheme || isChanged);
    }

    /**
     * Copies the font size preference into currentFontSize; after that, repeat calls return false
     * until the preference changes again.
     */
    private boolean updateFont() {
        boolean isChanged = false;
        int newFontSize = fontSizePreference.get();
        Timber.d("DBGFONT AppTheme  updateFont() newFontSize = " + newFontSize + "; currentFontSize " + currentFontSize);
        if (currentFontSize != newFontSize) {
            isChanged = true;
            currentFontSize = newFontSize;
        }
        return isChanged;
    }

    /**
     * Maps the effective theme and font size to an activity style. Sizes outside 0 to 3 fall back
     * to the size-1 style in both branches: the dark branch keeps its initial value and the light
     * chain ends with it.
     */
    public int getActivityTheme() {

        int scheduleTheme = R.style.AppThemeDark;
        if (currentTheme == THEME_DARK) {
            if (currentFontSize == 0) {
                scheduleTheme = R.style.BaseAppThemeDark_m;
            } else if (currentFontSize == 1) {
                scheduleTheme = R.style.AppThemeDark;
            } else if (currentFontSize == 2) {
                scheduleTheme = R.style.BaseAppThemeDark_p;
            } else if (currentFontSize == 3) {
                scheduleTheme = R.style.BaseAppThemeDark_pp;
            }
        } else {
            scheduleTheme = currentFontSize == 0 ? R.style.BaseAppThemeLight_m :
                    currentFontSize == 1 ? R.style.AppThemeLight :
                            currentFontSize == 2 ? R.style.BaseAppThemeLight_p :
                                    currentFontSize == 3 ? R.style.BaseAppThemeLight_pp :
                                            R.style.AppThemeLight;
        }
        return scheduleTheme;
    }

    /**
     * Uses the passed index rather than currentFontSize; getDimension returns pixels for the
     * current display, and an unknown index gets text_size_16.
     */
    public float getRegularTextSize(int fontSizePreference) {
        return fontSizePreference == 0 ? context.getResources().getDimension(R.dimen.text_size_16_corr_size_m) :
                fontSizePreference == 1 ? context.getResources().getDimension(R.dimen.text_size_16) :
                        fontSizePreference == 2 ? context.getResources().getDimension(R.dimen.text_size_16_corr_size_p) :
                                fontSizePreference == 3 ? context.getResources().getDimension(R.dimen.text_size_16_corr_size_pp) :
                                        context.getResources().getDimension(R.dimen.text_size_16);
    }

    /**
     * Same size mapping as getActivityTheme, but for dialog styles.
     */
    public int getCurrentDialogTheme() {
        int dialogTheme = R.style.TvizDialogDarkTheme;
        if (currentTheme == THEME_DARK) {
            if (currentFontSize == 0) {
                dialogTheme = R.style.TvizDialogDarkTheme_m;
            } else if (currentFontSize == 1) {
                dialogTheme = R.style.TvizDialogDarkTheme;
            } else if (currentFontSize == 2) {
                dialogTheme = R.style.TvizDialogDarkTheme_p;
            } else if (currentFontSize == 3) {
                dialogTheme = R.style.TvizDialogDarkTheme_pp;
            }
        } else {
            dialogTheme = currentFontSize == 0 ? R.style.TvizDialogLightTheme_m :
                    currentFontSize == 1 ? R.style.TvizDialogLightTheme :
                            currentFontSize == 2 ? R.style.TvizDialogLightTheme_p :
                                    currentFontSize == 3 ? R.style.TvizDialogLightTheme_pp :
                                            R.style.TvizDialogLightTheme;
        }
        return dialogTheme;
    }

    /**
     * Same mapping again, for the channel schedule screen's styles.
     */
    public int getScheduleActivityTheme() {

        int scheduleTheme = R.style.ChannelScheduleThemeDark;
        if (currentTheme == THEME_DARK) {
            if (currentFontSize == 0) {
                scheduleTheme = R.style.ChannelScheduleThemeDark_m;
            } else if (currentFontSize == 1) {
                scheduleTheme = R.style.ChannelScheduleThemeDark;
            } else if (currentFontSize == 2) {
                scheduleTheme = R.style.ChannelScheduleThemeDark_p;
            } else if (currentFontSize == 3) {
                scheduleTheme = R.style.ChannelScheduleThemeDark_pp;
            }
        } else {
            scheduleTheme = currentFontSize == 0 ? R.style.ChannelScheduleThemeLight_m :
                    currentFontSize == 1 ? R.style.ChannelScheduleThemeLight :
                            currentFontSize == 2 ? R.style.ChannelScheduleThemeLight_p :
                                    currentFontSize == 3 ? R.style.ChannelScheduleThemeLight_pp :
                                            R.style.ChannelScheduleThemeLight;
        }
        return scheduleTheme;
    }


}
