// Stands in for com.flurry.android.FlurryAgent (the served Flurry 12.x+ has no onStartSession(Context, String)):
// sessions and events are written to the log only.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d("FlurryAgent", "session start " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d("FlurryAgent", "session end " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.d("FlurryAgent", eventName + " " + parameters);
    }
}
