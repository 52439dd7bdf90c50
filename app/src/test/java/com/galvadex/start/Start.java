package com.galvadex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galvadex.backend.Backend;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.audiosync.AudioSyncHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The program's start under its host here, Robolectric (README: "Start"): the Application that the
 * manifest names is created, then the manifest's launcher activity (or the one named by -Dstart.activity)
 * is started and followed to the screen it shows; each text of -Dstart.tap (comma-separated) is tapped
 * on the screen in turn as Host.tap does (a dialog in front first; "#name" taps the view with the id name; "~text" is a
 * long press), following the activity that the tap starts; a permission the app asks for is allowed, and an audio
 * sync that the tap began is waited for. -Dstart.tv=N: the microphone hears what channel N plays
 * (silence by default). Each screen shown and its dialogs are written to target/screens/NAME.png and their visible
 * texts are printed. The app's data (preferences, databases,
 * files) is kept in target/start-data from one run to the next, as on a device, and so is what the backend stand-in
 * keeps of the devices (its file there); delete it for a fresh install. Not a test: surefire runs it only when
 * asked by name (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "ru-rRU-w360dp-h640dp-xhdpi")
public class Start {

    private static final File KEPT = new File("target/start-data");
    /** What the backend stand-in keeps of the devices, as a server keeps it from one start to the next. */
    private static final File DEVICES = new File(KEPT, "backend-devices.json");

    /** The stand-in for the servers the app calls (README: Stand-ins), up before the Application is made. */
    @BeforeClass
    public static void backend() {
        Backend.start(DEVICES);
    }

    /** The backend stand-in stops, writing what it keeps of the devices. */
    @AfterClass
    public static void backendStops() {
        Backend.stop();
    }

    @Test
    public void start() throws Exception {
        // the data of the run before goes where the Application will find it, before it is made
        Path data = RuntimeEnvironment.getTempDirectory().createIfNotExists(com.galvadex.telefm.R.class.getPackage().getName() + "-dataDir");
        if (KEPT.isDirectory()) copy(KEPT.toPath(), data);
        Context context = RuntimeEnvironment.getApplication();
        Host.runTheClock();
        // the audio sync service that the app binds, as the system binds a service of the manifest
        Host.bindService(com.galvadex.services.Receiver.class);
        String tv = System.getProperty("start.tv", "");
        if (!tv.isEmpty()) Host.hear(Integer.parseInt(tv));
        String name = System.getProperty("start.activity", "");
        Activity shown;
        if (name.isEmpty()) {
            shown = Host.launch();
        } else {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            shown = Robolectric.buildActivity(type, new Intent(context, type)).setup().visible().get();
            print(shown);
            // a start screen that loads, then closes and starts the next one, is followed as the launcher's is
            for (int waited = 0; waited < 10000 && !shown.isFinishing(); waited += 500) Host.settle(500);
            for (Activity next; shown.isFinishing() && (next = Host.next(shown)) != null; ) {
                System.out.println("START " + shown.getClass().getName() + " -> " + next.getClass().getName());
                shown = next;
            }
        }
        print(shown);
        for (String text : System.getProperty("start.tap", "").split(",")) {
            if (text.trim().isEmpty()) continue;
            System.out.println("TAP " + text.trim());
            Host.tap(shown, text.trim());
            // a permission asked for is allowed in the system's dialog
            while (Host.allowAsked(shown)) System.out.println("ALLOW " + String.join(",", shadowOf(shown).getLastRequestedPermission().requestedPermissions));
            // an audio sync that the tap began runs to its end (the app gives a manual sync 10 s), then shows what it found
            AudioSyncHelper sync = TvizApp.audioSyncHelper;
            if (sync != null && sync.isManualSyncInProcess()) {
                for (int waited = 0; waited < 60000 && sync.isManualSyncInProcess(); waited += 500) Host.settle(500);
                Host.settle(2000);
            }
            Activity next = Host.next(shown);
            if (next != null) {
                System.out.println("START " + shown.getClass().getName() + " -> " + next.getClass().getName());
                shown = next;
            }
            print(shown);
        }
        Host.settle(1000);
        delete(KEPT.toPath());
        copy(data, KEPT.toPath());
    }

    /** Writes the activity's screen and each dialog in front of it to target/screens and prints their texts. */
    private static void print(Activity activity) throws Exception {
        print(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), "SCREEN " + activity.getClass().getName());
        for (Dialog dialog : Host.dialogs()) {
            print(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog", "DIALOG " + dialog.getClass().getName());
        }
    }

    private static void print(View root, String name, String title) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(title + " -> " + png.getAbsolutePath());
        for (String text : Host.texts(root)) System.out.println("TEXT " + text);
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                if (path.toFile().equals(DEVICES)) continue; // the backend's, not the app's
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void delete(Path path) throws IOException {
        if (!Files.exists(path)) return;
        try (Stream<Path> paths = Files.walk(path)) {
            for (Path each : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) Files.delete(each);
        }
    }
}
