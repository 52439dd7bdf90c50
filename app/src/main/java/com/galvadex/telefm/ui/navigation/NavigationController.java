/*
 * Routes the app's screen navigation through one object bound to a host activity. Each method
 * either builds an Intent for a target screen and starts it from that activity (or from a given
 * fragment), or asks LaunchFuncFabric for a launch function and invokes it at once. Search,
 * browse, popular and premieres are routed through NetUtils.callThroughOnLineCheck. The
 * full-screen banner goes through consumableCall, which runs only when the device is online.
 * Sponsor banners are first resolved by getBannerLaunchType to a premiere, program or URL target
 * and then sent to the matching launch method.
 */
package com.galvadex.telefm.ui.navigation;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.pojo.program.ProgramBuilder;
import com.galvadex.telefm.ui.banner.BannerScreenActivity;
import com.galvadex.telefm.ui.channel.DisabledChannelActivity;
import com.galvadex.telefm.ui.channel.browse.BrowseChannelsActivity;
import com.galvadex.telefm.ui.channel.paid.MiPaymentActivity;
import com.galvadex.telefm.ui.channel.paid.MiTryStreamActivity;
import com.galvadex.telefm.ui.navigation.launchfunc.LaunchFuncFabric;
import com.galvadex.telefm.ui.partners.PackageChannelListActivity;
import com.galvadex.telefm.ui.partners.PartnerInfoActivity;
import com.galvadex.telefm.ui.partners.PartnerPackagesForChannelActivity;
import com.galvadex.telefm.ui.popular.PopularActivity;
import com.galvadex.telefm.ui.premiere.PremieresActivity;
import com.galvadex.telefm.ui.search.SearchActivity;
import com.galvadex.telefm.ui.web.BrowserActivity;
import com.galvadex.telefm.util.func.VoidFunc0;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import timber.log.Timber;

public class NavigationController {

    /**
     * Used as the Context for every Intent and as the starter for most screens, so each launch
     * runs against the activity this controller was built with.
     */
    private AppCompatActivity activity;
    private AdSettingsPreference adSettingsPreference;
    private IntPreference sessionCounter;
    private BooleanPreference isNotPremiumPreference;

    public static final int RUN_SOURCE_CHANNEL = 1;
    public static final int RUN_SOURCE_INTERESTING = 2;
    public static final int RUN_SOURCE_NOTIFICATIONS = 3;
    public static final int RUN_SOURCE_CARD = 4;
    public static final int RUN_SOURCE_WIDGET = 5;
    public static final int RUN_SOURCE_PROGRAMM_NEW = 6;
    public static final int RUN_SOURCE_CHANNEL_NEW = 7;

    public static final int START_FUTURE_CARD_ACTIVITY = 3001;
    public static final int START_REPORT_CHANNEL_ACTIVITY = 3002;

    public static final int RUN_SOURCE_PROGRAMM = 0;

    /**
     * Values returned by getBannerLaunchType and switched on in launchSponsorBanner; only
     * PREMIERE, PROGRAM and URL lead to a navigation.
     */
    public static final int BANNER_LAUNCH_TYPE_UNKNOWN = 0;
    public static final int BANNER_LAUNCH_TYPE_URL = 1;
    public static final int BANNER_LAUNCH_TYPE_PROGRAM = 2;
    public static final int BANNER_LAUNCH_TYPE_PREMIERE = 3;

    /**
     * Card, premiere, channel-schedule, video and paid-video launches each get a fresh function
     * object from this fabric and call it immediately, so the fabric decides how those screens are
     * opened.
     */
    private LaunchFuncFabric launchFuncFabric = new LaunchFuncFabric();

    public NavigationController(final AppCompatActivity activity, AdSettingsPreference adSettingsPreference, IntPreference sessionCounter, BooleanPreference adNeedToShowPreference) {
        this.activity = activity;
        this.adSettingsPreference = adSettingsPreference;
        this.sessionCounter = sessionCounter;
        this.isNotPremiumPreference = adNeedToShowPreference;
    }

    /**
     * Wraps a bare id in a Program whose only set field is the id, so the card function receives a
     * Program either way.
     */
    public void launchCard(long programId) {
        launchCard(new ProgramBuilder().setProgramId(programId).getProgram());
    }

