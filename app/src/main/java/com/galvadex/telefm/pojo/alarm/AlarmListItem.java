/*
 * Wraps one row of an alarm list: a date header, a Program or a Premiere. Each constructor stores
 * one payload and sets the matching type, and the other payloads stay null. getStartTime gives
 * program and premiere rows a start in the same ×1000 scale, and returns 0 for headers and for
 * rows whose payload is null.
 */
package com.galvadex.telefm.pojo.alarm;

import android.text.TextUtils;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.premiere.Premiere;

public class AlarmListItem {

    public static final int HEADER_TYPE = 0;
    public static final int ITEM_PROGRAM = 1;
    public static final int ITEM_PREMIERE = 2;

    public String dateTitle;
    public Program program;
    public Premiere premiere;
    public int type;

    public AlarmListItem(String dateTitle) {
        this.dateTitle = dateTitle;
        type = HEADER_TYPE;
    }

    public AlarmListItem(Program program) {
        this.program = program;
        type = ITEM_PROGRAM;
    }

    public AlarmListItem(Premiere premiere) {
        this.premiere = premiere;
        type = ITEM_PREMIERE;
    }

    /**
     * Checks dateTitle rather than type, so a header built with a null or empty title reports
     * false.
     */
    public boolean isTitle() {
        return !TextUtils.isEmpty(dateTitle);
    }

    public long getStartTime() {
        if (type == ITEM_PROGRAM && program != null) {
            return program.getStartsAt();
        }

        if (type == ITEM_PREMIERE && premiere != null) {
            // Scales the premiere's start by 1000 to match Program.getStartsAt; a null timeStart
            // makes longValue throw.
            return premiere.timeStart.longValue() * 1000;
        }

        return 0;
    }
}
