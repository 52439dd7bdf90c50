package com.galvadex.telefm.socialnetworks;

import android.text.TextUtils;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.util.date.DateUtils;

/**
 * The line under a shared program's name: its channel and start time; empty for a program that
 * is not in the schedule.
 */
public class SocialShareDescription {

    public static String get(Program program) {
        if (program.isOffline()) {
            return "";
        }
        String time = DateUtils.getCorrectedDate("d MMMM HH:mm", program.getStartsAt());
        return TextUtils.isEmpty(program.channelTitle) ? time : program.channelTitle + ", " + time;
    }
}
