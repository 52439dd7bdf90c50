package com.galvadex.telefm.socialnetworks;

import android.text.TextUtils;

import com.galvadex.telefm.pojo.Program;

/**
 * Texts for sharing a program: the title is the program's name; the text adds the channel and
 * start time (SocialShareDescription, empty for a program that is not in the schedule) and the link.
 */
public class TextConstructor {

    public static String title(Program program) {
        return program.name;
    }

    public static String text(Program program, String url) {
        StringBuilder text = new StringBuilder("«" + title(program) + "»");
        String description = SocialShareDescription.get(program);
        if (!TextUtils.isEmpty(description)) {
            text.append(", ").append(description);
        }
        if (!TextUtils.isEmpty(url)) {
            text.append("\n").append(url);
        }
        return text.toString();
    }
}
