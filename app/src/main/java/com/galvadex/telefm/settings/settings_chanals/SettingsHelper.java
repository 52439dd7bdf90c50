/*
 * Stores user settings in the app's private SharedPreferences file: the chosen channels, the
 * chosen category ids, and the audio, sync and icon flags. Channels are saved as one string. Each
 * record's fields are joined by ",,", and the records are joined by ";". An empty list is saved as
 * the marker "null_elements". getSavedChanals and getSavedDragChanals read that string back into
 * Chanal or DragChanal objects. getSavedChanals also accepts records whose fields are joined by a
 * single comma. saveChanals sends a broadcast, so anything listening for the settings action can
 * reload them.
 */
package com.galvadex.telefm.settings.settings_chanals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;

public class SettingsHelper {

    private static final String PREFS_NAME = "prefs_name_settings";
    private static final String PREF_SELECTED_CHANALS = "pref_selected_chanals";
    private static final String PREF_SELECTED_CHANAL_CATEGORIES = "pref_selected_chanal_categories";
    private static final String PREF_SELECTED_SYNK = "pref_selected_synk";
    private static final String PREF_SELECTED_AUDIO = "pref_selected_audio";
    private static final String PREF_NEED_NEW_CHANAL_ICONS = "pref_need_new_chanal_icons";
    private static final String DIVIDER = ";";
    private static final String SPACER = ",,";
    private static final String SPACER_OLD = ",";
    private static final int DEFAULT_CATEGORY = 12;


    /**
     * Parses the ";"-separated category ids and returns them sorted. An empty or missing value
     * splits into [""], which stays as the single element 0 and is then replaced by
     * DEFAULT_CATEGORY. For example, "3;1" gives [1, 3] and "" gives [12]. A piece that is not a
     * number throws NumberFormatException.
     */
    public static int[] getChanalCategories(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String loadedString = settings.getString(PREF_SELECTED_CHANAL_CATEGORIES, "");
        String[] splittedStrings = loadedString.split(DIVIDER);
        int[] temp = new int[splittedStrings.length];
        if (splittedStrings.length > 0 && !splittedStrings[0].equals(""))
            for (int i = 0; i < splittedStrings.length; i++) {
                temp[i] = Integer.parseInt(splittedStrings[i]);
            }
        Arrays.sort(temp);
        if (temp.length == 1 && temp[0] == 0) temp[0] = DEFAULT_CATEGORY;
        return temp;
    }

    public static void restoreChanalCategories(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(PREF_SELECTED_CHANAL_CATEGORIES);
        editor.apply();
    }

    /**
     * Writes each channel as id,,idCategory,,image,,name,,image_white,,userTitle and joins the
     * records with ";". For example, one channel gives "5,,2,,img,,News,,imgW,,". A missing or
     * empty userTitle is written as "".
     */
    public static void saveChanals(Context context, ArrayList<DragChanal> chanals) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        StringBuilder spacer = new StringBuilder("");

