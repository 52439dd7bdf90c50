/*
 * Exercises the my-channels tab and the screens it opens; each test starts from myChannels(),
 * which stores a returning user in city 1 and launches through Host. Screens are driven by what
 * they show: find() picks a visible TextView by its text, row() climbs from it to the nearest
 * ancestor holding a given view id, and page() reads the texts of the pager page lined up with the
 * scroll position. Activities opened from a screen are reached with Host.next, and Host.settle
 * moves the paused main looper on after each action. The default time zone is saved once and
 * restored after each test, because one test changes it.
 */
package com.galvadex.telefm.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.channel.browse.BrowseChannelsActivity;
import com.galvadex.telefm.ui.channel.browse.ProvidersActivity;
import com.galvadex.telefm.ui.channel.schedule.ChannelScheduleActivity;
import com.galvadex.telefm.ui.channel.schedule.list.DayScheduleFragment;
import com.galvadex.telefm.ui.channel.user.UserChannelsFragment;
import com.galvadex.telefm.util.view.adapter.PagePositionSupportAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The channels part as a returning user meets it (the backend stand-in gives a new device its eight default channels):
 * the my-channels tab with browse, reorder and numbers, a channel's schedule and a reminder set there, the provider
 * filter of browse and the request for a channel that has no broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelsTest {

    /**
     * Captured when the class loads, before any test changes it; zone() restores it after each
     * test.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void zone() {
        TimeZone.setDefault(ZONE);
    }

    /**
     * Adding two channels in browse turns their buttons to Удалить and puts both at the top of my
     * channels, the one added later first, with the count up by two.
     */
    @Test
    public void twoChannelsAddedInBrowseComeFirstInMyChannels() throws Exception {
        Activity main = myChannels();
        int count = count(main);
        shadowOf(main).clickMenuItem(R.id.add_channels);
        Activity browse = Host.next(main);
        assertEquals(BrowseChannelsActivity.class, browse.getClass());

        tapIn(browse, "Детский мир", R.id.add);
        tapIn(browse, "История", R.id.add);
        List<String> page = page(browse.findViewById(R.id.viewpager));
        // The text right after a channel's name on the page is its button label.
        assertEquals("Удалить", page.get(page.indexOf("Детский мир") + 1));
        assertEquals("Удалить", page.get(page.indexOf("История") + 1));
        // Finishing browse returns to the main screen, which must show the change once it has
        // settled.
        browse.finish();
        Host.settle(1000);

        // История was added last, so it comes first.
        assertEquals(Arrays.asList("История", "Детский мир"), names(main).subList(0, 2));
        assertEquals(count + 2, count(main));
    }

    /**
     * After one of the Детские channels is removed again, the category button offers remove all,
     * and it still does after browse is recreated.
     */
    @Test
    public void aCategorysRemoveAllButtonIsKeptWhenTheScreenIsRecreated() throws Exception {
        Activity main = myChannels();
        shadowOf(main).clickMenuItem(R.id.add_channels);
        Activity browse = Host.next(main);
        Host.tap(browse, "Детские");
        ViewPager pager = browse.findViewById(R.id.viewpager);
        // (an earlier test may have added both channels of the category already)
        if (page(pager).contains(browse.getString(R.string.add_all))) Host.tap(browse, browse.getString(R.string.add_all));
        // one channel of the two deleted again: the button keeps offering to remove all
        View row = null;
        // Only the child whose left edge equals the pager's scroll position is the page on screen;
        // Детский мир is searched for there, and the climb stops at the first ancestor holding an
        // add button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) row = find(pager.getChildAt(i), "Детский мир");
        }
        while (row.findViewById(R.id.add) == null) row = (View) row.getParent();
        // Both channels are added at this point, so this click removes Детский мир again.
        row.findViewById(R.id.add).performClick();
        Host.settle(1000);
        assertTrue(page(pager).contains(browse.getString(R.string.remove_all)));

        browse.recreate();
        Host.settle(2000);
        // recreate() builds a new activity, and reading the shadow's controller field gets that
        // new instance.
        Activity again = ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(browse), "controller")).get();
        Host.tap(again, "Детские");

        List<String> page = page(again.findViewById(R.id.viewpager));
        assertTrue(page.toString(), page.contains(again.getString(R.string.remove_all)));
    }

    /**
     * Dragging adapter position 3 to position 1 moves the third name to the front. The name
     * indexes are one below the adapter positions (3 is index 2 and 1 is index 0), because the
     * summary row that count() reads sits at position 0.
     */
    @Test
    public void aChannelDraggedUpKeepsItsNewPlace() throws Exception {
        Activity main = myChannels();
        List<String> before = names(main);

        drag(list(main), 3, 1);

        List<String> after = new ArrayList<>(before);
        after.add(0, after.remove(2));
        assertEquals(after, names(main));
        // A fresh launch must show the same order, so the new order must have been stored, not
        // only drawn.
        assertEquals(after, names(myChannels()));
    }

    /**
     * A number entered in the dialog replaces the row's number button with that number, and the
     * number stays after a relaunch.
     */
    @Test
    public void aNumberGivenToAChannelShowsInItsRowAndIsKept() throws Exception {
        Activity main = myChannels();

        number(main, "Второй", "7");

        assertEquals("7", numberOf(main, "Второй"));
        assertEquals("7", numberOf(myChannels(), "Второй"));
    }

    @Test
    public void anEmptyNumberIsSavedAsNoNumber() throws Exception {
        Activity main = myChannels();
        number(main, "Кинозал", "3");

        // An empty entry clears the 3, and the row shows № again, also after a relaunch.
        number(main, "Кинозал", "");

        assertEquals("№", numberOf(main, "Кинозал"));
        assertEquals("№", numberOf(myChannels(), "Кинозал"));
    }

    /**
     * Giving Спорт Арена the 9 that Планета already has opens a confirmation naming both first,
     * and the row stays unnumbered until it is confirmed; after OK both rows show 9.
     */
    @Test
    public void aNumberAnotherChannelHasIsGivenOnlyWhenConfirmed() throws Exception {
        Activity main = myChannels();
        number(main, "Планета", "9");

        number(main, "Спорт Арена", "9");
        // The latest dialog is now the confirmation, not the number dialog that number() used.
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("№", numberOf(main, "Спорт Арена"));
        assertEquals(main.getString(R.string.same_number_dialog_text, "9", "Планета"),
                ((TextView) asked.findViewById(android.R.id.message)).getText().toString());
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(2000);

        assertEquals("9", numberOf(main, "Спорт Арена"));
        assertEquals("9", numberOf(main, "Планета"));
    }

    /**
     * A channel's schedule, opened from my channels, switches to the Завтра tab and shows at least
     * two programs.
     */
    @Test
    public void aChannelsScheduleOpensOnTomorrow() throws Exception {
        Activity main = myChannels();
        Host.tap(main, "Второй");
        Activity schedule = Host.next(main);
        assertEquals(ChannelScheduleActivity.class, schedule.getClass());

        // a tab takes the tap itself (no click listener for Host.tap to find)
        View tab = find(schedule.getWindow().getDecorView(), "Завтра");
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        Host.settle(2000);

        ViewPager pager = schedule.findViewById(R.id.viewpager);
        DayScheduleFragment day = (DayScheduleFragment) ((PagePositionSupportAdapter) pager.getAdapter()).getCurrentFragment();
        assertEquals("Завтра", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // the day's key: its midnight GMT
        assertEquals(LocalDate.now().plusDays(1),
                Instant.ofEpochMilli(day.getArguments().getLong(DayScheduleFragment.DATE_KEY)).atOffset(ZoneOffset.UTC).toLocalDate());
        // The page's texts come in time-and-title pairs; rows counts the leading pairs whose first
        // text is HH:mm, so [08:00, A, 09:00, B] counts 2.
        List<String> page = page(pager);
        int rows = 0;
        while (rows * 2 + 1 < page.size() && page.get(rows * 2).matches("\\d\\d:\\d\\d")) rows++;
        assertTrue(page.toString(), rows >= 2);
    }

    /**
     * Tapping tomorrow's last row with the ~ form, then choosing В начале передачи and OK, leaves
     * no dialog open and adds exactly one scheduled alarm.
     */
    @Test
    public void aReminderSetByALongPressInAChannelsScheduleIsSet() throws Exception {
        Activity main = myChannels();
        Host.tap(main, "Планета");
        Activity schedule = Host.next(main);
        Host.tap(schedule, "Завтра");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) schedule.getSystemService(Context.ALARM_SERVICE));
        // The alarm count before, so that exactly one more can be required afterwards.
        int set = alarms.getScheduledAlarms().size();

        // the last row shown: a program of tomorrow morning (the first may start tonight and be on air)
        List<String> tomorrow = page(schedule.findViewById(R.id.viewpager));
        Host.tap(schedule, "~" + tomorrow.get(tomorrow.size() - 1));
        Host.tap(schedule, "В начале передачи");
        Host.tap(schedule, "OK");

        assertTrue(Host.dialogs().isEmpty());
        assertEquals(set + 1, alarms.getScheduledAlarms().size());
    }

    /**
     * Choosing a provider and a network in ProvidersActivity and pressing done filters browse to
     * that provider's channels, with the provider name as the first text of the screen.
     */
    @Test
    public void theBrowseListFilteredByAProviderShowsThatProvidersChannels() throws Exception {
        Activity main = myChannels();
        shadowOf(main).clickMenuItem(R.id.add_channels);
        Activity browse = Host.next(main);

        Host.tap(browse, "Оператор");
        // Taken before the providers screen opens, so its request can be paired with the result
        // handed back below.
        ShadowActivity.IntentForResult asked = shadowOf(browse).peekNextStartedActivityForResult();
        Activity providers = Host.next(browse);
        assertEquals(ProvidersActivity.class, providers.getClass());
        Host.tap(providers, "Эфирное цифровое");
        Host.tap(providers, "Мультиплекс");
        shadowOf(providers).clickMenuItem(R.id.item_done);
        assertTrue(providers.isFinishing());
        // Robolectric does not deliver the result by itself, so the providers screen's code and
        // intent are passed to browse by hand.
        shadowOf(browse).receiveResult(asked.intent, shadowOf(providers).getResultCode(), shadowOf(providers).getResultIntent());
        Host.settle(2000);

        List<String> page = page(browse.findViewById(R.id.viewpager));
        // The add and remove labels are dropped, so only the heading and the channel names are
        // compared.
        page.removeIf(text -> text.startsWith("Удалить") || text.startsWith("Добавить"));
        assertEquals(Arrays.asList("Эфирное цифровое", "Второй", "Город ТВ", "Новости 24", "Телеканал Один"), page);
        assertEquals("Эфирное цифровое", Host.texts(browse).get(0));
    }

    /**
     * Pressing play on a channel with no broadcast opens DisabledChannelActivity, whose request
     * button starts a mail chooser with the subject and the city filled in.
     */
    @Test
    public void aChannelWithNoBroadcastCanBeAskedFor() throws Exception {
        // a user in Moscow, the servers' zone: the schedule offers the on-air program's play button there
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        Activity main = myChannels();
        Host.tap(main, "Мульти");
        Activity schedule = Host.next(main);

        schedule.findViewById(R.id.video_play).performClick();
        Activity disabled = Host.next(schedule);
        assertEquals(DisabledChannelActivity.class, disabled.getClass());
        assertEquals(Arrays.asList("Мульти", disabled.getString(R.string.request_channel)), Host.texts(disabled));
        Host.tap(disabled, disabled.getString(R.string.request_channel));

        // The request starts a chooser, and the mail intent it wraps is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(disabled).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Запрос канала Мульти", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Город: Москва\n"));
    }

    /** A returning user in Moscow: the main screen the launcher opens, on the my-channels tab. */
    private static Activity myChannels() throws Exception {
        // The city and the finished first launch are written before launching, so the launcher
        // goes straight to MainActivity.
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        Activity main = Host.launch();
        assertEquals(MainActivity.class, main.getClass());
        Host.tap(main, "Мои каналы");
        return main;
    }

    private static RecyclerView list(Activity main) {
        // Takes the fragment tagged "1" as the my-channels one and reads its recyclerView field
        // directly.
        return ((UserChannelsFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("1")).recyclerView;
    }

    /** The names of my channels, in their order. */
    private static List<String> names(Activity main) {
        RecyclerView list = list(main);
        List<String> names = new ArrayList<>();
        // getChildCount covers only the children laid out, so the names are those of the rows on
        // screen, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** The number of my channels that the list's summary row gives. */
    private static int count(Activity main) {
        TextView summary = list(main).getChildAt(0).findViewById(R.id.summary);
        // Strips every non-digit from the summary text, so a summary of 8 каналов gives 8.
        return Integer.parseInt(summary.getText().toString().replaceAll("\\D", ""));
    }

    private static String numberOf(Activity main, String channel) {
        View row = row(main, channel, R.id.user_title);
        // A row with a number shows it in user_title; otherwise the user_title_btn button's text
        // is read, which the tests expect to be № when there is no number.
        return row.findViewById(R.id.user_title).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.user_title)).getText().toString()
                : ((TextView) row.findViewById(R.id.user_title_btn)).getText().toString();
    }

    /** Gives the channel a number in the dialog its number button opens. */
    private static void number(Activity main, String channel, String number) {
        // The row's tutorial_number_layout opens an AlertDialog, whose user_title field takes the
        // new number before OK is clicked.
        tapIn(main, channel, R.id.tutorial_number_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.user_title);
        field.setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(2000);
    }

    /** Drags the row at one position of the list by its handle to another, as a finger does. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.sort);
        // The finger starts at the handle's centre x and the row's centre y.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // It lifts a quarter row past the target; from 3 to 1 with 100 px rows, end = y - 225.
        float end = y - (from - to + 0.25f) * row.getHeight();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves up in quarter-row steps, four per row plus one, and lets the main looper run for
        // 50 ms between moves; from 3 to 1 this makes steps 0 to 9, the last at y - 225, the same
        // as end.
        for (int step = 0; step <= 4 * (from - to) + 1; step++) {
            float at = y - step * row.getHeight() / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, at, 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        Host.settle(2000);
    }

    /** The texts of the page a pager shows. */
    private static List<String> page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Of the pager's children, only the one whose left edge equals the scroll position is
            // the page shown.
            if (page.getLeft() == pager.getScrollX()) return Host.texts(page);
        }
        throw new AssertionError("no page shown");
    }

    /** Taps the view with the id in the row that shows the text. */
    private static void tapIn(Activity activity, String text, int id) {
        row(activity, text, id).findViewById(id).performClick();
        Host.settle(1000);
    }

    private static View row(Activity activity, String text, int id) {
        // Climbs from the matching text to the first ancestor that contains the id, so the result
        // is the smallest view holding both.
        View row = find(activity.getWindow().getDecorView(), text);
        if (row == null) throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row;
    }

    private static View find(View view, String text) {
        // An invisible or gone view ends the search in that branch, so hidden texts, and any text
        // inside a hidden parent, never match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // String.valueOf turns a null text into the string "null" rather than throwing.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first match in depth-first order is returned.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
