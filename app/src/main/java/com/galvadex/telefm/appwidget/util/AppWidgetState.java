/*
 * Per-widget record pairing a widget id with a mode, STATE_PROGRAM or STATE_ALARM. The no-argument
 * constructor defaults the mode to STATE_PROGRAM.
 */
package com.galvadex.telefm.appwidget.util;

public class AppWidgetState {
    public static final int STATE_PROGRAM = 0;
    public static final int STATE_ALARM = 1;

    public AppWidgetState() {
        this.state = STATE_PROGRAM;
    }

    public AppWidgetState(int id, int state) {
        this.id = id;
        this.state = state;
    }

    public int id;
    public int state;
}
