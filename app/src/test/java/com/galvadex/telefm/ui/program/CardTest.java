package com.galvadex.telefm.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.galvadex.SoundLib;
import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.parcelable.ParcelablePremiere;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.alarm.AlarmBroadcastReceiver;
import com.galvadex.telefm.ui.alarm.AlarmDialog;
import com.galvadex.telefm.ui.base.ActivityBase;
import com.galvadex.telefm.ui.calendar.CalendarFragment;
import com.galvadex.telefm.ui.channel.DisabledChannelActivity;
import com.galvadex.telefm.ui.schedule.DayScheduleAdapter;
import com.galvadex.telefm.ui.schedule.entry.ScheduleProgramEntry;
import com.galvadex.telefm.ui.video.ExoPlayerActivity;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.notification.GCMIntentService;
import com.galvadex.telefm.util.tutorial.TutorialManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The program card and its reminders as a returning user meets them: the card opened from the schedule, a reminder
 * set on it (the card's page calls the app's page interface as its script does) and listed in the calendar tab, the
 * reminder's notification opening the card, the re-registration of stored reminders, push messages and the share
 * chooser, a reminder fired while the app is shown popping up in it (another app's broadcast not); then the rules
 * they rest on: removal, an own time cut to the time left, a program that has begun, a reminder delivered late, a like
 * listed among the favourites.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardTest {

    /** The schedule's row types: the program on air and a program to come. */
    private static final int ON_AIR = 1;
    private static final int TO_COME = 4;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() throws Exception {
        Host.closeAll();
        // the next test's application (a fresh install in a fresh process) makes itself a device id of its own, so the
        // server knows none of this test's reminders and likes
        Field deviceId = SoundLib.class.getDeclaredField("mDeviceId");
        deviceId.setAccessible(true);
        deviceId.set(SoundLib.getInstance(), null);
    }

    @Test
    public void aReminderSetOnTheCardIsListedInTheCalendarTab() throws Exception {
        Activity main = main();
        View row = rows(main, TO_COME).get(0);
        String name = Host.texts(row).get(1);
        row.performClick();
        Host.settle(100);
        Activity card = Host.next(main);
        assertEquals(CardActivity.class, card.getClass());
        long id = ((ParcelableProgram) card.getIntent().getParcelableExtra(CardActivity.PROGRAM_KEY)).program.id;
        assertTrue(web(card).getLastLoadedUrl(), web(card).getLastLoadedUrl().contains("event_id=" + id));

        remind(card);

        assertTrue(Host.texts(card).toString(), Host.texts(card).contains(card.getString(R.string.alarm_add_attention)));
        // the page is told, and the alarm waits for the program's start
        assertEquals("javascript:setAlarm(" + id + ",1,0)", web(card).getLastLoadedUrl());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(program(card).getStartsAt(), alarm.getTriggerAtMs());

        main = Host.back(card);
        main.findViewById(R.id.tab_alarms).performClick();
        Host.settle(2000);
        assertTrue(calendarPage(main).toString(), calendarPage(main).contains(name));
    }

    @Test
    public void theCardsOfTwoAiringsLoadTheirOwnPagesFromTheServer() throws Exception {
        Activity main = main();
        String first = Host.texts(rows(main, TO_COME).get(0)).get(1);
        String second = rows(main, TO_COME).stream().map(row -> Host.texts(row).get(1)).filter(name -> !name.equals(first)).findFirst().get();

        for (String name : Arrays.asList(first, second)) {
            rows(main, TO_COME).stream().filter(row -> Host.texts(row).get(1).equals(name)).findFirst().get().performClick();
            Host.settle(100);
            Activity card = Host.next(main);
            String url = web(card).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://content.example/tviz4/card?") && url.contains("&event_id=" + program(card).id));
            // the page the card's WebView gets there
            String html = Host.text(url);
            assertTrue(html, html.contains("<title>" + name + "</title>") && html.contains("<h1>" + name + "</h1>"));
            main = Host.back(card);
        }
    }

    @Test
    public void aReminderRemovedOnTheCardIsCancelledAndForgotten() throws Exception {
        Activity card = card();
        remind(card);
        long id = program(card).id;
        assertNotNull(alarms().getNextScheduledAlarm());

        // the page asks again for the program that has its reminder: the dialog shows its time and offers removal
        page(card).setFavoties((int) id, "del", (int) (program(card).getStartsAt() / 1000), 0, program(card).name);
        Host.settle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.start_checkbox)).isChecked());
        dialog.findViewById(R.id.disable_radiobutton).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(1000);

        assertTrue(Host.texts(card).toString(), Host.texts(card).contains(card.getString(R.string.alarm_delete_attention)));
        assertEquals("javascript:setAlarm(" + id + ",0,-1)", web(card).getLastLoadedUrl());
        assertNull(alarms().getNextScheduledAlarm());
        assertTrue(TvizApp.getApp().getComponent().getAlarmStorage().getAllAlarms().isEmpty());
    }

    @Test
    public void anOwnTimeLongerThanTheTimeLeftIsCutToIt() throws Exception {
        Activity card = card();
        Program program = program(card);
        page(card).setFavoties((int) program.id, "put", (int) (program.getStartsAt() / 1000), 0, program.name);
        Host.settle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.own_time_radiobutton).performClick();
        Host.settle(200);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(200);
        assertTrue(Host.texts(card).toString(), Host.texts(card).contains(card.getString(R.string.time_attention)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(1000);

        // the reminder comes at once: the time before the start is all there is
        long trigger = alarms().getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(trigger + " " + DateUtils.getCurrentTime(), Math.abs(trigger - DateUtils.getCurrentTime()) < 60_000);
    }

    @Test
    public void aProgramLikedOnTheCardIsListedAmongTheFavourites() throws Exception {
        Activity card = card();
        String name = program(card).name;

        // the page likes the program on the server, then tells the app
        ((ActivityBase) card).getActivityComponent().getCalendarModel().like(true, program(card).id).subscribe();
        Host.settle(500);
        page(card).send("like");
        Host.settle(500);
        assertTrue(Host.texts(card).toString(), Host.texts(card).contains(card.getString(R.string.favorites_message_program_has_been_liked)));

        Activity main = Host.back(card);
        main.findViewById(R.id.tab_alarms).performClick();
        Host.settle(1000);
        assertFalse(calendarPage(main).toString(), calendarPage(main).contains(name));
        Host.tap(main, main.getString(R.string.likes));
        assertTrue(calendarPage(main).toString(), calendarPage(main).contains(name));
    }

    @Test
    public void theReminderFiresANotificationThatOpensTheCard() throws Exception {
        Activity card = card();
        remind(card);
        long id = program(card).id;
        String name = program(card).name;
        Host.back(card);

        alarms().getNextScheduledAlarm().operation.send();
        Host.settle(1500);

        Notification shown = notifications().getNotification((int) id);
        assertNotNull(shown);
        assertEquals("Телеканал Один", shadowOf(shown).getContentTitle().toString());
        assertTrue(shadowOf(shown).getContentText().toString(), shadowOf(shown).getContentText().toString().endsWith("«" + name + "»"));
        shown.contentIntent.send();
        Intent[] opened = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(CardActivity.class.getName(), opened[1].getComponent().getClassName());
        // the main screen the card sits on is there already
        while (!CardActivity.class.getName().equals(shadowOf(card).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(card).getNextStartedActivity();
        }
        Activity fromNotification = Host.next(card);
        assertEquals(CardActivity.class, fromNotification.getClass());
        assertTrue(web(fromNotification).getLastLoadedUrl().contains("event_id=" + id));
    }

    @Test
    public void aReminderFiredWhileTheAppIsShownPopsUpInItAndAnotherAppsBroadcastDoesNot() throws Exception {
        Activity card = card();
        remind(card);
        FragmentActivity main = (FragmentActivity) Host.back(card);
        PendingIntent reminder = alarms().getNextScheduledAlarm().operation;

        // another app broadcasts the action of the app's in-app popup, with the same program
        Bundle extras = shadowOf(reminder).getSavedIntent().getBundleExtra(AlarmBroadcastReceiver.TVIZ_ALARM_EVENT_PROGRAM_BUNDLE);
        application().sendBroadcast(new Intent("tviz_alarm_receiver").putExtras(extras));
        Host.settle(1500);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("notification"));

        reminder.send();
        Host.settle(2500);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("notification"));
    }

    @Test
    public void aProgramThatHasBegunGetsNoReminder() throws Exception {
        Activity main = main();
        // the program on air offers none
        assertFalse(rows(main, ON_AIR).get(0).performLongClick());

        // a program still shown as to come that has begun meanwhile: a message instead of the dialog
        View row = rows(main, TO_COME).get(0);
        RecyclerView list = (RecyclerView) row.getParent();
        int position = list.getChildAdapterPosition(row);
        Program program = ((ScheduleProgramEntry) ((DayScheduleAdapter) list.getAdapter()).getOneEntry(position)).program;
        TvizApp.getApp().getComponent().getDeltaTime().set(program.getStartsAt() + 60_000L - DateUtils.getCurrentTimeIgnoreZone());
        row.performLongClick();
        Host.settle(500);

        assertTrue(Host.texts(main).toString(), Host.texts(main).contains(main.getString(R.string.start_dialog_attention)));
        assertNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(AlarmDialog.TAG));
    }

    @Test
    public void aReminderDeliveredMoreThanFiveMinutesLateShowsNothingAndIsForgotten() throws Exception {
        Activity card = card();
        remind(card);
        int id = (int) program(card).id;
        // the device slept through the reminder: its delivery comes when the program has run for six minutes
        TvizApp.getApp().getComponent().getDeltaTime().set(program(card).getStartsAt() + 6 * 60_000L - DateUtils.getCurrentTimeIgnoreZone());

        alarms().getNextScheduledAlarm().operation.send();
        Host.settle(1500);

        assertNull(notifications().getNotification(id));
        assertFalse(TvizApp.getApp().getComponent().getAlarmStorage().getAllAlarms().containsKey(id));
    }

    @Test
    public void aRebootRegistersTheStoredRemindersAgain() throws Exception {
        Activity card = card();
        remind(card);
        ShadowAlarmManager.ScheduledAlarm set = alarms().getNextScheduledAlarm();
        Host.closeAll();
        // a restart of the device: the system forgets the alarms, then tells the app's receivers it has booted
        alarmManager().cancel(set.operation);
        assertNull(alarms().getNextScheduledAlarm());

        application().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle(1000);

        assertEquals(set.getTriggerAtMs(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void pushMessagesShowNotificationsThatOpenTheirScreens() throws Exception {
        main();

        push(new Intent().putExtra("source", "premiere").putExtra("entity_id", "7").putExtra("message", "Премьера недели"));
        Notification premiere = notifications().getAllNotifications().get(0);
        assertEquals("Премьера недели", shadowOf(premiere).getContentText().toString());
        Intent[] opened = shadowOf(premiere.contentIntent).getSavedIntents();
        Intent premiereCard = opened[opened.length - 1];
        assertEquals(CardActivity.class.getName(), premiereCard.getComponent().getClassName());
        assertEquals(7, (int) ((ParcelablePremiere) premiereCard.getParcelableExtra(CardActivity.PREMIERE_KEY)).premiere.premiereId);

        push(new Intent().putExtra("source", "favorites_cron").putExtra("goto_favorites", "true").putExtra("message", "В избранном новое"));
        Notification favorites = notifications().getAllNotifications().get(0);
        assertEquals("В избранном новое", shadowOf(favorites).getContentText().toString());
        Intent mainScreen = shadowOf(favorites.contentIntent).getSavedIntents()[0];
        assertEquals(MainActivity.class.getName(), mainScreen.getComponent().getClassName());
        assertTrue(mainScreen.getBooleanExtra(MainActivity.FORCE_GO_TO_FAVORITES, false));

        // a push without a message shows nothing
        push(new Intent().putExtra("source", "mailer"));
        assertEquals(1, notifications().getAllNotifications().size());
    }

    @Test
    public void aChannelTappedOnAPremieresCardOpensItsSchedule() throws Exception {
        Activity card = premiereCard();

        // the premiere's page links its channel
        page(card).showChannel(1);
        Host.settle(500);

        Intent schedule = shadowOf(card).getNextStartedActivity();
        assertEquals("com.galvadex.telefm.ui.channel.schedule.ChannelScheduleActivity", schedule.getComponent().getClassName());
        assertEquals("Телеканал Один", schedule.getStringExtra("channel_title"));
    }

    /** A premiere's card loads no program: its page's broadcast plays as the page gives it, or asks for the channel. */
    @Test
    public void theBroadcastOnAPremieresCardPlaysThePagesStream() throws Exception {
        Activity card = premiereCard();
        String stream = "https://content.backend.example/live/1.m3u8";
        while (shadowOf(card).getNextStartedActivity() != null) {
            // the rest of the push's stack, already shown
        }

        page(card).send("{\"eventCategory\":\"broadcast\",\"url\":\"" + stream + "\"}");
        Host.settle(500);
        Intent player = shadowOf(card).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(stream, player.getStringExtra("video"));

        page(card).send("{\"eventCategory\":\"broadcast\",\"url\":\"no_video\"}");
        Host.settle(500);
        Intent request = shadowOf(card).getNextStartedActivity();
        assertNotNull(request);
        assertEquals(DisabledChannelActivity.class.getName(), request.getComponent().getClassName());
    }

    @Test
    public void theShareChooserTellsWhichAppTheCardWasSharedTo() throws Exception {
        Activity card = card();
        String name = program(card).name;

        page(card).send("{\"eventCategory\":\"sharing\",\"eventAction\":\"share2\",\"title\":\"" + name + "\",\"url\":\"https://img.example/1.jpg\"}");
        Host.settle(500);

        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT), text.getStringExtra(Intent.EXTRA_TEXT).contains(name));
        // the person picks a mail app: the chooser sends its pick to the card's chooser receiver
        PendingIntent picked = PendingIntent.getBroadcast(card, 0,
                new Intent(card, BroadcastChooser.class).setAction(CardActivity.ACTION_SHARELINK), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(picked);
        picked.send(card, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.mail", "com.example.mail.Compose")));
        Host.settle(500);

        assertTrue(logged("Sharelink={label=com.example.mail_" + name + "}"));
    }

    /**
     * A returning user in Moscow who has seen the main screen's tip: the main screen the launcher opens, on the
     * schedule. (This host leaves the main screen resumed under the card, where a phone stops it and so cancels its
     * pending tip; the tip, when it shows, closes every open dialog, the card's reminder dialog too.)
     */
    private static Activity main() throws Exception {
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        new TutorialManager(application()).tutorialWasFired(TutorialManager.TUTORIAL_ACR);
        Activity main = Host.launch();
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** The card of premiere 7, opened from its push over the main screen. */
    private static Activity premiereCard() throws Exception {
        Activity main = main();
        push(new Intent().putExtra("source", "premiere").putExtra("entity_id", "7").putExtra("message", "Премьера недели"));
        notifications().getAllNotifications().get(0).contentIntent.send();
        while (!CardActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(main).getNextStartedActivity();
        }
        return Host.next(main);
    }

    /** The card of the first program to come in the schedule, opened by a tap on its row. */
    private static Activity card() throws Exception {
        Activity main = main();
        rows(main, TO_COME).get(0).performClick();
        Host.settle(100);
        return Host.next(main);
    }

    /** Sets a reminder at the program's start from the card: its page asks for it, the person picks the start. */
    private static void remind(Activity card) {
        Program program = program(card);
        page(card).setFavoties((int) program.id, "put", (int) (program.getStartsAt() / 1000), 0, program.name);
        Host.settle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.start_checkbox).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(1000);
    }

    private static Program program(Activity card) {
        return ((ParcelableProgram) card.getIntent().getParcelableExtra(CardActivity.PROGRAM_KEY)).program;
    }

    private static org.robolectric.shadows.ShadowWebView web(Activity card) {
        return shadowOf((WebView) card.findViewById(R.id.webview));
    }

    /** What the card's page script calls. */
    private static WebProgramInterface page(Activity card) {
        return (WebProgramInterface) web(card).getJavascriptInterface(ProgramWebView.JS_INTERFACE_NAME);
    }

    /** The texts of the calendar tab's page on screen (reminders or favourites). */
    private static List<String> calendarPage(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof CalendarFragment)) continue;
            return Host.texts(fragment.getView().findViewById(R.id.viewpager)); // its shown page's
        }
        throw new AssertionError("no calendar page shown in " + Host.texts(main));
    }

    /** The schedule's rows of the given type, as shown. */
    private static List<View> rows(Activity main, int type) {
        List<View> rows = new ArrayList<>();
        // the day's schedule may still be on its way from the server
        for (int wait = 0; wait < 50 && rows.isEmpty(); wait++) {
            if (wait > 0) Host.settle(200);
            rows(main.getWindow().getDecorView(), type, rows);
        }
        if (rows.isEmpty()) throw new AssertionError("no rows of type " + type + " in " + Host.texts(main));
        return rows;
    }

    private static void rows(View view, int type, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder.getItemViewType() == type) into.add(holder.itemView);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    /** Delivers a push as Play services does: the receive intent to the app's push service. */
    private static void push(Intent extras) {
        Application application = application();
        application.startService(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClass(application, GCMIntentService.class).putExtras(extras));
        Host.settle(1000);
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YandexMetrica")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) application().getSystemService(Context.ALARM_SERVICE);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(alarmManager());
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) application().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
