package com.galvadex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.galvadex.backend.ChannelSound;
import com.galvadex.telefm.database.dictionaries.DictionariesSQLiteHelper;
import com.octo.android.robospice.SpiceService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * What the system does for the app under Robolectric, which does not run services by itself: the
 * RoboSpice services of the manifest answer the app's bindService, the services the app starts are run,
 * the activities it starts are created as the system would, and a person's taps reach the views.
 */
public final class Host {

    /** The activities this host started and has not closed yet, oldest first. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** The permission questions answered. */
    private static final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    /** The services the app started that run, by class: the system keeps one instance of each. */
    private static final Map<String, ServiceController<?>> running = new HashMap<>();

    /** The id of the next start: the system numbers the starts that a service gets. */
    private static int startId = 1;

    /** The application whose RoboSpice services answer bindService. */
    private static Application bound;

    private Host() {
    }

    /** Makes each RoboSpice service of the manifest answer bindService with its own binder. */
    public static void bindSpiceServices() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        if (application == bound) return;
        bound = application;
        ServiceInfo[] services = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            Class<?> type;
            try {
                type = Class.forName(info.name);
            } catch (ClassNotFoundException e) {
                continue; // a part not in the build yet
            }
            if (!SpiceService.class.isAssignableFrom(type)) continue;
            @SuppressWarnings("unchecked")
            Class<? extends Service> service = (Class<? extends Service>) type;
            bindService(service);
        }
    }

    /** Lets the main looper (its clock moving on with the time waited), the app's threads and the services it starts run for about the given time. */
    public static void settle(long millis) {
        Application application = RuntimeEnvironment.getApplication();
        running.values().removeIf(service -> service.get().getApplication() != application); // went with an earlier test's application
        // in small steps, as a phone's main thread takes what the app's threads post to it without delay
        for (long waited = 0; waited <= millis; waited += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) scroll(WindowManagerGlobal.getInstance().getRootView(window));
            destroyStopped(application);
            for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; ) {
                runService(intent);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Moves the views' scrolls on with the clock, as a phone's frames do when they draw them (Robolectric draws none). */
    private static void scroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Gives the start to the running instance of its service, or creates one as the system does when none runs. */
    private static void runService(Intent intent) {
        if (intent.getComponent() == null) return; // another app's service (bound by package), not on this host
        ServiceController<?> service = running.get(intent.getComponent().getClassName());
        if (service != null) {
            service.withIntent(intent).startCommand(0, startId++);
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            running.put(type.getName(), Robolectric.buildService(type, intent).create().startCommand(0, startId++));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the services that stopped themselves or that the app stopped, as the system does: their next start creates a new one. */
    private static void destroyStopped(Application application) {
        List<String> stopped = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(application).getNextStoppedService()) != null; ) {
            if (intent.getComponent() != null) stopped.add(intent.getComponent().getClassName());
        }
        running.forEach((type, service) -> {
            if (shadowOf(service.get()).isStoppedBySelf()) stopped.add(type);
        });
        for (String type : stopped) {
            ServiceController<?> service = running.remove(type);
            if (service != null) service.destroy();
        }
    }

    /**
     * Taps the view that shows the text (or "#name": the view whose id is R.id.name), as a touch does: the deepest view
     * there that takes clicks, the text's own or the nearest of its parents; a text that begins with "~" is long-pressed
     * instead. Then lets the app run. A person reaches what is on screen first, else a view of the shown page that is
     * scrolled into view first; a dialog in front is looked in first, newest first.
     */
    public static void tap(Activity activity, String text) {
        boolean longPress = text.startsWith("~");
        View view = reachable(activity, longPress ? text.substring(1) : text);
        if (longPress) {
            while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performLongClick();
        } else {
            while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
        }
        settle(2000);
    }

    private static View reachable(Activity activity, String text) {
        List<View> windows = new ArrayList<>();
        for (Dialog dialog : dialogs()) windows.add(0, dialog.getWindow().getDecorView());
        windows.add(activity.getWindow().getDecorView());
        for (boolean onScreen : new boolean[] {true, false}) {
            for (View window : windows) {
                View view = find(window, text, onScreen);
                if (view == null) continue;
                if (!onScreen) {
                    view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                    settle(500);
                }
                return view;
            }
        }
        throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
    }

    private static View find(View view, String text, boolean onScreen) {
        if (!shown(view)) return null;
        if ((!onScreen || view.getGlobalVisibleRect(new Rect()))
                && (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))
                || text.startsWith("#") && text.substring(1).equals(idName(view)))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, onScreen);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the view is visible and, in a ViewPager, on the page in its window (the pages beside it wait off screen). */
    private static boolean shown(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (!(view.getParent() instanceof ViewPager)) return true;
        ViewPager pager = (ViewPager) view.getParent();
        return view.getRight() > pager.getScrollX() && view.getLeft() < pager.getScrollX() + pager.getWidth();
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null; // an id made at run time
        }
    }

    /** The dialogs on screen, oldest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !showing.contains(dialog)) showing.add(dialog); // Robolectric lists it once per show()
        }
        return showing;
    }

    /** The visible texts of the activity's window, top to bottom. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts under the view, top to bottom (of a ViewPager, its shown page's). */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        return texts;
    }

    private static void texts(View view, List<String> into) {
        if (!shown(view)) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) into.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** Starts the manifest's launcher activity as the home screen does and follows it to the screen it shows. */
    public static Activity launch() throws Exception {
        bindSpiceServices();
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (intent == null) throw new IllegalStateException("the manifest names no launcher activity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = remember(Robolectric.buildActivity(type, intent)).setup().visible().get();
        settle(2000);
        for (Activity next; activity.isFinishing() && (next = next(activity)) != null; ) activity = next;
        return activity;
    }

    private static <T extends Activity> ActivityController<T> remember(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /**
     * Closes every activity this host started, newest first, as the system does when the app's task ends, and ends the
     * services that run: their dialogs, receivers and timers go with them and leave nothing in the app's static state
     * for the next test.
     */
    public static void closeAll() {
        List<ActivityController<?>> open = new ArrayList<>(started);
        started.clear();
        for (int i = open.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = open.get(i);
            // an activity of an earlier test's application went with that application
            if (controller.get().getApplication() != RuntimeEnvironment.getApplication()) continue;
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        settle(0);
        running.values().forEach(ServiceController::destroy);
        running.clear();
        // the next test's application is a fresh install in a fresh process: it opens its own dictionaries database
        try {
            Field helper = DictionariesSQLiteHelper.class.getDeclaredField("mInstance");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity that the given one started last, created, started and shown; null when it started none. */
    public static Activity next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = remember(Robolectric.buildActivity(type, next)).setup().visible().get();
            settle(2000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Presses Back on the activity in front and brings back the one under it as the system does: that one was
     * stopped while covered, and now restarts and resumes. Returns the activity in front afterwards.
     */
    public static Activity back(Activity top) {
        ActivityController<?> front = null;
        ActivityController<?> under = null;
        for (ActivityController<?> controller : started) {
            if (controller.get() == top) front = controller;
            else if (front == null && !controller.get().isFinishing() && !controller.get().isDestroyed()) under = controller;
        }
        if (under != null) under.pause().stop();
        top.onBackPressed();
        settle(500);
        if (!top.isFinishing()) return top;
        if (front != null) front.pause().stop().destroy();
        if (under == null) return null;
        under.restart().resume();
        settle(2000);
        return under.get();
    }

    /**
     * Makes the app's service answer the bindService of its own intent (the app binds each service with an intent that
     * names its class) with its own binder, as the system does for a service of the manifest.
     */
    public static void bindService(Class<? extends Service> type) {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, type);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                Robolectric.setupService(type).onBind(intent));
    }

    /**
     * Answers "allow" to the permissions that the activity asked the system for since the last answer, as a person
     * does in the system's dialog, and lets the app run. Returns whether there was a question.
     */
    public static boolean allowAsked(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null || answered.contains(asked)) return false;
        answered.add(asked);
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        settle(2000);
        return true;
    }

    /** The microphone hears what the channel plays (the backend stand-in's ChannelSound), as a TV in the room. */
    public static void hear(int channel) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long position;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) audioData[offsetInShorts + i] = ChannelSound.sample(channel, position++);
                return sizeInShorts;
            }
        });
    }

    /**
     * Lets the main thread's clock move on by itself as a phone's does, until the returned thread is interrupted (the
     * older splash's bar re-posts its animation step until the animation's time is over, which never comes while
     * Robolectric's clock stands still).
     */
    public static Thread runTheClock() {
        Thread clock = new Thread(() -> {
            while (true) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(2));
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "clock");
        clock.setDaemon(true);
        clock.start();
        return clock;
    }

    /** The text that the backend stand-in answers at the address (a page, say). */
    public static String text(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The JSON object that the backend stand-in answers at the address, read as the app's server would be. */
    public static JSONObject json(String url) throws Exception {
        return new JSONObject(text(url));
    }
}