        for (DragChanal chanal : chanals) {
            spacer.append(chanal.id);
            spacer.append(SPACER);
            spacer.append(chanal.idCategory);
            spacer.append(SPACER);
            spacer.append(chanal.image);
            spacer.append(SPACER);
            spacer.append(chanal.name);
            spacer.append(SPACER);
            spacer.append(chanal.image_white);
            spacer.append(SPACER);
            if (TextUtils.isEmpty(chanal.userTitle))
                spacer.append("");
            else
                spacer.append(chanal.userTitle);
            spacer.append(DIVIDER);
        }
        // Removes the final ";". An empty list is saved as "null_elements" instead, so the readers
        // can tell it apart from a key that has never been written.
        if (spacer.length() > 0)
            spacer.setLength(spacer.length() - 1);
        else
            spacer.append("null_elements");
        editor.putString(PREF_SELECTED_CHANALS, spacer.toString());
        // apply() updates the values in memory at once and writes to disk in the background, so a
        // broadcast receiver that reads the settings already sees the new string.
        editor.apply();
        context.sendBroadcast(new Intent("com.galvadex.telefm.widget.TvizWidgetService.UPDATE_SETTINGS"));
    }

    /**
     * Returns null if nothing was ever saved ("errorerror" is only the default used to detect a
     * missing key). Returns an empty list for "null_elements" or for a stored string of two
     * characters or fewer.
     */
    public static ArrayList<Chanal> getSavedChanals(Context context) {
        ArrayList<Chanal> result = null;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String loadedString = settings.getString(PREF_SELECTED_CHANALS, "errorerror");
        if (loadedString.equals("null_elements"))
            result = new ArrayList<>();
        else {
            if (loadedString.equals("errorerror")) {
            } else {
                result = new ArrayList<>();
                if (loadedString.length() > 2) {
                    String tmpSpacer = SPACER_OLD;
                    // Joins fields with ",," if the string contains it anywhere, and with a single
                    // "," otherwise.
                    if (loadedString.contains(SPACER)) {
                        tmpSpacer = SPACER;
                    }
                    StringTokenizer chanalToken = new StringTokenizer(loadedString, DIVIDER);
                    while (chanalToken.hasMoreTokens()) {
                        // String.split drops trailing empty strings, so a record saved with an
                        // empty userTitle gives 5 fields and is read by the 5-field branch.
                        String[] chanalData = chanalToken.nextToken().split(tmpSpacer);
                        Chanal tmpChanal = null;
                        // Each branch builds the Chanal from a different number of fields. The
                        // 4-field branch reuses field 2 for the fourth constructor argument.
                        // Records with fewer than 4 fields use a different constructor and keep
                        // only the id and category. Records with more than 6 fields are skipped.
                        if (chanalData.length == 6) {
                            tmpChanal = new Chanal(Integer.parseInt(chanalData[0]), chanalData[3], chanalData[2], chanalData[4],
                                    1, Integer.parseInt(chanalData[1]), 0);
                            if (TextUtils.isEmpty(chanalData[5])) {
                                tmpChanal.userTitle = "";
                            }else if ("null".equalsIgnoreCase(chanalData[5])) {
                                tmpChanal.userTitle = "";
                            } else
                                tmpChanal.userTitle = chanalData[5];
                        } else if (chanalData.length == 5)
                            tmpChanal = new Chanal(Integer.parseInt(chanalData[0]), chanalData[3], chanalData[2], chanalData[4],
                                    1, Integer.parseInt(chanalData[1]), 0);
                        else if (chanalData.length == 4) {
                            tmpChanal = new Chanal(Integer.parseInt(chanalData[0]), chanalData[3], chanalData[2], chanalData[2],
                                    1, Integer.parseInt(chanalData[1]), 0);
                        } else if (chanalData.length < 4) {
                            tmpChanal = new Chanal(Integer.parseInt(chanalData[0]), "", "",
                                    1, Integer.parseInt(chanalData[1]), 0, false);
                        }
                        if (tmpChanal != null)
                            result.add(tmpChanal);
                    }
                }
            }
        }
        return result;
    }

    public static void restoreSavedChanals(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(PREF_SELECTED_CHANALS);
        editor.apply();
    }

    /**
     * Returns null if nothing was saved and an empty list for "null_elements". Only the ",," field
     * separator is accepted. Every channel read back is marked selected, because the stored list
     * holds only chosen channels.
     */
    public static ArrayList<DragChanal> getSavedDragChanals(Context context) {
        ArrayList<DragChanal> result = null;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String loadedString = settings.getString(PREF_SELECTED_CHANALS, "errorerror");
        if (loadedString.equals("null_elements"))
            result = new ArrayList<>();
        else {
            if (loadedString.equals("errorerror")) {
            } else {
                result = new ArrayList<>();
                try {
                    if (loadedString.length() > 2) {
                        StringTokenizer chanalToken = new StringTokenizer(loadedString, DIVIDER);
                        while (chanalToken.hasMoreTokens()) {
                            String[] chanalData = chanalToken.nextToken().split(SPACER);
                            DragChanal tmpChanal;
                            if (chanalData.length == 6) {
                                tmpChanal = new DragChanal(Integer.parseInt(chanalData[0]), Integer.parseInt(chanalData[1]), chanalData[2], chanalData[3], chanalData[4]);
                                if (TextUtils.isEmpty(chanalData[5])) {
                                    tmpChanal.userTitle = "";
                                } else if ("null".equalsIgnoreCase(chanalData[5])) {
                                    tmpChanal.userTitle = "";
                                } else {
                                    tmpChanal.userTitle = chanalData[5];
                                }
                            } else if (chanalData.length == 5)
                                tmpChanal = new DragChanal(Integer.parseInt(chanalData[0]), Integer.parseInt(chanalData[1]), chanalData[2], chanalData[3], chanalData[4]);
                            else {
                                // Records with fewer than 5 fields reuse the image in field 2 as
                                // the fifth constructor argument.
                                tmpChanal = new DragChanal(Integer.parseInt(chanalData[0]), Integer.parseInt(chanalData[1]), chanalData[2], chanalData[3], chanalData[2]);
                            }
                            tmpChanal.isSelected = true;
                            result.add(tmpChanal);
                        }
                    }
                }catch (Exception e) {
                    // Any parse error, such as a non-numeric id or too few fields, empties the
                    // whole result, so a partly read list is never returned.
                    result.clear();
                }
            }
        }
        return result;
    }

    public static void saveAudioSettings(Context context, int selectedAudioOut) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREF_SELECTED_AUDIO, selectedAudioOut);
        editor.apply();
    }

    public static int getAudioSettings(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Returns 3 if no audio setting was saved, and 0 if there is no Context.
            return settings.getInt(PREF_SELECTED_AUDIO, 3);
        } else {
            return 0;
        }
    }

    public static void saveSynkSettings(Context context, boolean isSynk) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREF_SELECTED_SYNK, isSynk);
        editor.apply();
    }

    public static boolean getSynkSettings(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Sync counts as on until it is saved otherwise.
        return settings.getBoolean(PREF_SELECTED_SYNK, true);
    }

    public static boolean isNeedNewChanalIcons(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The flag reads true until setNeedNewChanalIcons writes false. Nothing in this class sets
        // it back to true.
        return settings.getBoolean(PREF_NEED_NEW_CHANAL_ICONS, true);
    }

    public static void setNeedNewChanalIcons(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(PREF_NEED_NEW_CHANAL_ICONS, false).apply();
    }

}