    public void launchCard(Program program) {
        launchFuncFabric.createCardFunc(activity, program).call();
    }

    /**
     * Same pattern as launchCard(long): a Premiere carrying only the id is built and passed to the
     * object overload.
     */
    public void launchPremiereCard(int premiereId) {
        Timber.d("DBGNEWPEAK NavigationController launchPremiereCard() with id " + premiereId);
        launchPremiereCard(Premiere.getPremiereWithIdOnly(premiereId));
    }

    public void launchPremiereCard(Premiere premiere) {
        launchFuncFabric.createPremiereFunc(activity, premiere).call();
    }


    public void launchScheduleForChannel(Channel channel, long scheduleTimestamp) {
        launchFuncFabric.createChannelFunc(activity, channel, scheduleTimestamp).call();
    }

    /**
     * Delegates with -1 as scheduleTimestamp, the value this class passes when the caller gives no
     * time.
     */
    public void launchScheduleForChannel(Channel channel) {
        launchScheduleForChannel(channel, -1);
    }

    public void playVideo(String url, String html, int source, int channelId, int partnerType) {
        launchFuncFabric.createVideoFunc(activity, url, html,
                source, channelId, partnerType)
                .call();
    }

    public void playPayVideo(int source, int channelId) {
        launchFuncFabric.createPayVideoFunc(activity, source, channelId).call();
    }

    public void launchSearch(final String gaId) {
        // The intent is built and started only inside the callback, so whether the screen opens
        // depends on what callThroughOnLineCheck does with it.
        NetUtils.callThroughOnLineCheck(activity, new VoidFunc0() {
            @Override
            public void call() {
                Intent searchIntent = new Intent(activity, SearchActivity.class);
                searchIntent.putExtra("ga_class", gaId);
                activity.startActivity(searchIntent);
            }
        });
    }

    public void launchBrowseChannels() {
        NetUtils.callThroughOnLineCheck(activity, new VoidFunc0() {
            @Override
            public void call() {
                Intent browseIntent = new Intent(activity, BrowseChannelsActivity.class);
                activity.startActivity(browseIntent);
            }
        });
    }

    public void launchPopular() {
        NetUtils.callThroughOnLineCheck(activity, new VoidFunc0() {
            @Override
            public void call() {
                Intent popularIntent = new Intent(activity, PopularActivity.class);
                activity.startActivity(popularIntent);
            }
        });
    }

    public void launchPremieres() {
        NetUtils.callThroughOnLineCheck(activity, new VoidFunc0() {
            @Override
            public void call() {
                Intent premieresIntent = new Intent(activity, PremieresActivity.class);
                activity.startActivity(premieresIntent);
            }
        });
    }

