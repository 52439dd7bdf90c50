package com.galvadex.telefm.socialnetworks;

import android.text.TextUtils;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.util.date.DateUtils;

/**
 * Texts for sharing a program: the title is the program's name; the text adds the channel and
 * start time (left out for a program that is not in the schedule) and the link.
 */
public class TextConstructor {

    public static String title(Program program) {
        return program.name;
    }

    public static String text(Program program, String url) {
        StringBuilder text = new StringBuilder("«" + title(program) + "»");
        if (!program.isOffline()) {
            if (!TextUtils.isEmpty(program.channelTitle)) {
                text.append(", ").append(program.channelTitle);
            }
            text.append(", ").append(DateUtils.getCorrectedDate("d MMMM HH:mm", program.getStartsAt()));
        }
        if (!TextUtils.isEmpty(url)) {
            text.append("\n").append(url);
        }
        return text.toString();
    }
}
