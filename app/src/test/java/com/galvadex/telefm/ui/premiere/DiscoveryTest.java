/*
 * Drives the app end to end under Robolectric, from a launched main screen through premieres,
 * popular, partners, channel schedules, players and a tariff payment. The helpers main,
 * subscriptions, schedule, tariff and payment build on one another, and each step takes the newly
 * started activity from Host.next. The looper is paused, so after every tap, click or script call
 * the test lets queued work and server answers run with Host.settle or await before it checks
 * anything. Each test checks the class of the opened activity and then its texts, player state,
 * dialogs or WebView loads. The backend starts once for the class, and close resets the host, the
 * Microimpuls login and the paid flag after every test, so each test begins signed out and unpaid.
 */
package com.galvadex.telefm.ui.premiere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.paidchannels.Microimpuls;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.NavigationController;
import com.galvadex.telefm.ui.channel.paid.BuyChannelsActivity;
import com.galvadex.telefm.ui.channel.paid.MiPaymentActivity;
import com.galvadex.telefm.ui.channel.paid.MiTryStreamActivity;
import com.galvadex.telefm.ui.channel.paid.PaymentWebView;
import com.galvadex.telefm.ui.channel.paid.WebPaymentInterface;
import com.galvadex.telefm.ui.channel.schedule.ChannelScheduleActivity;
import com.galvadex.telefm.ui.partners.PackageChannelListActivity;
import com.galvadex.telefm.ui.partners.PartnerInfoActivity;
import com.galvadex.telefm.ui.partners.PartnerPackagesForChannelActivity;
import com.galvadex.telefm.ui.popular.PopularActivity;
import com.galvadex.telefm.ui.video.ExoPlayerActivity;
import com.galvadex.telefm.ui.video.JieCaoVideoActivity;
import com.galvadex.telefm.ui.video.VideoLauncher;
import com.galvadex.telefm.ui.video.VideoPlayerActivity;
import com.galvadex.telefm.ui.video.VideoPlayerBaseActivity;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Discovery and paid TV as a returning user in Moscow meets them (the backend stand-in's partners sell a free package
 * and a paid Microimpuls one): premieres and popular from the schedule, a partner's packages from the settings, a
 * channel's packages and its broadcast from its schedule, the web player, and a tariff purchase that stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoveryTest {

    /**
     * Runs once before any test, because every screen here fills itself from the backend's
     * answers.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() {
        // Closes every activity the host opened so that the next test's launch starts from an
        // empty stack.
        Host.closeAll();
        // the next test is a new process for the app: its Microimpuls login of this session is gone
        Microimpuls.deleteLogginSession();
        // Only aPaidChannelsVideoPlaysOnceItsTariffIsPaid turns payment on, and this resets it so
        // the tests that expect an unpaid account still see one whatever the run order.
        Backend.payMicroimpulsForTest(false);
    }

    @Test
    public void allPremieresOpenFromTheSchedule() throws Exception {
        Activity main = main();
        // The schedule's blocks arrive one by one as their answers come in, so the tap waits until
        // this label exists.
        await(main, "Все премьеры");

        Host.tap(main, "Все премьеры");

        // Host.next hands over the activity that the tapped screen started.
        Activity premieres = Host.next(main);
        assertEquals(PremieresActivity.class, premieres.getClass());
        List<String> texts = Host.texts(premieres);
        // Each assertion uses the whole text list as its message, so a failure shows what the
        // screen held, and the first text is the screen's title.
        assertEquals(texts.toString(), "Премьеры", texts.get(0));
        assertTrue(texts.toString(), texts.contains("Россия")); // the country line of each premiere
    }

    @Test
    public void popularOpensFromTheSchedulesRecommendations() throws Exception {
        Activity main = main();
        await(main, "Популярное");

        Host.tap(main, "Популярное");

        Activity popular = Host.next(main);
        assertEquals(PopularActivity.class, popular.getClass());
        List<String> texts = Host.texts(popular);
        assertTrue(texts.toString(), texts.contains("Сейчас в эфире"));
        // The prefix matches a row that names the channel followed by a separator, whatever
        // programme follows it.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("Телеканал Один | ")));
    }

    @Test
    public void aPartnersDetailsShowItsSiteAndPackage() throws Exception {
        Activity subscriptions = subscriptions();

        Host.tap(subscriptions, "Подробнее");

        Activity info = Host.next(subscriptions);
        assertEquals(PartnerInfoActivity.class, info.getClass());
        List<String> texts = Host.texts(info);
        // Checks the partner's name, its site and the channel count of its package in one step.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Эфир онлайн", "https://content.backend.example", "3 канала")));
    }

    @Test
    public void aPackageListsItsChannels() throws Exception {
        Activity subscriptions = subscriptions();

        // Taps the channel-count label of the other partner's package, which opens that package's
        // channel list.
        Host.tap(subscriptions, "4 канала");

        Activity channels = Host.next(subscriptions);
        assertEquals(PackageChannelListActivity.class, channels.getClass());
        List<String> texts = Host.texts(channels);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Кинозал", "Кино Плюс", "Спорт Арена", "Футбол ТВ")));
        // The free channel is missing from the list, which shows that the list is limited to the
        // package's own channels.
        assertFalse(texts.toString(), texts.contains("Телеканал Один"));
    }

    @Test
    public void aPaidChannelsPlayButtonOpensThePackagesThatSellIt() throws Exception {
        Activity schedule = schedule("Кинозал");

        // For a paid channel, the schedule's floating play button opens the packages that sell the
        // channel instead of a player.
        schedule.findViewById(R.id.floating_button).performClick();

        Activity packages = Host.next(schedule);
        assertEquals(PartnerPackagesForChannelActivity.class, packages.getClass());
        List<String> texts = Host.texts(packages);
        assertTrue(texts.toString(), texts.contains("Кино и спорт онлайн"));
        // Only the partner that sells this channel is listed.
        assertFalse(texts.toString(), texts.contains("Эфир онлайн"));
    }

    @Test
    public void aFreeChannelsBroadcastPlaysAndItsQualityCanBeChosen() throws Exception {
        Activity schedule = schedule("Телеканал Один");

        schedule.findViewById(R.id.floating_button).performClick();

        Activity player = Host.next(schedule);
        assertEquals(ExoPlayerActivity.class, player.getClass());
        TextView state = player.findViewById(R.id.debug_text_view);
        // The player writes its state into a debug text view, and this polls it up to 20 times at
        // 500 ms each, 10 s at most, stopping as soon as it reports ready.
        for (int i = 0; i < 20 && !state.getText().toString().contains("ready"); i++) Host.settle(500); // the playlist's loading
        assertTrue(state.getText().toString(), state.getText().toString().startsWith("playWhenReady:true playbackState:ready"));

        player.findViewById(R.id.quality_button).performClick();
        Host.settle(500);
        // The latest dialog is the quality picker that the button opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View list = dialog.findViewById(R.id.list);
        assertEquals(Arrays.asList("Авто", "Низкое", "Среднее", "Хорошее"), Host.texts(list));
        // Uses the local tap helper, which climbs from the label to the clickable row.
        tap(list, "Низкое");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(500);

        // Once the low option is confirmed, the debug line gains the chosen bitrate, here 400000.
        assertEquals("playWhenReady:true playbackState:ready bitrate:400000", state.getText().toString());
    }

    @Test
    public void aPaidChannelsVideoPlaysOnceItsTariffIsPaid() throws Exception {
        Backend.payMicroimpulsForTest(true);
        // the host's media player knows every stream: a live one, an hour long here, that takes 100 ms to prepare
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
        Activity schedule = schedule("Кинозал");

        // Opens channel 100's paid video as the new-channel source would; the settle lets the
        // account check answer before the next activity is read.
        VideoLauncher.playPayVideo(schedule, VideoLauncher.RUN_SOURCE_CHANNEL_NEW, 100);
        Host.settle(500);

        Activity player = Host.next(schedule);
        assertEquals(JieCaoVideoActivity.class, player.getClass());
        JCVideoPlayer video = player.findViewById(R.id.custom_videoplayer_standard);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The player is given the channel's live playlist from the backend.
        assertEquals("https://content.backend.example/live/4.m3u8", video.url);
        // the player's surface comes as the system shows its view
        JCMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1280, 720);
        // The provider set above takes 100 ms to prepare, so a one-second settle is enough for the
        // player to reach the playing state.
        Host.settle(1000);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, video.currentState);
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());
    }

    @Test
    public void aPaidChannelsVideoIsNotShownWhileUnpaid() throws Exception {
        // Payment stays off here, because close turned it off after the previous test.
        Activity schedule = schedule("Кинозал");

        VideoLauncher.playPayVideo(schedule, VideoLauncher.RUN_SOURCE_CHANNEL_NEW, 100);
        Host.settle(500);

        Activity player = Host.next(schedule);
        assertEquals(JieCaoVideoActivity.class, player.getClass());
        // Unpaid, the error layout shows and the video view stays hidden.
        assertEquals(View.VISIBLE, player.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.custom_videoplayer_standard).getVisibility());
    }

    @Test
    public void aWebPlayersPageIsShown() throws Exception {
        Activity main = main();
        String html = "<html><body><video src=\"https://content.backend.example/live/1.m3u8\" autoplay></video></body></html>";

        // Given both a stream address and HTML, the web player loads the HTML as data, which is
        // what the check below reads back.
        VideoLauncher.playVideo(main, "https://content.backend.example/live/1.m3u8", html, VideoLauncher.RUN_SOURCE_CHANNEL, 1);
        Host.settle(500);

        Activity player = Host.next(main);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        WebView page = player.findViewById(R.id.webview);
        assertEquals(html, shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theWebPlayerChannelsPlayButtonOpensItsPlayerPage() throws Exception {
        // This channel's broadcast is a web player page rather than a stream.
        Activity schedule = schedule("Второй");

        schedule.findViewById(R.id.floating_button).performClick();

        Activity player = Host.next(schedule);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        // Here the page is loaded by its URL, not from data, so the last loaded URL is checked.
        String url = shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://content.backend.example/player/2.html", url);
        // Host.text fetches the same page from the backend to confirm that it embeds the channel's
        // live stream.
        String html = Host.text(url);
        assertTrue(html, html.contains("<video src=\"https://content.backend.example/live/2.m3u8\""));
    }

    @Test
    public void thePaidPackagesTrialStreamPlaysWhileItStaysUnpaid() throws Exception {
        Activity subscriptions = subscriptions();
        Host.tap(subscriptions, "4 канала");
        Activity channels = Host.next(subscriptions);

        // The buy button on a paid package's channel list first opens a trial stream.
        channels.findViewById(R.id.buy_button).performClick();

        Activity trial = Host.next(channels);
        assertEquals(MiTryStreamActivity.class, trial.getClass());
        TextView state = trial.findViewById(R.id.debug_text_view);
        for (int i = 0; i < 20 && !state.getText().toString().contains("ready"); i++) Host.settle(500); // the playlist's loading
        assertTrue(state.getText().toString(), state.getText().toString().startsWith("playWhenReady:true playbackState:ready"));
        // The stream's path is read by reflection from the base player class's field, and
        // setAccessible lets that read pass Java's access checks.
        Field path = VideoPlayerBaseActivity.class.getDeclaredField("videoPath");
        path.setAccessible(true);
        assertEquals("https://content.backend.example/live/1.m3u8", path.get(trial));
        // nothing was bought: the package still offers its subscription
        assertEquals(View.VISIBLE, channels.findViewById(R.id.buy_button).getVisibility());
    }

    @Test
    public void aTariffPurchaseLeftOnThePaymentPageStaysUnpaid() throws Exception {
        Activity buy = tariff();
        Activity payment = payment(buy);
        String page = shadowOf((WebView) payment.findViewById(R.id.webview)).getLastLoadedUrl();
        // The payment widget's address has a fixed start, while its order id changes from one
        // order to the next, so only the start and the tariff at the end are checked.
        assertTrue(page, page.startsWith("https://smarty.microimpuls.com/widgets/show/9/?container_id=widget-content&order_id="));
        assertTrue(page, page.endsWith("&tariff=7"));

        // Back from the payment page returns to the tariff screen, and no dialog means that
        // leaving raised no confirmation.
        assertEquals(buy, Host.back(payment));
        assertNull(ShadowDialog.getLatestDialog());
        // The buy panel is still shown, so no subscription was granted.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.buy_button_panel).getVisibility());
    }

    @Test
    public void thePaymentWidgetsReportsAreCheckedAgainstTheAccount() throws Exception {
        Activity payment = payment(tariff());
        WebView page = payment.findViewById(R.id.webview);
        // Fetches the object the page script calls under its registered name; calling send on it
        // acts as the widget's script would.
        WebPaymentInterface widget = (WebPaymentInterface) shadowOf(page).getJavascriptInterface(PaymentWebView.JS_INTERFACE_NAME);
        // The first order's URL is kept to compare with the one that follows the error.
        String firstOrder = shadowOf(page).getLastLoadedUrl();

        // a failed payment: the error is told and OK opens a new payment
        widget.send("\"microimpuls_payment_error\"");
        Host.settle(500);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(error.getWindow().getDecorView()).contains(payment.getString(R.string.mi_payment_dialog_title_error)));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two seconds give the app time to create the new order and load its page.
        Host.settle(2000);
        String secondOrder = shadowOf(page).getLastLoadedUrl();
        // A new order differs from the first one but keeps the same tariff.
        assertFalse(secondOrder, firstOrder.equals(secondOrder));
        assertTrue(secondOrder, secondOrder.endsWith("&tariff=7"));

        // a success the account does not show (its balance stays 0): no subscription is given
        widget.send("\"microimpuls_payment_success\"");
        Host.settle(500);
        // A success report opens a dialog that stays up while the account's balance is checked.
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        // Ten more balance requests at 2 s each take 20 s, and 25 s leaves a margin before the
        // dialog is expected to close.
        Host.settle(25000); // the balance is asked for ten times more, 2 s apart
        assertFalse(checking.isShowing());
        assertFalse(payment.isFinishing());
        // The payment screen stays open and sets no result, because the balance never confirmed
        // the payment.
        assertNull(shadowOf(payment).getResultIntent());
        assertFalse(Host.texts(payment).contains(payment.getString(R.string.mi_payment_dialog_title_success)));
    }

    /**
     * The tariff's landing, opened from the subscriptions setting (which holds the partners) as the old navigation
     * opens it.
     */
    private static Activity tariff() throws Exception {
        // The cast is needed because NavigationController is built on an AppCompatActivity.
        AppCompatActivity subscriptions = (AppCompatActivity) subscriptions();
        new NavigationController(subscriptions).launchBuyChannelsLanding(-1, BuyChannelsActivity.RUN_SOURCE_LIST);
        Activity buy = Host.next(subscriptions);
        assertEquals(BuyChannelsActivity.class, buy.getClass());
        return buy;
    }

    /** The payment page of the tariff, opened by its subscribe button. */
    private static Activity payment(Activity buy) {
        // The button's label comes from the same string resource with the price 99.0 formatted to
        // two decimals, so it matches what the screen renders.
        String subscribe = buy.getString(R.string.subscribe_for_paid_channels, String.format("%.2f", 99.0));
        List<String> texts = Host.texts(buy);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Кино и спорт онлайн", subscribe)));
        Host.tap(buy, subscribe);
        Activity payment = Host.next(buy);
        assertEquals(MiPaymentActivity.class, payment.getClass());
        return payment;
    }

    /** A returning user in Moscow starts the app and comes to the main screen. */
    private static Activity main() throws Exception {
        // City and first launch are set before Host.launch so that the app starts as a returning
        // user in city 1 and opens the main screen directly.
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        Activity main = Host.launch();
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** The subscriptions setting, opened from the settings tab. */
    private static Activity subscriptions() throws Exception {
        Activity main = main();
        // Selects the settings tab and then its subscriptions entry, which starts the next
        // activity.
        Host.tap(main, "Настройки");
        Host.tap(main, "Подписки");
        return Host.next(main);
    }

    /** The schedule of one of the user's channels, opened from the my-channels tab. */
    private static Activity schedule(String channel) throws Exception {
        Activity main = main();
        Host.tap(main, "Мои каналы");
        Host.tap(main, channel);
        Activity schedule = Host.next(main);
        assertEquals(ChannelScheduleActivity.class, schedule.getClass());
        // The play button appears a moment after the schedule, and the tests click it at once.
        Host.settle(1000); // the play button shows a moment after the schedule
        return schedule;
    }

    /** Lets the app run until the activity shows the text (the schedule's blocks come as their answers do), at most 30 s. */
    private static void await(Activity activity, String text) {
        // Polls at most 60 times at 500 ms, 30 s in total, stopping as soon as the text is on
        // screen.
        for (int i = 0; i < 60 && !Host.texts(activity).contains(text); i++) Host.settle(500);
        // Asserting after the loop makes a timeout fail with the texts that were shown.
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains(text));
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        // A missing label fails at once with that label in the message.
        if (view == null) throw new AssertionError("no \"" + text + "\"");
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // The click goes to the label or its nearest ancestor that has a click listener, since
        // list rows usually listen on the row rather than on its text.
        view.performClick();
        Host.settle(200);
    }

    private static View find(View view, String text) {
        // A depth-first search in tree order that returns the first TextView whose whole text
        // equals the label; String.valueOf turns a null text into the string null.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Returns null only after the whole subtree has been searched without a match.
        return null;
    }
}
