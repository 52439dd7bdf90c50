/*
 * Starts the app's screens from one host activity, putting each screen's arguments into Intent
 * extras under string keys that the target screen has to read back. The card, search and browse
 * launches run inside NetUtils.callThroughOnLineCheck, and the banner launch runs through the
 * private consumableCall online check. The schedule, purchase, disabled-channel and settings
 * launches start straight away. Launches that need an answer use startActivityForResult with a
 * request code, so the result reaches the host activity, or the passed fragment, in
 * onActivityResult.
 */
package com.galvadex.telefm.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.parcelable.ParcelableProgram;
import com.galvadex.telefm.ui.banner.BannerScreenActivity;
import com.galvadex.telefm.ui.channel.DisabledChannelActivity;
import com.galvadex.telefm.ui.channel.browse.BrowseChannelsActivity;
import com.galvadex.telefm.ui.channel.paid.BuyChannelsActivity;
import com.galvadex.telefm.ui.channel.paid.MiPaymentActivity;
import com.galvadex.telefm.ui.channel.schedule.ChannelScheduleActivity;
import com.galvadex.telefm.ui.program.CardActivity;
import com.galvadex.telefm.ui.search.SearchActivity;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.func.VoidFunc0;
import com.galvadex.telefm.util.net.NetUtils;

public class NavigationController {

    /**
     * Request code used when a card for a program that has not started yet is opened; the host
     * activity must match it in onActivityResult.
     */
    public static final int START_FUTURE_CARD_ACTIVITY = 3001;

    private AppCompatActivity activity;

    public NavigationController(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void launchCard(final Program program) {
        // A program whose isBreak() is true opens no card, and the call returns before any online
        // check.
        if (program.isBreak()) {
            return;
        }
        // The Intent is built and started only inside the callback given to
        // callThroughOnLineCheck, so nothing launches unless that helper runs it.
        NetUtils.callThroughOnLineCheck(activity, () -> {
            final Intent intent =
                    new Intent(activity, CardActivity.class);

            intent.putExtra("program_key", new ParcelableProgram(program))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A start time later than now takes the result path. For example, start 1000 with
            // current time 900 uses START_FUTURE_CARD_ACTIVITY, while start 900 with current time
            // 1000 starts with no result.
            if (program.getStartsAt() > DateUtils.getCurrentTime()) {
                activity.startActivityForResult(intent, START_FUTURE_CARD_ACTIVITY);
            } else {
                activity.startActivity(intent);
            }
        });
    }

    public void launchSearch(final String fragmentGaClass) {
        NetUtils.callThroughOnLineCheck(activity, () -> {
            final Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra("ga_class", fragmentGaClass);
            activity.startActivity(intent);
        });
    }

    public void launchBrowseChannels() {
        NetUtils.callThroughOnLineCheck(activity, () -> {
            activity.startActivity(new Intent(activity, BrowseChannelsActivity.class));
        });
    }

    public void launchScheduleForChannel(final Channel channel, final int viewPagerPosition, final long viewPagerPositionDate) {
        // No online check here: the channel's id, names, themed logo and added flag go as extras,
        // and viewPagerPositionDate goes under pager_position.
        activity.startActivity(new Intent(activity, ChannelScheduleActivity.class)
                .putExtra("channel_id", channel.id)
                .putExtra("channel_title", channel.name)
                .putExtra("pager_position", viewPagerPositionDate)
                .putExtra("user_title", channel.userTitle)
                .putExtra("channel_image", channel.getThemedLogo())
                .putExtra("channel_is_added_key", channel.isAdded)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }

    public void launchScheduleForChannel(final Channel channel) {
        // The schedule screen gets -1L as its pager_position extra.
        launchScheduleForChannel(channel, -1, -1L);
    }

    public void launchScreenBanner(final Banner banner) {
        // Uses consumableCall, which asks NetUtils.isOnline directly and silently drops the launch
        // when offline.
        consumableCall(() -> {
            activity.startActivity(new Intent(activity, BannerScreenActivity.class)
                    .putExtra("banner", banner)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });
    }

    public void launchBuyChannelsLanding(final int channelId, int run_source) {
        activity.startActivity(new Intent(activity, BuyChannelsActivity.class)
                .putExtra("channel_id", channelId)
                .putExtra("run_source", run_source)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void launchPurchaseMI(String tariffName, int price) {
        activity.startActivityForResult(new Intent(activity, MiPaymentActivity.class)
                .putExtra("tariff_name", tariffName)
                .putExtra("tariff_price", price), 665);
    }

    public void launchPurchaseMIFromFragment(Fragment fragment, String tariffName, int price) {
        // Starting from the fragment sends the 665 result to the fragment's onActivityResult. The
        // activity is still the Intent context.
        fragment.startActivityForResult(new Intent(activity, MiPaymentActivity.class)
                .putExtra("tariff_name", tariffName)
                .putExtra("tariff_price", price), 665);
    }

    public void launchRequestDisabledChannel(final int channelId, int run_source) {
        activity.startActivity(new Intent(activity, DisabledChannelActivity.class)
                .putExtra("channel_id", channelId)
                .putExtra("run_source", run_source)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void launchOSSettings(int request) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package-scheme URI for this app, which ACTION_APPLICATION_DETAILS_SETTINGS uses
        // to choose which app's details page opens.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, request);
    }

    /**
     * Runs the callback only when the device is online; otherwise does nothing.
     * @param f the call to run
     */
    private void consumableCall(final VoidFunc0 f) {
        if (NetUtils.isOnline(activity)) {
            f.call();
        }
    }
}