    public void launchScreenBanner(final Banner banner) {
        // Goes through consumableCall rather than callThroughOnLineCheck, so when offline the
        // banner screen is simply not started.
        consumableCall(new VoidFunc0() {
            @Override
            public void call() {
                // CLEAR_TOP finishes any activities above an existing BannerScreenActivity in the
                // task, and NEW_TASK starts it in a new task when needed; the Banner is passed as
                // the "banner" extra.
                Intent intent = new Intent(activity, BannerScreenActivity.class)
                        .putExtra("banner", banner)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

    }

    public void launchPurchaseImpulseTV(int partnerPackageId) {
        Intent intent = new Intent(activity, MiPaymentActivity.class)
                .putExtra("package_id_key", partnerPackageId);
        // The result comes back to the host activity's onActivityResult with request code 665, the
        // same code the other partner and payment screens here use.
        activity.startActivityForResult(intent, 665);
    }

    public void launchPurchaseImpulseTVFromFragment(Fragment fragment, int partnerPackageId) {
        Intent intent = new Intent(activity, MiPaymentActivity.class)
                .putExtra("package_id_key", partnerPackageId);
        // Starting from the fragment delivers the result to that fragment's onActivityResult
        // instead of the activity's.
        fragment.startActivityForResult(intent, 665);
    }

    public void launchTryImpulseTV(int partnerPackageId) {
        // NO_HISTORY keeps the trial stream screen off the back stack, so it is finished once the
        // user leaves it; the "try" extra is always true here.
        Intent intent = new Intent(activity, MiTryStreamActivity.class)
                .putExtra("package_id_key", partnerPackageId)
                .putExtra("try", true)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivityForResult(intent, 665);

    }

    public void launchTryImpulseTVFromFragment(Fragment fragment, int partnerPackageId) {
        Intent intent = new Intent(activity, MiTryStreamActivity.class)
                .putExtra("package_id_key", partnerPackageId)
                .putExtra("try", true)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        fragment.startActivityForResult(intent, 665);
    }

    public void launchRequestDisabledChannel(int channelId, int run_source) {
        Intent intent = new Intent(activity, DisabledChannelActivity.class)
                 .putExtra("channel_id", channelId)
                 .putExtra("run_source", run_source)
                 .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
         activity.startActivity(intent);
    }

    public void launchSponsorBanner(final Banner banner) {
        // A null banner is ignored instead of failing in getBannerLaunchType.
        if (banner == null)
            return;
        int bannerType = getBannerLaunchType(banner);
        // Example: a banner with both an event and a URL set resolves to PROGRAM and opens the
        // program card; the URL is not used.
        switch (bannerType) {
            case BANNER_LAUNCH_TYPE_PREMIERE:
                launchPremiereCard(banner.getPremiere());
                break;
            case BANNER_LAUNCH_TYPE_PROGRAM:
                launchCard(banner.getEvent());
                break;
            case BANNER_LAUNCH_TYPE_URL:
                launchUrlFromSponsorBanner(banner.url);
                break;
            case BANNER_LAUNCH_TYPE_UNKNOWN:
                break;
        }
    }


    public void launchUrlFromSponsorBanner(final String url) {
        if (url == null)
            return;
        String bannerUrlLink = !url.startsWith("http") ? "http://" + url : url;

        // The link opens in the app's own BrowserActivity, not an external browser.
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", bannerUrlLink);

        activity.startActivity(intent);
    }

    // premiere takes precedence over event, event over url
    private int getBannerLaunchType(Banner banner) {
        // Stays UNKNOWN when none of the three targets is set, and launchSponsorBanner then does
        // nothing.
        int bannerType = BANNER_LAUNCH_TYPE_UNKNOWN;
        if (banner.isPremiereSet())
            bannerType = BANNER_LAUNCH_TYPE_PREMIERE;
        else if (banner.isEventSet())
            bannerType = BANNER_LAUNCH_TYPE_PROGRAM;
        else if (banner.isURLSet())
            bannerType = BANNER_LAUNCH_TYPE_URL;
        return bannerType;
    }

    public void launchOSSettings(int startActivityCode) {
        // Opens this app's details page in the system settings; the caller-supplied code lets the
        // caller match the result when the user returns.
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Produces a URI of the form "package:<this app's package name>", which is what this
        // settings action expects.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        i.setData(uri);
        activity.startActivityForResult(i, startActivityCode);
    }

    public void launchPartnerPackageChannelList(int partnerPackageId) {
        Intent intent = new Intent(activity, PackageChannelListActivity.class)
            .putExtra("partner_package_key", partnerPackageId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 665);
    }

    public void launchPartnerInfo(int partnerId) {
        Intent intent = new Intent(activity, PartnerInfoActivity.class)
            .putExtra("partner_id_key", partnerId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void launchPackagesForChannel(int channelId) {
        Intent intent = new Intent(activity, PartnerPackagesForChannelActivity.class)
                .putExtra("channel_id_key", channelId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void launchDialPhone(String phone) {
        // ACTION_DIAL only fills the number into the dialer, so the user must still place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
    public void launchEmailRedirect(String email){
        // Uri.fromParts encodes the address as the scheme-specific part of a mailto URI, so SENDTO
        // offers only apps that handle mailto.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        // The chooser lets the user pick the mail app each time, using the given Russian text as
        // its title.
        activity.startActivity(Intent.createChooser(emailIntent, "Отправить письмо"));
    }

    public void launchUrl(String url) {
        // If no installed app can handle the parsed URI, startActivity throws
        // ActivityNotFoundException, which this method does not catch.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    // runs the call only when the device is online
    private void consumableCall(VoidFunc0 f) {
        // When offline the function is dropped without a message or retry, so callers get no sign
        // that nothing happened.
        if (NetUtils.isOnline(activity))
            f.call();
    }
}
