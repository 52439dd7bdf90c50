package com.galvadex.telefm.appindex;

import android.content.Context;

import timber.log.Timber;

/**
 * Describes the screen the user is looking at for app indexing: setAction picks the screen
 * (0 schedule, 1 popular, 2 a channel's schedule, 3 a program card), the setters name what it
 * shows, prepare builds the description, and start/stop open and close the viewing.
 * No indexing service is reached here: the viewing is only recorded and logged.
 */
public class AppIndexingHelper {
    private final Context context;
    private int action;
    private int channelId;
    private String channelName;
    private int programId;
    private String programName;
    private String description;
    private boolean hasBeenStarted = false;

    public AppIndexingHelper(Context context) {
        this.context = context;
    }

    public AppIndexingHelper setAction(int action) {
        this.action = action;
        return this;
    }

    public AppIndexingHelper setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public AppIndexingHelper setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public AppIndexingHelper setProgramId(int programId) {
        this.programId = programId;
        return this;
    }

    public AppIndexingHelper setProgramName(String programName) {
        this.programName = programName;
        return this;
    }

    public void prepare() {
        switch (action) {
            case 2:
                description = "channel " + channelId + " " + channelName;
                break;
            case 3:
                description = "program " + programId + " " + programName + " (" + channelName + ")";
                break;
            default:
                description = "screen " + action;
                break;
        }
    }

    public void start() {
        hasBeenStarted = true;
        Timber.d("AppIndexingHelper start: " + context.getPackageName() + " " + description);
    }

    public void stop() {
        hasBeenStarted = false;
        Timber.d("AppIndexingHelper stop: " + context.getPackageName() + " " + description);
    }

    public boolean isHasBeenStarted() {
        return hasBeenStarted;
    }
}
