/*
 * Robolectric tests of the search screen, reached from the main screen's menu by a user whose city
 * id is set to 1 and whose first-launch flag is false. Each test opens the search through
 * `search()` or builds it with an `ActivityController`, then calls `type()` to set the query on
 * the `SearchView` found by walking the view tree. The tests then check the texts collected by
 * `Host`. `Backend.start` runs once for the class, and `Host.closeAll` runs after each test so no
 * screen carries over. The restart test counts adapter `onChanged` calls to see how many times the
 * list is redrawn.
 */
package com.galvadex.telefm.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** The search of channels and programs, opened from the main screen's menu by a returning user. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() {
        Host.closeAll();
    }

    @Test
    public void aWordFindsTheChannelAndTheProgramThatBearIt() throws Exception {
        Activity search = search();

        // One query must fill both sections: the channel header with "Новости 24" and the program
        // header with the title "Новости" itself.
        type(search, "Новости");

        List<String> texts = Host.texts(search);
        assertTrue(texts.toString(), texts.contains("Телеканалы"));
        assertTrue(texts.toString(), texts.contains("Новости 24"));
        assertTrue(texts.toString(), texts.contains("Передачи"));
        assertTrue(texts.toString(), texts.contains("Новости"));
    }

    @Test
    public void anEmptyQueryShowsTheInstructionsAndLeavesFoundResultsInPlace() throws Exception {
        Activity search = search();

        // An empty query before any search shows the initial instruction string and no section
        // header.
        type(search, "");
        List<String> texts = Host.texts(search);
        assertTrue(texts.toString(), texts.contains(search.getString(R.string.search_initial)));
        assertFalse(texts.toString(), texts.contains("Телеканалы"));

        // After a search has shown results, clearing the query keeps those results and does not
        // bring back the instructions.
        type(search, "Новости");
        type(search, "");
        texts = Host.texts(search);
        assertTrue(texts.toString(), texts.contains("Новости 24"));
        assertFalse(texts.toString(), texts.contains(search.getString(R.string.search_initial)));
    }

    /** The search is stopped and started again (the app sent to the background and back): each later answer is shown once. */
    @Test
    public void aSearchStoppedAndStartedAgainShowsEachAnswerOnce() throws Exception {
        Activity main = main();
        shadowOf(main).clickMenuItem(R.id.search);
        Host.settle(500);
        // The activity is built here rather than with `Host.next` so the test holds the controller
        // and can drive the lifecycle itself; `setup()` takes it through create, start and resume.
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        try {
            Activity search = controller.get();
            type(search, "Новости");
            // Pausing, stopping, restarting and resuming is the app going to the background and
            // back; the earlier query's results must still be shown afterwards.
            controller.pause().stop();
            Host.settle(500);
            controller.restart().resume();
            Host.settle(2000);
            assertTrue(Host.texts(search).toString(), Host.texts(search).contains("Новости 24"));

            // The counter is a one-element array because the anonymous observer can only capture
            // an effectively final local.
            int[] shown = {0};
            ((RecyclerView) search.findViewById(R.id.list)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    shown[0]++;
                }
            });
            type(search, "Спорт");
            // A count of 2 or more would mean one answer reached the adapter more than once after
            // the restart.
            assertEquals(1, shown[0]);
        } finally {
            // The activity is destroyed in `finally`, so a failed assertion does not leave it
            // running.
            controller.pause().stop().destroy();
        }
    }

    /** A returning user in Moscow opens the search from the main screen's menu. */
    private static Activity search() throws Exception {
        Activity main = main();
        shadowOf(main).clickMenuItem(R.id.search);
        Host.settle(500);
        Activity search = Host.next(main);
        assertEquals(SearchActivity.class, search.getClass());
        return search;
    }

    /** The main screen of a returning user in Moscow. */
    private static Activity main() throws Exception {
        // These preferences are set before launch so the app skips the first run and opens
        // `MainActivity` with city id 1.
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        Activity main = Host.launch();
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** Puts the text into the search field as typing does and waits for the answer. */
    private static void type(Activity search, String text) {
        // With `submit` false, `setQuery` only changes the text, the same as typing; no submit
        // event is sent.
        searchView(search.getWindow().getDecorView()).setQuery(text, false);
        Host.settle(2000);
    }

    /**
     * Searches depth-first in child order and returns the first `SearchView`, or null when the
     * tree has none, in which case `type()` fails with a `NullPointerException`.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
