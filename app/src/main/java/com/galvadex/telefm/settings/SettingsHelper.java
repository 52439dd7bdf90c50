/*
 * Static helpers that store settings-screen choices in one private SharedPreferences file and read
 * them back. Category ids are stored as one ';'-joined string. Chosen channels are stored as
 * ';'-separated records whose fields are joined by ',,', and getSavedChanals also reads an older
 * ','-separated form. Audio mode and the sync flag are plain int and boolean values. Every write
 * uses commit(), so it finishes before the method returns, and the restore methods remove a key so
 * that the next read falls back to its default.
 */
package com.galvadex.telefm.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;

public class SettingsHelper {

    /**
     * Returned by getChanalCategories when nothing, or only 0, is stored.
     */
    private static final int DEFAULT_CATEGORY = 12;

    private static final String PREFS_NAME = "prefs_name_settings";
    private static final String PREF_SELECTED_CHANAL_CATEGORIES = "pref_selected_chanal_categories";
    private static final String PREF_SELECTED_CHANALS = "pref_selected_chanals";
    private static final String PREF_SELECTED_AUDIO = "pref_selected_audio";
    private static final String PREF_SELECTED_SYNK = "pref_selected_synk";
    private static final String DIVIDER = ";";
    private static final String SPACER = ",,";
    /**
     * Field separator of the older channel record form, used only when ',,' is absent from the
     * stored string.
     */
    private static final String SPACER_OLD = ",";

    /**
     * An empty array writes nothing and leaves the previous value in place. Example: [4, 12] is
     * stored as "4;12".
     */
    public static void saveChanalCategories(Context context, int[] ids) {
        if (ids.length < 1) return;

        StringBuilder sb = new StringBuilder();

        for (int id : ids) {
            sb.append(id).append(DIVIDER);
        }
        sb.setLength(sb.length() - 1); // remove last DIVIDER

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SELECTED_CHANAL_CATEGORIES, sb.toString());
        editor.commit();
    }

    /**
     * Parses the stored ids and returns them sorted ascending. With no value stored, the empty
     * string splits into one empty part, the array stays [0], and that single 0 becomes
     * DEFAULT_CATEGORY, so the result is [12]; a stored "0" gives the same result. A non-numeric
     * part throws NumberFormatException.
     */
    public static int[] getChanalCategories(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String chanalCategoriesString = prefs.getString(PREF_SELECTED_CHANAL_CATEGORIES, "");
        String[] array = chanalCategoriesString.split(DIVIDER);
        int[] out = new int[array.length];
        if (array.length > 0 && !array[0].equals("")) {
            for (int i = 0; i < array.length; i++) {
                out[i] = Integer.parseInt(array[i]);
            }
        }
        Arrays.sort(out);
        if (out.length == 1 && out[0] == 0) out[0] = DEFAULT_CATEGORY;
        return out;
    }

    /**
     * Сбрасывает сохранение настроек телеканалов
     *
     * @param context
     */
    public static void restoreChanalCategories(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // After this removal getChanalCategories returns [12].
        editor.remove(PREF_SELECTED_CHANAL_CATEGORIES);
        editor.commit();
    }

    /**
     * Writes every given channel, selected or not, as an "id,,idCategory,,image,,name" record,
     * with records joined by ';'; e.g. id 5, category 12, image "u" and name "N" give
     * "5,,12,,u,,N". The values must not contain ';' or ',,', or they split into the wrong fields
     * when read back. An empty list stores an empty string.
     */
    public static void saveChanals(Context context, ArrayList<DragChanal> chanals) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        StringBuilder sb = new StringBuilder();
        for (DragChanal chanal : chanals) {
            sb.append(chanal.id).append(SPACER).append(chanal.idCategory).append(SPACER).append(chanal.image)
                    .append(SPACER).append(chanal.name)
                    .append(DIVIDER);
        }

        if (sb.length() > 0) sb.setLength(sb.length() - 1);

        editor.putString(PREF_SELECTED_CHANALS, sb.toString());
        editor.commit();
    }

    public static ArrayList<Chanal> getSavedChanals(Context context) {
        ArrayList<Chanal> chanals = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String chanalsString = sharedPreferences.getString(PREF_SELECTED_CHANALS, "");
        // A stored string of two characters or fewer counts as nothing saved.
        if (chanalsString.length() > 2) {
            // The separator is chosen once for the whole string, so a single ',,' anywhere makes
            // every record parse in the new form.
            String separator = chanalsString.contains(SPACER) ? SPACER : SPACER_OLD;
            StringTokenizer tokenizer = new StringTokenizer(chanalsString, DIVIDER);
            while (tokenizer.hasMoreTokens()) {
                String[] out = tokenizer.nextToken().split(separator);
                // Only the id and category fields are read; the other constructor arguments are
                // fixed values.
                Chanal chanal = new Chanal(Integer.parseInt(out[0]), "", "", 1, Integer.parseInt(out[1]), 0, false);
                chanals.add(chanal);
            }
        }
        return chanals;
    }

    public static void restoreSavedChanals(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PREF_SELECTED_CHANALS);
        editor.commit();
    }

    /**
     * Reads only the ',,' form and marks each restored channel as selected. Any failure, such as a
     * record with fewer than four parts or a non-numeric id, empties the whole result instead of
     * returning part of it.
     */
    public static ArrayList<DragChanal> getSavedDragChanals(Context context) {
        ArrayList<DragChanal> chanals = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        try {
            String chanalsString = sharedPreferences.getString(PREF_SELECTED_CHANALS, "");
            if (chanalsString.length() > 2) {
                // StringTokenizer skips empty tokens, so consecutive ';' produce no empty record.
                StringTokenizer tokenizer = new StringTokenizer(chanalsString, DIVIDER);
                while (tokenizer.hasMoreTokens()) {
                    String[] out = tokenizer.nextToken().split(SPACER);
                    DragChanal dragChanal = new DragChanal(Integer.parseInt(out[0]), Integer.parseInt(out[1]), out[2], out[3]);

                    dragChanal.isSelected = true;

                    chanals.add(dragChanal);
                }
            }
        } catch (Exception e) {
            chanals.clear();
        }

        return chanals;
    }

    public static void saveAudioSettings(Context context, int selection) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_SELECTED_AUDIO, selection);
        editor.commit();
    }

    /**
     * A null context yields 0; otherwise the result is the stored value, or 3 when none was saved.
     */
    public static int getAudioSettings(Context context) {
        int audioMode = 0;

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            audioMode = prefs.getInt(PREF_SELECTED_AUDIO, 3);
        }

        return audioMode;
    }

    public static void saveSynkSettings(Context context, boolean isSynk) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_SELECTED_SYNK, isSynk);
        editor.commit();
    }

    /**
     * Sync defaults to true when it was never saved.
     */
    public static boolean getSynkSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_SELECTED_SYNK, true);
    }
}
