/*
 * Feeds a RecyclerView with one day's schedule as a flat list of ScheduleEntry items: channel
 * headers, program rows, show-more rows, recommendations, premieres, banners, loading and
 * add-channels rows. Each entry's view type picks its view holder and layout. updateData replaces
 * the list and rebuilds a position-to-column map; in a multi-column grid, onBindViewHolder uses
 * that map to tag each item view with a StickyMemory, while a single-column list gets SuperSLiM
 * section parameters instead. Click listeners are built once in the constructor and shared by
 * every holder; they turn taps into GA.sendAction calls and NavigationController navigation, and
 * channel and recommendation menu actions go to callbacks the host registers through setters.
 * Binding the last item pushes true into an RxJava subject so the host can load the next page.
 */
package com.galvadex.telefm.ui.schedule;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.billing.ActivityBillingCallback;
import com.galvadex.telefm.billing.SubscriptionPriceProvider;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmWebObject;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.pojo.recommendation.RecommendationAnalyticHelper;
import com.galvadex.telefm.ui.alarm.AlarmDialog;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.schedule.entry.ScheduleChannelEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleEntry;
import com.galvadex.telefm.ui.schedule.entry.SchedulePremiereEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleProgramEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleRecommendationEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleShowMoreEntry;
import com.galvadex.telefm.ui.schedule.holder.ScheduleAddChannelsViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleChannelViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleCurrentProgramViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleEntryViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleFakeViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleLastPreviousProgramViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleLastProgramViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleLoadingViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleNativeBannerBulletViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleNativeBannerButtonViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleNativeBannerFirstViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleNativeBannerHeaderViewHolder;
import com.galvadex.telefm.ui.schedule.holder.SchedulePremiereViewHolder;
import com.galvadex.telefm.ui.schedule.holder.SchedulePremieresButtonViewHolder;
import com.galvadex.telefm.ui.schedule.holder.SchedulePreviousProgramViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleProgramViewHolder;
import com.galvadex.telefm.ui.schedule.holder.SchedulePromoProgramViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleRecommendationViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleShowMoreViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleSponsorBannerViewHolder;
import com.galvadex.telefm.ui.schedule.holder.ScheduleYandexAdViewHolder;
import com.galvadex.telefm.ui.schedule.stickyheadersgrid.StickyMemory;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.dialog.DialogAppCollection;
import com.galvadex.telefm.util.dialog.PurchaseDialog;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.sponsorbanner.BannerCheckerCallback;
import com.galvadex.telefm.util.view.adapter.UpdateableAdapter;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener2Params;
import com.galvadex.telefm.util.view.recycler.OnChildViewClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;
import com.galvadex.telefm.util.view.recycler.OnClickBuyChannels;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForDisabledVideo;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;
import com.galvadex.telefm.util.view.recycler.OnClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickNativeBannerWithView;
import com.galvadex.telefm.util.view.recycler.OnClickOptionsScheduleItem;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * <m>Расписание (MORE+)</m>
 */
