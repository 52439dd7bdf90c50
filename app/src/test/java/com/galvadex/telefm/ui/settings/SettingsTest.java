/*
 * Robolectric tests of the main screen's settings tab and the `SubSettingsActivity` screens it
 * leads to. Most tests first run `firstRun`, which taps through the welcome, city, channels and
 * my-channels screens to reach `MainActivity`. They then tap labels through `Host`, or start
 * `SubSettingsActivity` directly with a `SUB_SETTING_TYPE` extra. Assertions read the fragment in
 * `content_frame`, the texts `Host` collects, dialogs from `ShadowDialog` and values held by the
 * app component. The backend starts once for the class, and the `AppTheme` singleton is cleared
 * before and after every test.
 */
package com.galvadex.telefm.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.util.dialog.PurchaseDialog;
import com.galvadex.telefm.util.themes.AppTheme;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The settings tab of the main screen and the setting screens it opens, for a user who went through the first
 * run, with the backend stand-in and the drive stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** AppTheme is one per process: each test's app is a fresh process, so none keeps an earlier test's theme. */
    @Before
    @After
    public void freshProcessTheme() throws Exception {
        // The private static field is reached by reflection; passing null as the target is how a
        // static field is set. Clearing it before the test drops a theme left by another class in
        // the same JVM, and clearing it after drops this test's own.
        Field instance = AppTheme.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void closeTheApp() {
        Host.closeAll();
    }

    @Test
    public void theTabOpensTheScreenOfTheSettingTapped() throws Exception {
        Activity main = settingsTab(firstRun());

        Host.tap(main, "Сдвиг времени");
        Activity screen = Host.next(main);

        assertEquals(SubSettingsActivity.class, screen.getClass());
        assertEquals(SubSettingsShiftTimeFragment.class, shownSetting(screen).getClass());
        assertTrue(Host.texts(screen).toString(), Host.texts(screen).contains("Телеканал Один"));
    }

    @Test
    public void aCityChosenInSettingsHasTheScheduleReadAgainForIt() throws Exception {
        Activity main = settingsTab(firstRun());
        Host.tap(main, "Мой город");
        Activity cities = Host.next(main);
        assertEquals(CityListFragment.class, shownSetting(cities).getClass());
        // The time is taken before the tap, so a `lastTimeUpdate` at or after it shows the
        // dictionaries were fetched after the city change.
        long chosen = System.currentTimeMillis();
        Host.tap(cities, "Новосибирск");
        main = Host.back(cities);

        // the tab names the new city; the schedule's dictionaries come again from the backend, for that city
        assertEquals("Новосибирск", after(Host.texts(main), "Мой город"));
        Host.tap(main, "Программа");
        // The validator must hold city id 3 after "Новосибирск" is chosen, proving the last
        // dictionary fetch was for the new city.
        assertEquals(3, TvizApp.getApp().getComponent().getDictionaryCacheValidator().lastCityId);
        assertTrue(TvizApp.getApp().getComponent().getDictionaryCacheValidator().lastTimeUpdate >= chosen);
        // The text after the channel name must be a start time in hh:mm form or "Ещё", which shows
        // the schedule list was filled for that channel.
        assertTrue(Host.texts(main).toString(), after(Host.texts(main), "Телеканал Один").matches("\\d\\d:\\d\\d|Ещё"));
    }

    @Test
    public void aLargerFontChosenInSettingsEnlargesTheScheduleText() throws Exception {
        Activity main = firstRun();
        // This is the baseline: before any change, the schedule's time text uses `text_size_16`.
        assertEquals(main.getResources().getDimension(R.dimen.text_size_16), scheduleTimeView(main).getTextSize(), 0.01);
        settingsTab(main);
        // the font size screen as the tab opens it for a premium user (for others it offers the purchase: below)
        main.startActivity(new Intent(main, SubSettingsActivity.class)
                .putExtra(SubSettingsActivity.SUB_SETTING_TYPE, SubSettingsActivity.SUB_SETTING_FONT_SIZE));
        Activity fontSize = Host.next(main);
        assertEquals(SubSettingsFontSizeFragment.class, shownSetting(fontSize).getClass());
        // Choosing `radio_font_size_p` must lead to `text_size_16_corr_size_p` in the schedule, as
        // the last assertion checks.
        fontSize.findViewById(R.id.radio_font_size_p).performClick();
        main = Host.back(fontSize);

        // the tab sees the new size and starts the main screen again, its schedule in the larger text
        assertTrue(main.isFinishing());
        Activity again = Host.next(main);
        assertEquals(MainActivity.class, again.getClass());
        Host.tap(again, "Программа");
        assertEquals(again.getResources().getDimension(R.dimen.text_size_16_corr_size_p),
                scheduleTimeView(again).getTextSize(), 0.01);
    }

    @Test
    public void withoutPremiumTheFontSizeIsOfferedForPurchase() throws Exception {
        Activity main = settingsTab(firstRun());

        Host.tap(main, "Размер шрифта");

        // No activity is started; the tap adds the fragment tagged "PurchaseDialog" instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("PurchaseDialog") instanceof PurchaseDialog);
    }

    @Test
    public void savingTheSettingsToDriveAsksThenTellsThatPlayServicesAreMissing() throws Exception {
        Activity main = settingsTab(firstRun());

        Host.tap(main, "Сохранить настройки на Google Диск");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // `startsWith` lets the confirmation's first text continue past `google_drive_save_text`.
        assertTrue(Host.texts(ask.getWindow().getDecorView()).get(0).startsWith(main.getString(R.string.google_drive_save_text)));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The connection attempt that follows the positive button, and its failure, take place
        // during this settle time.
        Host.settle(2000);

        // the drive stand-in does not connect, and no resolution is offered: Play services' own error dialog
        Dialog error = ShadowDialog.getLatestDialog();
        // `assertNotSame` makes sure the latest dialog is a new one and not the confirmation
        // reported again.
        assertNotSame(ask, error);
        assertTrue(error.isShowing());
        assertTrue(Host.texts(error.getWindow().getDecorView()).toString(),
                Host.texts(error.getWindow().getDecorView()).get(0).contains("Google Play services"));
        // No toast is shown; the dialog is the only report of the failure.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelsTimeShiftStopsAtEightHoursEitherWay() throws Exception {
        Activity main = firstRun();
        Activity shifts = open(main, SubSettingsActivity.SUB_SETTING_SHIFT_TIME);
        View row = row(shifts, "Телеканал Один");

        // Nine presses are one more than needed to go from 0 to +8, so the shown value must stop
        // at +8. From there, 16 minus presses reach -8 and the 17th must change nothing.
        for (int i = 0; i < 9; i++) click(row, R.id.shift_plus_button);
        // The row is found again instead of reusing `row`, so the assertion reads whatever view
        // shows the channel after the clicks.
        assertEquals("+8", ((TextView) row(shifts, "Телеканал Один").findViewById(R.id.shift_text_value)).getText().toString());
        for (int i = 0; i < 17; i++) click(row(shifts, "Телеканал Один"), R.id.shift_minus_button);
        assertEquals("-8", ((TextView) row(shifts, "Телеканал Один").findViewById(R.id.shift_text_value)).getText().toString());
    }

    @Test
    public void aShiftMadeBeforeLeavingTheScreenAndComingBackShowsInTheSchedule() throws Exception {
        Activity main = firstRun();
        Host.tap(main, "Программа");
        java.util.List<String> texts = Host.texts(main);
        // The first hh:mm text after the channel's name is taken as the start of its first
        // program, and the text right after it as that program's title.
        String time = texts.stream().skip(texts.indexOf("Телеканал Один")).filter(t -> t.matches("\\d\\d:\\d\\d")).findFirst().get();
        String program = after(texts, time);
        Activity shifts = open(main, SubSettingsActivity.SUB_SETTING_SHIFT_TIME);
        // One plus press shifts the channel by one hour, which the final assertion expects as the
        // old time plus an hour.
        click(row(shifts, "Телеканал Один"), R.id.shift_plus_button);
        // another screen covers this one and goes: the screen stops and starts again before Back
        shifts.startActivity(new Intent(shifts, SubSettingsActivity.class)
                .putExtra(SubSettingsActivity.SUB_SETTING_TYPE, SubSettingsActivity.SUB_SETTING_ABOUT_APP));
        // `Host.next` takes the covering screen and `back` closes it, returning the shift screen
        // after its stop and restart; the second `back` returns to the main screen.
        shifts = Host.back(Host.next(shifts));
        main = Host.back(shifts);

        // the schedule is read again: the channel's program an hour later
        texts = Host.texts(main);
        // The program found earlier must now be preceded by its old time plus one hour.
        // `LocalTime.toString` prints "HH:mm" when seconds are zero, as in "20:00" to "21:00",
        // which matches the list's format.
        assertEquals(texts.toString(), java.time.LocalTime.parse(time).plusHours(1).toString(), texts.get(texts.indexOf(program) - 1));
    }

    @Test
    public void theRecommendationSettingChangesOnlyWhenTheServerTookItIn() throws Exception {
        Activity main = firstRun();
        Activity screen = open(main, SubSettingsActivity.SUB_SETTING_RECOMMENDATION);
        SwitchCompat show = (SwitchCompat) screen.findViewById(R.id.show_recommendation_id);
        // The switch is on for a user fresh from the first run.
        assertTrue(show.isChecked());

        show.performClick();
        Host.settle(2000);
        // With the server up, the first click stores the setting as off.
        assertFalse(TvizApp.getApp().getComponent().getRecommendationIsOn().get());

        // The backend is stopped so the second click's request fails. It is started again in
        // `finally` so the rest of the class has it even if the click throws.
        Backend.stop();
        try {
            show.performClick();
            Host.settle(10000); // the request's retries
        } finally {
            Backend.start();
        }
        // the server's failure is told, and the setting stays as the server has it
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(
                screen.getString(R.string.exception_title_network_resource_corrupted)));
        // The value is still false because the change the server refused was not stored.
        assertFalse(TvizApp.getApp().getComponent().getRecommendationIsOn().get());
    }

    /** Welcome -> city -> channels -> my channels -> the main screen, with the taps each screen asks for. */
    private static Activity firstRun() throws Exception {
        // Each screen's "Далее" tap starts the next one, and Moscow is chosen on the city screen,
        // so every test that uses this starts from the same state.
        Activity welcome = Host.launch();
        Host.tap(welcome, "Далее");
        Activity city = Host.next(welcome);
        Host.tap(city, "Москва");
        Host.tap(city, "Далее");
        Activity channels = Host.next(city);
        Host.tap(channels, "Далее");
        Activity myChannels = Host.next(channels);
        Host.tap(myChannels, "Далее");
        Activity main = Host.next(myChannels);
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    private static Activity settingsTab(Activity main) {
        Host.tap(main, "Настройки");
        return main;
    }

    /** The setting screen of the type, started as the settings tab starts it. */
    private static Activity open(Activity main, int type) {
        // This is the intent the tab sends, started directly so no tap on the tab is needed.
        main.startActivity(new Intent(main, SubSettingsActivity.class).putExtra(SubSettingsActivity.SUB_SETTING_TYPE, type));
        return Host.next(main);
    }

    private static Object shownSetting(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String after(java.util.List<String> texts, String text) {
        // `indexOf` returns -1 when the text is missing, which makes this return the list's first
        // text instead of failing. When the text is last, it throws `IndexOutOfBoundsException`.
        return texts.get(texts.indexOf(text) + 1);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        // `Host.settle(0)` after every click lets each press in the loops settle before the next
        // one.
        Host.settle(0);
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        // Finds the first visible `TextView` with exactly this text, then climbs its parents until
        // one contains `shift_plus_button`, which is taken as the row. When no parent has that
        // button, the climb ends in an exception rather than a null.
        View view = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        while (view.findViewById(R.id.shift_plus_button) == null) view = (View) view.getParent();
        return view;
    }

    private static TextView scheduleTimeView(Activity activity) {
        // Returns the first visible `TextView` with id `time` in depth-first order, which is the
        // time of the first schedule row found.
        return (TextView) find(activity.getWindow().getDecorView(), v -> v.getId() == R.id.time && v instanceof TextView);
    }

    private static View find(View view, java.util.function.Predicate<View> wanted) {
        // A view that is not visible is skipped with its whole subtree, so a visible child under a
        // hidden parent is never matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }
}