public class DayScheduleAdapter extends RecyclerView.Adapter<ScheduleEntryViewHolder> implements
        UpdateableAdapter<List<ScheduleEntry>>, AddChannelsButtonProvider {

    public static final int MORE_THRESHOLD = 20;

    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private int spanCount;

    /**
     * The backing list for every position-based lookup in this adapter; it is replaced in place by
     * updateData and clearData, and trimmed by performRecommendationDelete and
     * removeChannelFromEntries.
     */
    private List<ScheduleEntry> entries = new ArrayList<>();
    /**
     * Maps each adapter position to its grid column, from 0 to spanCount - 1, as computed by
     * setupPositionToColumns; getColumnByPosition reads it while binding, so it must cover every
     * position in entries.
     */
    private Map<Integer, Integer> positionToColumns = new TreeMap<>();

    /**
     * Cached result of checkIfHasAddChannelsItem, recomputed on each updateData and clearData and
     * returned by getHasAddChannels.
     */
    private boolean hasAddChannelsItem = false;

    /**
     * The listener fields below are all created once in the constructor and passed unchanged to
     * every view holder built in onCreateViewHolder; several are also handed out through public
     * getters.
     */
    private OnChildClickListener onChannelClickListener,
            onProgramClickListener,
            onRecommendationClickListener,
            onPremiereRecommendationClickListener;

    private OnChildViewClickListener onCancelRecommendationClickListener;

    private OnChildClickListener2Params onProgramLongClickListener;
    private OnClickOptionsScheduleItem onChannelOptionsClickListener;
    private OnClickForBroadcast onPlayViewClickListener;
    private OnClickBanner onClickNativeBanner;
    private OnClickListener onClickAddChannels;

    private OnClickNativeBannerWithView onDisableAd;

    private OnClickBuyChannels onBuyChannelListener;

    private OnClickForPayVideo onClickForPayVideo;
    private OnClickForDisabledVideo onClickForDisabledVideo;

    private OnClickListener onShowAllRecommendationsClickListener;

    private OnClickListener onClickShowAllPremieres;

    private RecommendationAnalyticHelper recommendationAnalyticHelper;

    /**
     * Day shown by this adapter's page; the channel click lambda captures the constructor argument
     * and passes it to launchScheduleForChannel.
     */
    private long pagerDate = 0;

    private boolean showImagesOnTabletIsOn; //whether program images are shown in the tablet layouts

    private OnClickBanner onClickSponsorBanner;
    private OnClickBanner onAnyBannerShow;

    /**
     * Stays null unless the activity implements BannerCheckerCallback, in which case onBannerShow
     * forwards displayed banner ids to it.
     */
    private BannerCheckerCallback bannerCheckerCallback;

    /**
     * True when the first entry is a premieres button; recomputed together with hasAddChannelsItem
     * whenever the list is replaced or cleared.
     */
    private boolean hasFirstPremiereButton = false;


    /**
     * Stores the activity, inflater, column count and page date, then wraps each click handler
     * below in a lambda that captures activity and controller. Every holder therefore navigates
     * through the same controller, and the position-based lambdas look the entry up in entries
     * only when the click arrives.
     */
    public DayScheduleAdapter(AppCompatActivity activity, NavigationController controller, int pos,
                              int span_count,
                              RecommendationAnalyticHelper recommendationAnalyticHelper,
                              long pagerDate, boolean showImagesOnTabletIsOn) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.spanCount = span_count;
        this.pagerDate = pagerDate;
        this.recommendationAnalyticHelper = recommendationAnalyticHelper;
        // The cast is guarded, so an activity without BannerCheckerCallback leaves the field null
        // and banner shows are simply not forwarded.
        if (activity instanceof BannerCheckerCallback) {
            bannerCheckerCallback = ((BannerCheckerCallback)activity);
        }

        onChannelClickListener = (pos_) ->
                onChannelClick(controller, pagerDate, pos_);

        onProgramClickListener = (pos_) ->
                onProgramClick(activity, controller, pos_);

        onRecommendationClickListener = (pos_) ->
                onRecommendationClick(activity, controller, pos_);

        onCancelRecommendationClickListener = (pos_, view) ->
                onCancelRecommendationClick(pos_, view);

        onProgramLongClickListener = (pos_, isTutorialingNow) ->
                onProgramLongClick(activity, pos_, isTutorialingNow);

        onChannelOptionsClickListener = (pos_, view, scheduleChannelEntry) ->
                onChannelOptionsClick(pos_, view, scheduleChannelEntry);

        onPlayViewClickListener = (video_url, html_url, channelName, programName,
                                   channelId, partnerType) -> {
            playOnlineVideo(activity, controller, video_url, html_url, channelName, programName,
                    channelId, partnerType);
        };

        onClickNativeBanner = (resource) -> {
            openBannerUrl(activity, resource);
        };

        onClickAddChannels = () -> {
            openBrowseChannels(controller);
        };

        onDisableAd = (resource, view) -> {
            closeAdvert(activity, resource, view);
        };

        onBuyChannelListener = (channelName, programName, channelId, channelMi) -> {
            onOnlineChannelClick(activity, controller, channelName, programName, channelId, channelMi);
        };

        onClickForPayVideo = (channelName, programName, channelId, channelMi) -> {
            payVideoClick(activity, controller, channelName, programName, channelId, channelMi);
        };

        onClickForDisabledVideo = (channelName, channelId) -> {
            disabledVideoClick(controller, channelName, channelId);
        };

        onShowAllRecommendationsClickListener = () -> {
            showPopular(controller);
        };

        onClickShowAllPremieres = () -> {
            showPremieres(controller);
        };

        onPremiereRecommendationClickListener = (pos_) ->
                premiereClick(activity, controller, pos_);

        onClickSponsorBanner = (banner) -> {
            sponsorBannerClick(controller, banner);
        };

        onAnyBannerShow = (banner) -> {
            onBannerShow(banner);
        };

        this.showImagesOnTabletIsOn = showImagesOnTabletIsOn;
        // Stable ids are on; getItemId returns the position itself as the id.
        setHasStableIds(true);
    }

    /**
     * Resolves the channel for a tap on either a channel header or a show-more row, and sends a
     * different GA action for each. Any other entry type, or a position outside 0..size-1, leaves
     * channel null, so nothing is launched. Example: a tap on position 4 holding a
     * ScheduleShowMoreEntry sends CHANNEL_LAUNCH_PROGRAM and opens that channel's schedule for
     * pagerDate.
     */
    final void onChannelClick(NavigationController controller,
                                      long pagerDate, int pos_) {
        Channel channel = null;
        if (pos_ >= 0 && pos_ < entries.size()) {
            if (entries.get(pos_) instanceof ScheduleChannelEntry) {
                channel = ((ScheduleChannelEntry)entries.get(pos_)).channel;
                GA.sendAction(Category.PROGRAM, Action.GO_CHANNEL_PROGRAM,
                        channel.name);
            } else if (entries.get(pos_) instanceof ScheduleShowMoreEntry) {
                channel = ((ScheduleShowMoreEntry)entries.get(pos_)).channel;
                GA.sendAction(Category.PROGRAM, Action.CHANNEL_LAUNCH_PROGRAM,
                        channel.name);
            }

            if (channel != null) {
                controller.launchScheduleForChannel(channel, pagerDate);
            }
        }
    }

    /**
     * The card launch is wrapped in a lambda handed to NetUtils.callThroughOnLineCheck, so the
     * position is read from entries only when that lambda runs.
     */
    final void onProgramClick(AppCompatActivity activity,
                              NavigationController controller, int pos_) {
        NetUtils.callThroughOnLineCheck(activity,
                () -> launchProgramCard(pos_, controller));
    }

    /**
     * The range check is there because entries may have changed since the click was queued. The
     * entry at pos_ must be a ScheduleProgramEntry, or the cast throws ClassCastException.
     */
    final void launchProgramCard(int pos_, NavigationController controller) {
        if (pos_ >= 0 && pos_ < entries.size()) {
            Program program = ((ScheduleProgramEntry) entries.get(pos_)).program;
            GA.sendAction(Category.PROGRAM, Action.GO_CARD_PROGRAM, program.name);

            controller.launchCard(program);
        }
    }

    final void onRecommendationClick(AppCompatActivity activity,
                                     NavigationController controller, int pos_) {
        NetUtils.callThroughOnLineCheck(activity,
                () -> launchRecommendationCard(pos_, controller));
    }

    /**
     * Same flow as launchProgramCard, but the entry at pos_ must be a ScheduleRecommendationEntry
     * and the GA action is TAP_RECOMMENDATION_PROGRAM.
     */
    final void launchRecommendationCard(int pos_, NavigationController controller) {
        if (pos_ >= 0 && pos_ < entries.size()) {
            Program program = ((ScheduleRecommendationEntry) entries.get(pos_)).program;
            GA.sendAction(Category.PROGRAM, Action.TAP_RECOMMENDATION_PROGRAM,
                    program.name);

            controller.launchCard(program);
        }
    }

    /**
     * Sends the dialog GA action and opens the close-recommendation popup anchored on the tapped
     * view; out-of-range positions are ignored.
     */
    final void onCancelRecommendationClick(int pos_, View view) {
        if (pos_ >= 0 && pos_ < entries.size()) {
            Program program = ((ScheduleRecommendationEntry) entries.get(pos_)).program;
            GA.sendAction(Category.PROGRAM, Action.SHOW_DIALOUGE_RECOMMENDATION_PROGRAM, program.name);
            showRecommendationClosePopupMenu(pos_, view);
        }
    }

    final void onProgramLongClick(AppCompatActivity activity, int pos_, boolean isTutorialingNow) {
        NetUtils.callThroughOnLineCheck(activity,
                () -> showAlarmForProgram(isTutorialingNow, pos_, activity));
    }

    /**
     * Builds the request for AlarmDialog from the program's id, start time and name, all narrowed
     * to int. A program that already has an alarm gets method "del" plus its stored
     * alarmTimeShift; otherwise the method is "put" and no shift is set. Only the upper bound of
     * pos_ is checked here.
     */
    final void showAlarmForProgram(boolean isTutorialingNow,
                             int pos_,
                             AppCompatActivity activity) {
        if (isTutorialingNow) {
            GA.sendAction(Category.TUTORIAL, Action.TAP_NOTIFICATION_TV_TUTORIAL);
        }

        if (pos_ < entries.size()) {
            Program program = ((ScheduleProgramEntry) entries.get(pos_)).program;
            AlarmWebObject alarmWebObject = new AlarmWebObject();
            alarmWebObject.setEventId((int) program.id).setTimeStart((int)program.startsAt).setTitle(program.name);

            if (program.setAlarm) {
                alarmWebObject.setTimeShift((int) program.alarmTimeShift);
                alarmWebObject.setMethod("del");
            } else {
                alarmWebObject.setMethod("put");
            }

            AlarmDialog.showAlarmDialog(activity, alarmWebObject, program, AlarmDialog.DIALOG_CALL_SOURCE_SCHEDULE);
        }
    }

    /**
     * Sends the menu GA action, then hands the header entry to showPopupMenu, which builds the
     * channel options popup.
     */
    final void onChannelOptionsClick(int pos_, View view, ScheduleChannelEntry scheduleChannelEntry) {
        GA.sendAction(Category.PROGRAM, Action.SHOW_MENU_MORE_PROGRAM);
        showPopupMenu(pos_, view, scheduleChannelEntry);
    }

    /**
     * Static, so it depends only on its arguments; the GA actions and the playVideo call run
     * inside the NetUtils.callThroughOnLineCheck lambda.
     */
    static void playOnlineVideo(AppCompatActivity activity, NavigationController controller,
                         String video_url, String html_url, String channelName, String programName,
                         int channelId, int partnerType) {
        NetUtils.callThroughOnLineCheck(activity,
                () -> playOnlineVideoDelayed(channelName, programName, controller, video_url, html_url,
                        channelId, partnerType));
    }

    static void playOnlineVideoDelayed(String channelName, String programName, NavigationController controller,
                                       String video_url, String html_url, int channelId,
                                       int partnerType) {
        GA.sendAction(Category.PROGRAM, Action.START_ONLINE_CHANNEL_PROGRAM,
                channelName);
        GA.sendAction(Category.PROGRAM, Action.START_ONLINE_PROGRAM_PROGRAM,
                programName);
        // The fixed value 6 is passed through to playVideo unchanged, next to the caller's URLs,
        // channel id and partner type.
        controller.playVideo(video_url, html_url, 6,
                channelId, partnerType);
    }

    /**
     * The GA label is built as name_id, for example name "promo" and id 12 give "promo_12". The
     * banner URL then opens through an ACTION_VIEW intent, whichever activity handles it.
     */
    static void openBannerUrl(AppCompatActivity activity, Banner resource) {
        GA.sendAction(Category.PROGRAM, Action.GO_TO_ADVERT_NATIVE_PROGRAM,
                resource.name + "_" + resource.id);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(resource.url));
        activity.startActivity(i);
    }

    static void openBrowseChannels(NavigationController controller) {
        GA.sendAction(Category.PROGRAM, Action.TAP_ADD_CHANNEL_MORE_PROGRAM);
        controller.launchBrowseChannels();
    }

    /**
     * The close tap sends a GA action with the banner's name_id label and then opens
     * PurchaseDialog with the argument 1.
     */
    static void closeAdvert(AppCompatActivity activity,
                            Banner resource, View v) {
        GA.sendAction(Category.PROGRAM, Action.TAP_CLOSE_ADVERT_NATIVE_PROGRAM,
                resource.name + "_" + resource.id);
        PurchaseDialog.showPurchaseDialog(activity, 1);
    }

    /**
     * programName and channelMi are accepted but only channelName and channelId reach
     * launchPackagesForChannel.
     */
    static void onOnlineChannelClick(AppCompatActivity activity, NavigationController controller,
                                     String channelName, String programName, int channelId, int channelMi) {
        NetUtils.callThroughOnLineCheck(activity,
                () -> launchPackagesForChannel(channelName, controller, channelId));
    }

    /**
     * Sends two ONLINETV actions, section "tv" and then the channel name, before asking the
     * controller for the channel's packages.
     */
    static void launchPackagesForChannel(String channelName, NavigationController controller, int channelId) {
        GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_SECTION_ONLINETV, "tv");
        GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_CHANNEL_ONLINETV, channelName);
        controller.launchPackagesForChannel(channelId);
    }

    static void payVideoClick(AppCompatActivity activity, NavigationController controller,
                              String channelName, String programName, int channelId, int channelMi) {
        NetUtils.callThroughOnLineCheck(activity,
                () -> playPayVideo(channelName, programName, controller, channelMi));
    }

    /**
     * Same two GA actions as playOnlineVideoDelayed, but playback goes through playPayVideo with
     * the fixed value 6 and the channel's channelMi instead of URLs.
     */
    static void playPayVideo(String channelName, String programName, NavigationController controller, int channelMi) {
        GA.sendAction(Category.PROGRAM, Action.START_ONLINE_CHANNEL_PROGRAM,
                channelName);
        GA.sendAction(Category.PROGRAM, Action.START_ONLINE_PROGRAM_PROGRAM,
                programName);
        controller.playPayVideo(6, channelMi);
    }

    /**
     * Runs directly without the online check wrapper used by the other video handlers, sending two
     * ONLINETV actions and passing 0 as the second argument to launchRequestDisabledChannel.
     */
    static void disabledVideoClick(NavigationController controller, String channelName, int channelId) {
        GA.sendAction(Category.ONLINETV, Action.TAP_UN_PLAY_SECTION_ONLINETV, "tv");
        GA.sendAction(Category.ONLINETV, Action.TAP_UN_PLAY_CHANNEL_ONLINETV, channelName);
        controller.launchRequestDisabledChannel(channelId, 0);
    }

    static void showPopular(NavigationController controller) {
        controller.launchPopular();
    }

    static void showPremieres(NavigationController controller) {
        controller.launchPremieres();
    }

    final void premiereClick(AppCompatActivity activity,
                       NavigationController controller, int pos_) {
        NetUtils.callThroughOnLineCheck(activity,
                () -> launchPremiereCard(pos_, controller));
    }

    /**
     * A premiere entry whose premiere is null is skipped silently; otherwise the title goes to GA
     * and the card opens.
     */
    final void launchPremiereCard(int pos_, NavigationController controller) {
        if (pos_ >= 0 && pos_ < entries.size()) {
            Premiere premiere = ((SchedulePremiereEntry) entries.get(pos_)).premiere;
            if (premiere != null) {
                GA.sendAction(Category.PREMIERE, Action.TAP_PREMIERE_BLOCK_PREMIERE, premiere.title);
                controller.launchPremiereCard(premiere);
            }
        }
    }

    /**
     * The GA action is sent only for a non-null banner, but launchSponsorBanner receives the
     * banner even when it is null.
     */
    static void sponsorBannerClick(NavigationController controller, Banner banner) {
        if (banner != null) {
            GA.sendAction(Category.SPONSOR, Action.TAP_BANNER_TV_SPONSOR, banner.name + "_" + banner.id);
        }
        controller.launchSponsorBanner(banner);
    }

    /**
     * Called by sponsor banner holders through onAnyBannerShow; the id is forwarded only when both
     * the banner and the activity callback exist.
     */
    final void onBannerShow(Banner banner) {
        if (banner != null && bannerCheckerCallback != null) {
            bannerCheckerCallback.onTvizBannerShow(banner.id);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The getters below expose the shared listener instances so other code can attach the same
     * handlers the holders use.
     */
    public OnClickForBroadcast getOnClickForBroadcastClickListener() {
        return onPlayViewClickListener;
    }

    public OnClickBuyChannels getOnClickBuyChannelsClickListener() {
        return onBuyChannelListener;
    }

    public OnClickForPayVideo getOnClickForPayVideoClickListener() {
        return onClickForPayVideo;
    }

    public OnClickForDisabledVideo getOnClickForDisabledVideoClickListener() {
        return onClickForDisabledVideo;
    }

    public OnChildClickListener getOnChannelClickListener() {
        return onChannelClickListener;
    }

    public OnClickOptionsScheduleItem getOnChannelOptionsClickListener() {
        return onChannelOptionsClickListener;
    }

    public OnClickBanner getOnClickNativeBanner() {
        return onClickNativeBanner;
    }

    public OnClickNativeBannerWithView getOnClickNativeBannerWithView() {
        return onDisableAd;
    }

    /**
     * Copies the items into the existing list rather than keeping the caller's list, then rebuilds
     * the column map and the two cached flags. The column map must be rebuilt before any bind,
     * since binding looks up the column of every position. Unlike clearData, this method does not
     * call notifyDataSetChanged itself.
     */
    @Override
    public void updateData(List<ScheduleEntry> items) {
        entries.clear();
        entries.addAll(items);
        setupPositionToColumns();
        hasFirstPremiereButton = getIsFirstIsPremiereButton();
        hasAddChannelsItem = checkIfHasAddChannelsItem();
    }

    /**
     * Assigns columns round-robin from 0 to spanCount - 1. A premieres button, sponsor banner or
     * native ad banner forces column 0 and also stops the counter advancing, so the entry after it
     * starts at 0 too. Example with spanCount 3 and types CH, P, P, CH, PREMIERE_BUTTON, CH, P:
     * the columns are 0, 1, 2, 0, 0, 0, 1.
     */
    private void setupPositionToColumns() {
        int currentColumn = 0;
        positionToColumns.clear();
        boolean wasClear = false;
        for (int i = 0; i < entries.size(); i++) {
            // premieres button, sponsor banner and Yandex banner restart the column counting
            if (entries.get(i).getViewType() == EntryTypes.PREMIERE_BUTTON_ENTRY ||
                    entries.get(i).getViewType() == EntryTypes.SPONSOR_BANNER_ENTRY ||
                    entries.get(i).getViewType() == EntryTypes.YA_NATIVE_AD_BANNER_ENTRY) {
                currentColumn = 0;
                wasClear = true;
            }
            positionToColumns.put(i, currentColumn);
            // wasClear holds the counter at 0 for exactly one step after a reset entry; it is
            // cleared here before the next entry is examined.
            if (wasClear) {
                wasClear = false;
            } else if (currentColumn == spanCount - 1) {
                currentColumn = 0;
            } else {
                currentColumn++;
            }
        }
    }

    /**
     * Empties the list and the column map and recomputes both flags, which become false on an
     * empty list, then notifies the RecyclerView.
     */
    public void clearData() {
        entries.clear();
        positionToColumns.clear();
        hasFirstPremiereButton = getIsFirstIsPremiereButton();
        hasAddChannelsItem = checkIfHasAddChannelsItem();
        notifyDataSetChanged();
    }

    /**
     * Linear scan that stops at the first ADD_CHANNELS_ENTRY; false for an empty list.
     */
    private boolean checkIfHasAddChannelsItem() {
        boolean has = false;
        for (ScheduleEntry entry : entries) {
            if (entry.getViewType() == EntryTypes.ADD_CHANNELS_ENTRY) {
                has = true;
                break;
            }
        }

        return has;
    }

    /**
     * Tablets with program images switched off get the no_images variant; phones and tablets with
     * images on get the regular layout. The next two methods make the same choice for the
     * current-last and promo rows.
     */
    private int getLayoutForCurrentItem() {
        return EnvUtils.isTablet() && !showImagesOnTabletIsOn ?
                R.layout.item_schedule_current_program_tablet_no_images :
                R.layout.item_schedule_current_program;
    }

    private int getLayoutForCurrentLastItem() {
        return EnvUtils.isTablet() && !showImagesOnTabletIsOn ?
                R.layout.item_schedule_current_last_program_tablet_no_images :
                R.layout.item_schedule_current_last_program;
    }

    private int getLayoutForPromoItem() {
        return EnvUtils.isTablet() && !showImagesOnTabletIsOn ?
                R.layout.item_schedule_promo_program_tablet_no_images :
                R.layout.item_schedule_promo_program;
    }

    /**
     * Exactly the opposite of the no_images condition: true on phones, or on tablets with images
     * on. It is passed to the current-program holders so they match the layout they were inflated
     * from.
     */
    private boolean getTabletDependsFlag() {
        return (!EnvUtils.isTablet() || showImagesOnTabletIsOn);
    }

    /**
     * Each view type maps to a holder class and layout, with the shared listeners passed in. Some
     * layouts serve two types: previous rows reuse item_schedule_program, and the native banner
     * button reuses the show-more layout item_schedule_program_all. Any view type not listed gets
     * a ScheduleFakeViewHolder around an empty View.
     */
    @Override
    public ScheduleEntryViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        ScheduleEntryViewHolder holder;

        switch (viewType) {
            case EntryTypes.CHANNEL_ENTRY:
                holder = new ScheduleChannelViewHolder(activity, inflater.inflate(
                        R.layout.item_schedule_channel, parent, false),
                        onChannelClickListener,
                        onChannelOptionsClickListener,
                        onPlayViewClickListener,
                        onBuyChannelListener,
                        onClickForPayVideo,
                        onClickForDisabledVideo,
                        DateUtils.getServerDeltaTime());
                break;
            case EntryTypes.CURRENT_PROGRAM_ENTRY:
                holder = new ScheduleCurrentProgramViewHolder(activity, inflater.inflate(
                        getLayoutForCurrentItem(), parent, false),
                        onProgramClickListener,
                        onPlayViewClickListener,
                        onBuyChannelListener,
                        onClickForPayVideo,
                        onClickForDisabledVideo,
                        DateUtils.getServerDeltaTime(),
                        getTabletDependsFlag());
                break;
            case EntryTypes.CURRENT_LAST_PROGRAM_ENTRY:
                // Same holder class as the current-program row, with the last-row layout chosen by
                // getLayoutForCurrentLastItem.
                holder = new ScheduleCurrentProgramViewHolder(activity, inflater.inflate(
                        getLayoutForCurrentLastItem(), parent, false),
                        onProgramClickListener,
                        onPlayViewClickListener,
                        onBuyChannelListener,
                        onClickForPayVideo,
                        onClickForDisabledVideo,
                        DateUtils.getServerDeltaTime(),
                        getTabletDependsFlag());
                break;
            case EntryTypes.PROMO_PROGRAM_ENTRY:
                holder = new SchedulePromoProgramViewHolder(activity, inflater.inflate(
                        getLayoutForPromoItem(), parent, false),
                        onProgramClickListener);
                break;
            case EntryTypes.PROGRAM_ENTRY:
                holder = new ScheduleProgramViewHolder<>(inflater.inflate(
                        R.layout.item_schedule_program, parent, false),
                        onProgramClickListener, onProgramLongClickListener);
                break;
            case EntryTypes.LAST_PROGRAM_ENTRY:
                holder = new ScheduleLastProgramViewHolder(inflater.inflate(
                        R.layout.item_schedule_program_last, parent, false),
                        onProgramClickListener, onProgramLongClickListener);
                break;
            case EntryTypes.PREVIOUS_PROGRAM_ENTRY:
                holder = new SchedulePreviousProgramViewHolder(inflater.inflate(
                        R.layout.item_schedule_program, parent, false),
                        onProgramClickListener);
                break;
            case EntryTypes.LAST_PREVIOUS_PROGRAM_ENTRY:
                holder = new ScheduleLastPreviousProgramViewHolder(inflater.inflate(
                        R.layout.item_schedule_program_last, parent, false),
                        onProgramClickListener);
                break;
            case EntryTypes.SHOW_MORE_ENTRY:
                holder = new ScheduleShowMoreViewHolder(inflater.inflate(
                        R.layout.item_schedule_program_all, parent, false),
                        onChannelClickListener);
                break;
            case EntryTypes.CURRENT_PROGRAM_COLLAPSE_ENTRY:
                // The collapsed current row always gets false for the image flag, whatever the
                // device or setting.
                holder = new ScheduleCurrentProgramViewHolder(activity, inflater.inflate(
                        R.layout.item_schedule_current_program_collapse, parent, false),
                        onProgramClickListener,
                        onPlayViewClickListener,
                        onBuyChannelListener,
                        onClickForPayVideo,
                        onClickForDisabledVideo,
                        DateUtils.getServerDeltaTime(),
                        false);
                break;
            case EntryTypes.NATIVE_BANNER_HEADER_ENTRY:
                holder = new ScheduleNativeBannerHeaderViewHolder(activity, inflater.inflate(
                        R.layout.item_schedule_nativebanner_header, parent, false),
                        onClickNativeBanner, onDisableAd);
                break;
            case EntryTypes.NATIVE_BANNER_FIRST_ENTRY:
                holder = new ScheduleNativeBannerFirstViewHolder(activity, inflater.inflate(
                        R.layout.item_schedule_nativebanner_first, parent, false),
                        onClickNativeBanner);
                break;
            case EntryTypes.NATIVE_BANNER_ENTRY:
                holder = new ScheduleNativeBannerBulletViewHolder(inflater.inflate(
                        R.layout.item_schedule_nativebanner_bullet, parent, false),
                        onClickNativeBanner);
                break;
            case EntryTypes.NATIVE_BANNER_BUTTON_ENTRY:
                holder = new ScheduleNativeBannerButtonViewHolder(inflater.inflate(
                        R.layout.item_schedule_program_all, parent, false),
                        onClickNativeBanner);
                break;
            case EntryTypes.ADD_CHANNELS_ENTRY:
                holder = new ScheduleAddChannelsViewHolder(inflater.inflate(
                        R.layout.item_schedule_add_channels, parent, false),
                        onClickAddChannels);
                break;
            case EntryTypes.LOADING_ENTRY:
                holder = new ScheduleLoadingViewHolder(inflater.inflate(
                        R.layout.item_schedule_loading, parent, false)
                );
                break;
            case EntryTypes.RECOMMENDATION_ENTRY:
                holder = new ScheduleRecommendationViewHolder(activity, inflater.inflate(
                        R.layout.item_recomendation_program, parent, false),
                        onRecommendationClickListener,
                        onCancelRecommendationClickListener,
                        onShowAllRecommendationsClickListener);
                break;
            case EntryTypes.PREMIERE_BUTTON_ENTRY:
                holder = new SchedulePremieresButtonViewHolder(activity, inflater.inflate(
                        R.layout.item_schedule_premieres_button, parent, false),
                        onClickShowAllPremieres);
                break;
            case EntryTypes.PREMIERE_ENTRY:
                holder = new SchedulePremiereViewHolder(activity, inflater.inflate(
                        R.layout.item_schedule_premiere, parent, false),
                        onPremiereRecommendationClickListener,
                        onClickShowAllPremieres);
                break;
            case EntryTypes.SPONSOR_BANNER_ENTRY:
                holder = new ScheduleSponsorBannerViewHolder(activity, inflater.inflate(
                        R.layout.item_schedule_sponsor_banner, parent, false), onClickSponsorBanner, onAnyBannerShow);
                break;
            case EntryTypes.YA_NATIVE_AD_BANNER_ENTRY:
                holder = new ScheduleYandexAdViewHolder(inflater.inflate(
                        R.layout.item_schedule_ya_native_banner, parent, false));
                break;
            default:
                // Fallback so an unknown view type still yields a holder instead of an exception.
                holder = new ScheduleFakeViewHolder(
                        new View(activity));
                break;

        }

        return holder;
    }

    // RxJava subject for events

    private BehaviorSubject<Boolean> moreSubject = BehaviorSubject.create(true);

    /**
     * Returns the subject itself as an Observable. It is an RxJava BehaviorSubject created with
     * the value true, so a new subscriber immediately receives the latest value; requestMore
     * pushes true again each time the end of the list is bound while the public requestedMore flag
     * is false.
     */
    public Observable<Boolean> getMoreObservable() {
        return moreSubject;
    }

    // on request more flag
    public boolean requestedMore = false;

    /**
     * Fills the holder from its entry, then attaches layout data. With one column this is
     * SuperSLiM LayoutParams naming the section's first position; with several columns it is a
     * StickyMemory tag carrying a code, the entry's column and a position. It then sends
     * recommendation analytics and may ask for the next page.
     */
    @Override
    public void onBindViewHolder(ScheduleEntryViewHolder holder, int position){

        ScheduleEntry entry = entries.get(position);

        holder.setup(entry);

        // Single-column mode: every item uses the linear section manager, and channel headers and
        // native banner headers start sections.
        if (spanCount == 1) {
            LayoutManager.LayoutParams lp =
                    (LayoutManager.LayoutParams)holder.itemView.getLayoutParams();
            lp.setSlm(LinearSLM.ID);
            if (getItemViewType(position) == EntryTypes.CHANNEL_ENTRY ||
                    getItemViewType(position) == EntryTypes.NATIVE_BANNER_HEADER_ENTRY) {
                lp.setFirstPosition(position);
            } else {
                // Other items walk backwards to the nearest header and use its position as their
                // section start. Example: headers at 0 and 6, binding position 9, the walk finds
                // 6. With no header above, the section start falls back to 0.
                int first_item_position = -1;
                for (int i = position - 1; i >= 0; i--) {
                    if (getItemViewType(i) == EntryTypes.CHANNEL_ENTRY ||
                            getItemViewType(i) == EntryTypes.NATIVE_BANNER_HEADER_ENTRY) {
                        first_item_position = i;
                        break;
                    }
                }
                if (first_item_position == -1) first_item_position = 0;
                lp.setFirstPosition(first_item_position);
            }

            holder.itemView.setLayoutParams(lp);
        } else {
            // Multi-column mode: headers get code 1 with their own position, and the listed row
            // types get code 3 with their own position; the remaining rows get code 2 or 0 below.
            int viewType = getItemViewType(position);
            if (viewType == EntryTypes.CHANNEL_ENTRY ||
                    viewType == EntryTypes.NATIVE_BANNER_HEADER_ENTRY) {
                StickyMemory sticky =
                        new StickyMemory(1, getColumnByPosition(position), position);
                holder.itemView.setTag(R.id.tag_sticky_memory, sticky);
            } else if (viewType == EntryTypes.FAKE_ENTRY ||
                    viewType == EntryTypes.CURRENT_LAST_PROGRAM_ENTRY ||
                    viewType == EntryTypes.LAST_PROGRAM_ENTRY ||
                    viewType == EntryTypes.LAST_PREVIOUS_PROGRAM_ENTRY ||
                    viewType == EntryTypes.NATIVE_BANNER_BUTTON_ENTRY ||
                    viewType == EntryTypes.RECOMMENDATION_ENTRY ||
                    viewType == EntryTypes.SPONSOR_BANNER_ENTRY ||
                    viewType == EntryTypes.YA_NATIVE_AD_BANNER_ENTRY ||
                    viewType == EntryTypes.SHOW_MORE_ENTRY) {
                StickyMemory sticky =
                        new StickyMemory(3, getColumnByPosition(position), position);
                holder.itemView.setTag(R.id.tag_sticky_memory, sticky);
            } else {
                // For ordinary rows, the column used for matching a header is position %
                // spanCount, not the value from positionToColumns. Example with spanCount 2:
                // position 5 gives curCol 1, so only positions 3 and 1 are checked for a header.
                int first_item_position = -1;
                int curCol = position % spanCount;
                for (int i = position - 1; i >= 0; i--) {
                    if ( ( (i % spanCount) == curCol) &&
                            (getItemViewType(i) == EntryTypes.CHANNEL_ENTRY ||
                                    getItemViewType(i) == EntryTypes.NATIVE_BANNER_HEADER_ENTRY)) {
                        first_item_position = i;
                        break;
                    }
                }

                // A header found in the same column yields code 2 pointing at the header's
                // position; none found yields code 0 with position 0. Both carry the column from
                // positionToColumns.
                if (first_item_position != -1) {
                    StickyMemory sticky = new StickyMemory(2, getColumnByPosition(position),
                            first_item_position);
                    holder.itemView.setTag(R.id.tag_sticky_memory, sticky);
                } else {
                    StickyMemory sticky = new StickyMemory(0, getColumnByPosition(position), 0);
                    holder.itemView.setTag(R.id.tag_sticky_memory, sticky);
                }
            }
        }

        // Recommendation rows send their show analytics at every bind; sendRecommendationAnalytics
        // decides through the helper whether an action is actually sent.
        if (entry.getViewType() == EntryTypes.RECOMMENDATION_ENTRY) {
            sendRecommendationAnalytics(((ScheduleRecommendationEntry) entry).program);
        }

        // entries.size() - position < 2 holds only for the last position. Example: with 10
        // entries, binding 9 gives 1 and requests more, while binding 8 gives 2 and does not.
        // While requestedMore is true no further request is made.
        if (!requestedMore && (entries.size() - position) < 2) {
            requestMore();
        }
    }

    /**
     * Sets the flag before emitting, so a bind that happens during onNext cannot trigger a second
     * request.
     */
    private void requestMore() {
        Timber.d("DBGOFFLOAD: makePageStream REQUEST NEXT THRESHOLD");
        requestedMore = true;
        moreSubject.onNext(true);
    }

    /**
     * Direct list access with no range check, so an out-of-range pos throws
     * IndexOutOfBoundsException.
     */
    public ScheduleEntry getOneEntry(int pos) {
        return entries.get(pos);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * The view type comes straight from the entry, so onCreateViewHolder and the EntryTypes checks
     * throughout this class rely on each entry reporting its own type.
     */
    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getViewType();
    }





    /**
     * Builds the channel header popup from menu_channel_header_popup, anchored to the right of the
     * tapped view. It is registered with DialogAppCollection under "MorePopup" before being shown,
     * and onChannelMenuDismiss removes it under the same key.
     */
    protected void showPopupMenu( final int position,
                                  View view,
                                  final ScheduleChannelEntry scheduleChannelEntry) {
        PopupMenu popupMenu = new PopupMenu(activity, view, Gravity.RIGHT,
                android.R.attr.popupMenuStyle, 0);
        popupMenu.inflate(R.menu.menu_channel_header_popup);

        // A zero shift keeps the menu's default title. Otherwise the shift is formatted with its
        // sign: 3 becomes "+3", while -2 already prints as "-2". The result fills the
        // menu_channel_header_shift_channel_param string.
        if (scheduleChannelEntry.timeShift != 0) {
            MenuItem menuItem = popupMenu.getMenu().findItem(R.id.menu_channel_header_shift_channel);

            if (menuItem != null) {
                String s = (scheduleChannelEntry.timeShift > 0) ?
                        "+" + scheduleChannelEntry.timeShift : String.valueOf(scheduleChannelEntry.timeShift);
                String shiftStr = activity.getString(R.string.menu_channel_header_shift_channel_param, s);
                menuItem.setTitle(shiftStr);
            }
        }

        popupMenu.setOnMenuItemClickListener( (menuItem) ->
            onChannelMenuItemClick(position, scheduleChannelEntry, menuItem)
        );

        popupMenu.setOnDismissListener((menu) ->
            onChannelMenuDismiss(menu)
        );

        DialogAppCollection.getInstance().registerPopupMenu(
                "MorePopup", popupMenu);
        popupMenu.show();
    }

    /**
     * Routes the chosen item to renumbering, deletion or time shift, using the position and header
     * captured when the popup was built. Returns true for every item, including unknown ids, so
     * each click counts as handled.
     */
    final boolean onChannelMenuItemClick(int position,
                                         ScheduleChannelEntry scheduleChannelEntry,
                                         MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_channel_header_set_new_number:
                setNewChannelNumber(position, scheduleChannelEntry);
                break;
            case R.id.menu_channel_header_delete_channel:
                deleteChannel(position, scheduleChannelEntry);
                break;
            case R.id.menu_channel_header_shift_channel:
                shiftChannel(position, scheduleChannelEntry);
                break;
            default:
        }

        return true;
    }

    /**
     * The key must match the one used in showPopupMenu, or the registration would remain after the
     * popup closes.
     */
    static void onChannelMenuDismiss(PopupMenu menu) {
        DialogAppCollection.getInstance().unregisterPopupMenu("MorePopup");
    }





    /**
     * Builds the recommendation popup and recolors the title of its close-all item. The loop stops
     * at the first item with that id, and a null menu skips the recoloring. Registration with
     * DialogAppCollection uses the key "RecommendationPopup".
     */
    protected void showRecommendationClosePopupMenu(final int position,
                                  View view) {
        PopupMenu popupMenu = new PopupMenu(activity, view, Gravity.RIGHT,
                android.R.attr.popupMenuStyle, 0);
        popupMenu.inflate(R.menu.menu_close_recommendation);

        Menu menu = popupMenu.getMenu();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == R.id.menu_recommendation_close_all) {
                    SpannableString s = new SpannableString(
                            activity.getString(R.string.menu_recommendation_close_all));
                    // The span covers the whole title, from 0 to its length, in the orange_red
                    // color resource.
                    s.setSpan(new ForegroundColorSpan(
                            activity.getResources().getColor(R.color.orange_red)),
                            0, s.length(), 0);
                    menu.getItem(i).setTitle(s);
                    break;
                }
            }

        }

        popupMenu.setOnMenuItemClickListener( (menuItem) ->
            onRecommendationMenuItemClick(position, menuItem)
        );

        popupMenu.setOnDismissListener( (menu_) ->
            onRecommendationMenuDismiss(menu_)
        );

        DialogAppCollection.getInstance().registerPopupMenu(
                "RecommendationPopup", popupMenu);
        popupMenu.show();
    }

    /**
     * "Don't like" removes one recommendation, "close all" switches recommendations off, and
     * cancel only sends a GA action. Every branch returns true.
     */
    final boolean onRecommendationMenuItemClick(int position, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_recommendation_dont_like:
                deleteRecommendation(position);
                break;
            case R.id.menu_recommendation_close_all:
                closeAllRecommendations();
                break;
            case R.id.menu_recommendation_cancel:
                GA.sendAction(Category.PROGRAM, Action.CANCEL_DIALOUGE_RECOMMENDATION_PROGRAM);
                break;
            default:
        }

        return true;
    }

    static void onRecommendationMenuDismiss(PopupMenu menu) {
        DialogAppCollection.getInstance().unregisterPopupMenu("RecommendationPopup");

    }




    /**
     * Defers the removal into the NetUtils.callThroughOnLineCheck lambda, so the entry is re-read
     * and type-checked when that lambda runs.
     */
    protected void deleteRecommendation(int position_in_adapter) {
        NetUtils.callThroughOnLineCheck(activity,
                () -> performRecommendationDelete(position_in_adapter));
    }

    /**
     * The instanceof test guards against the list having changed before the deferred call. The
     * local removal and column rebuild happen only when a callback is registered, and then the
     * callback receives the old position, the program id and the name. There is no range check, so
     * the position must still be inside the list.
     */
    final void performRecommendationDelete(int position_in_adapter) {
        if (entries.get(position_in_adapter) instanceof ScheduleRecommendationEntry) {
            Program program = ((ScheduleRecommendationEntry) entries.get(position_in_adapter)).program;
            GA.sendAction(Category.PROGRAM, Action.CLOSE_RECOMMENDATION_PROGRAM, program.name);
            if (onPerformDeleteRecommendationCallback != null) {
                entries.remove(position_in_adapter);
                setupPositionToColumns();
                onPerformDeleteRecommendationCallback.performDeleteRecommendation(position_in_adapter, program.id, program.name);
            }
        }
    }

    /**
     * Uses the iterator's remove so entries can be dropped mid-loop without skipping any. A
     * channel's header, its show-more row and every program-type row whose program.channelId
     * matches are removed. Every program view type listed must hold a ScheduleProgramEntry for the
     * cast to succeed.
     */
    protected void removeChannelFromEntries(int channel_id) {
        Iterator<ScheduleEntry> i = entries.iterator();
        while (i.hasNext()) {
            ScheduleEntry scheduleEntry = i.next();
            if (scheduleEntry.getViewType() == EntryTypes.CHANNEL_ENTRY) {
                ScheduleChannelEntry scheduleChannelEntry = (ScheduleChannelEntry)scheduleEntry;
                if (scheduleChannelEntry.channel.id == channel_id) {
                    i.remove();
                }
            } else if (scheduleEntry.getViewType() == EntryTypes.CURRENT_PROGRAM_ENTRY ||
                        scheduleEntry.getViewType() == EntryTypes.CURRENT_LAST_PROGRAM_ENTRY ||
                        scheduleEntry.getViewType() == EntryTypes.PROMO_PROGRAM_ENTRY ||
                        scheduleEntry.getViewType() == EntryTypes.PROGRAM_ENTRY ||
                        scheduleEntry.getViewType() == EntryTypes.LAST_PROGRAM_ENTRY ||
                        scheduleEntry.getViewType() == EntryTypes.PREVIOUS_PROGRAM_ENTRY ||
                        scheduleEntry.getViewType() == EntryTypes.LAST_PREVIOUS_PROGRAM_ENTRY ||
                        scheduleEntry.getViewType() == EntryTypes.CURRENT_PROGRAM_COLLAPSE_ENTRY) {
                ScheduleProgramEntry scheduleProgramEntry = (ScheduleProgramEntry)scheduleEntry;
                if (scheduleProgramEntry.program.channelId == channel_id) {
                    i.remove();
                }
            } else if (scheduleEntry.getViewType() == EntryTypes.SHOW_MORE_ENTRY) {
                ScheduleShowMoreEntry showMoreEntry = (ScheduleShowMoreEntry)scheduleEntry;
                if (showMoreEntry.channel.id == channel_id) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Same deferral as deleteRecommendation, but the work happens in
     * performAllRecommendationsDelete.
     */
    protected void closeAllRecommendations() {
        NetUtils.callThroughOnLineCheck(activity,
                () -> performAllRecommendationsDelete());
    }

    /**
     * Sends RECOMMENDATION_OFF_PROGRAM, then calls the all-recommendations callback only if one is
     * registered; the local list is not changed here.
     */
    final void performAllRecommendationsDelete() {
            GA.sendAction(Category.PROGRAM, Action.RECOMMENDATION_OFF_PROGRAM);
            if (onPerformDeleteAllRecommendationsCallback != null) {
                onPerformDeleteAllRecommendationsCallback.performDeleteAllRecommendations();
            }
    }




    /**
     * Checks connectivity directly with NetUtils.isOnline and shows a no-internet
     * BlockActionDialog when offline. When online but no callback is registered, nothing happens
     * and no GA action is sent. The dialog gets the channel's current userTitle, and
     * updateOneEntry can later write the new title back.
     */
    protected void setNewChannelNumber(int position_in_adapter,
                                       ScheduleChannelEntry scheduleChannelEntry) {
        if (NetUtils.isOnline(activity)) {
            Channel channel = scheduleChannelEntry.channel;
            if (onShowUserTitleDialogCallback != null) {
                GA.sendAction(Category.PROGRAM, Action.NUMBER_CHANNEL_FROM_MORE_PROGRAM,
                        channel.name);
                onShowUserTitleDialogCallback.showUserTitleDialog(position_in_adapter,
                        channel.id, channel.userTitle);
            }
        } else {
            BlockActionDialog.newInstanceNoIntenret().show(activity.getSupportFragmentManager(), "setNewChannelNumber_BlockActionDialog");
        }
    }




    /**
     * Same online check and dialog as setNewChannelNumber; when online with a callback registered,
     * the GA action is sent and the channel id is passed on. Entries are not removed here.
     */
    protected void deleteChannel(int position_in_adapter,
                                 ScheduleChannelEntry scheduleChannelEntry) {
        if (NetUtils.isOnline(activity)) {
            Channel channel = scheduleChannelEntry.channel;
            if (onPerformDeleteChannelCallback != null) {
                GA.sendAction(Category.PROGRAM, Action.DELETE_CHANNEL_FROM_MORE_PROGRAM,
                        channel.name);
                onPerformDeleteChannelCallback.performDeleteChannel(channel.id);
            }
        } else {
            BlockActionDialog.newInstanceNoIntenret().show(activity.getSupportFragmentManager(), "deleteChannel_BlockActionDialog");
        }
    }




    /**
     * Passes the header's channel and current timeShift to the time-shift callback. There is no
     * online check and no null check, so setOnShowTimeShiftDialogCallback must run before this
     * menu item can be chosen.
     */
    protected void shiftChannel(int position_in_adapter,
                                ScheduleChannelEntry scheduleChannelEntry) {
        GA.sendAction(Category.PROGRAM, Action.TAP_CHANGE_TIME_TV_PROGRAM);
        onShowTimeShiftDialogCallback.showTimeShiftDialog(position_in_adapter,
                scheduleChannelEntry.channel, scheduleChannelEntry.timeShift);
    }

    public interface OnShowUserTitleDialogCallback {
        void showUserTitleDialog(int position, int channelId, String userTitle);
    }

    /**
     * Null until the setter runs; setNewChannelNumber then skips both the GA action and the
     * dialog.
     */
    private OnShowUserTitleDialogCallback onShowUserTitleDialogCallback;

    public void setOnShowUserTitleDialogCallback(OnShowUserTitleDialogCallback onShowUserTitleDialogCallback) {
        this.onShowUserTitleDialogCallback = onShowUserTitleDialogCallback;
    }

    public interface OnShowTimeShiftDialogCallback {
        void showTimeShiftDialog(int position, Channel channel, int timeShift);
    }

    private OnShowTimeShiftDialogCallback onShowTimeShiftDialogCallback;

    public void setOnShowTimeShiftDialogCallback(OnShowTimeShiftDialogCallback onShowTimeShiftDialogCallback) {
        this.onShowTimeShiftDialogCallback = onShowTimeShiftDialogCallback;
    }

    /*
     * Channel menu callbacks
     */
    public interface OnPerformDeleteChannelCallback {
        void performDeleteChannel(int channelId);
    }

    /**
     * Null until the setter runs; deleteChannel then does nothing when online.
     */
    private OnPerformDeleteChannelCallback onPerformDeleteChannelCallback;

    public void setOnPerformDeleteChannelCallback(OnPerformDeleteChannelCallback onPerformDeleteChannelCallback) {
        this.onPerformDeleteChannelCallback = onPerformDeleteChannelCallback;
    }

    /*
     * Recommendation menu callback
     */
    public interface OnPerformDeleteRecommendationCallback {
        void performDeleteRecommendation(int position, long id, String name);
    }

    /**
     * Null until the setter runs; performRecommendationDelete then leaves entries untouched as
     * well.
     */
    private OnPerformDeleteRecommendationCallback onPerformDeleteRecommendationCallback;

    public void setOnPerformDeleteRecommendationCallback(OnPerformDeleteRecommendationCallback onPerformDeleteRecommendationCallback) {
        this.onPerformDeleteRecommendationCallback = onPerformDeleteRecommendationCallback;
    }

    /*
     * Recommendation menu callback for all
     */
    public interface OnPerformDeleteAllRecommendationsCallback {
        void performDeleteAllRecommendations();
    }

    private OnPerformDeleteAllRecommendationsCallback onPerformDeleteAllRecommendationsCallback;

    public void setOnPerformDeleteAllRecommendationsCallback(
            OnPerformDeleteAllRecommendationsCallback onPerformDeleteAllRecommendationsCallback) {
        this.onPerformDeleteAllRecommendationsCallback = onPerformDeleteAllRecommendationsCallback;
    }

    /**
     * Answers from the flag cached by updateData or clearData, so it does not rescan the list.
     */
    @Override
    public boolean getHasAddChannels() {
        return hasAddChannelsItem;
    }

    /**
     * Updates only the first header with the id: it writes the new userTitle into that header's
     * channel object and lets the entry refresh its own title. No adapter notification is sent
     * here.
     */
    public void updateOneEntry(int channel_id, String userTitle) {
        for (ScheduleEntry e : entries) {
            if (e instanceof ScheduleChannelEntry) {
                ScheduleChannelEntry channelEntry = ((ScheduleChannelEntry)e);
                if (channelEntry.channel.id == channel_id) {
                    channelEntry.channel.userTitle = userTitle;
                    channelEntry.setUserTitle();
                    break;
                }
            }
        }
    }

    /**
     * Only PROGRAM_ENTRY and LAST_PROGRAM_ENTRY rows are refreshed; current, promo and previous
     * rows keep their flags. A program whose id is in the map gets setAlarm true and that map
     * value as alarmTimeShift. Otherwise setAlarm becomes false and alarmTimeShift keeps its old
     * value, which showAlarmForProgram only reads when setAlarm is true.
     */
    public void updateAlarms(Map<Long, Long> alarms) {
        for (ScheduleEntry e : entries) {
            if (e.getViewType() == EntryTypes.PROGRAM_ENTRY ||
                    e.getViewType() == EntryTypes.LAST_PROGRAM_ENTRY) {
                ScheduleProgramEntry programEntry = ((ScheduleProgramEntry)e);
                if (alarms.containsKey(programEntry.program.id)) {
                    programEntry.program.setAlarm = true;
                    programEntry.program.alarmTimeShift = alarms.get(programEntry.program.id);
                } else {
                    programEntry.program.setAlarm = false;
                }
            }
        }
    }

    /**
     * The first-show and regular-show checks are independent, so one bind can send both actions.
     * markSendAction is called once if either action was sent, and not at all otherwise.
     */
    private void sendRecommendationAnalytics(Program program) {
        boolean hasSent = false;
        if (recommendationAnalyticHelper.needToSendFirstAction(program.id)) {
            hasSent = true;
            GA.sendAction(Category.PROGRAM, Action.SHOW_RECOMMENDATION_PROGRAM, program.name);
        }
        if (recommendationAnalyticHelper.needToSendRegularAction(program.id)) {
            hasSent = true;
            GA.sendAction(Category.PROGRAM, Action.SHOW_RECOMMENDATION_ALL_PROGRAM, program.name);
        }

        if (hasSent) {
            recommendationAnalyticHelper.markSendAction(program.id);
        }
    }




    /**
     * Returns the activity when it implements ActivityBillingCallback, or null otherwise; the next
     * method does the same for SubscriptionPriceProvider.
     */
    private ActivityBillingCallback getActivityBillingCallback() {
        if (activity instanceof ActivityBillingCallback) {
            return (ActivityBillingCallback) activity;
        } else {
            return null;
        }
    }

    private SubscriptionPriceProvider getSubscriptionPriceProvider() {
        if (activity instanceof SubscriptionPriceProvider) {
            return (SubscriptionPriceProvider) activity;
        } else {
            return null;
        }
    }

    /**
     * Null-safe and empty-safe, so clearData can call it on an empty list and get false.
     */
    private boolean getIsFirstIsPremiereButton() {
        if (entries == null || entries.isEmpty()) return false;
        return (entries.get(0).getViewType() == EntryTypes.PREMIERE_BUTTON_ENTRY);
    }

    /**
     * Unboxes the map value, so the position must have been mapped by setupPositionToColumns or a
     * NullPointerException follows.
     */
    private int getColumnByPosition(int position) {
        return positionToColumns.get(position);
    }

    /**
     * Returns -1 for an empty list or a negative position. Otherwise it searches forward from
     * position for a channel header, then backward from position if none follows. A position past
     * the end searches backward from the last entry. Example with headers id 7 at 0 and id 9 at 3
     * among 5 entries: position 1 gives 9, position 4 finds nothing ahead and then 9 at index 3,
     * and position 10 gives 9.
     */
    public int getClosestChannelIdForPosition(int position) {
        int channelId = -1;
        if ((entries.size() <= 0) || (position < 0)) {
            return channelId;
        }

        if (position < entries.size()) {
            boolean hasFound = false;
            for (int i = position; i < entries.size(); i++) {
                ScheduleEntry e = entries.get(i);
                if (e.getViewType() == EntryTypes.CHANNEL_ENTRY) {
                    ScheduleChannelEntry entry = (ScheduleChannelEntry)e;
                    channelId = entry.channel.id;
                    hasFound = true;
                    break;
                }
            }
            if (!hasFound) {
                for (int i = position; i >= 0; i--) {
                    ScheduleEntry e = entries.get(i);
                    if (e.getViewType() == EntryTypes.CHANNEL_ENTRY) {
                        ScheduleChannelEntry entry = (ScheduleChannelEntry)e;
                        channelId = entry.channel.id;
                        return channelId;
                    }
                }
            } else {
                return channelId;
            }
        } else {
            for (int i = entries.size() - 1; i >= 0; i--) {
                ScheduleEntry e = entries.get(i);
                if (e.getViewType() == EntryTypes.CHANNEL_ENTRY) {
                    ScheduleChannelEntry entry = (ScheduleChannelEntry)e;
                    channelId = entry.channel.id;
                    return channelId;
                }
            }
        }
        return channelId;
    }

    /**
     * Returns the index of the first channel header with the id, or -1 when the list is null,
     * empty or has no such header; program rows of that channel are never matched.
     */
    public int getPositionByChannelId(int channelId) {
        int position = -1;
        if ((entries == null) || (entries.size() <= 0)) {
            return position;
        }

        for (int i = 0; i < entries.size(); i++) {
            ScheduleEntry e = entries.get(i);
            if (e.getViewType() == EntryTypes.CHANNEL_ENTRY) {
                ScheduleChannelEntry entry = (ScheduleChannelEntry) e;
                if (entry.channel.id == channelId) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }
}
