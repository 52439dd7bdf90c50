/*
 * Backs the light schedule RecyclerView with a list of Entry objects and picks a holder for each
 * entry from its view type. Channel holders are wired to shared click callbacks, each of which
 * logs an action through GA and then calls a NavigationController method. Binding also drives
 * paging: when binding comes within MORE_THRESHOLD of the end, the adapter sets requestedMore and
 * emits on the subject behind getMoreObservable. New data arrives through updateData, and
 * clearData empties the list.
 */
package com.galvadex.telefm.ui.schedule.lighttype;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.schedule.lighttype.entry.ChannelEntry;
import com.galvadex.telefm.ui.schedule.lighttype.entry.Entry;
import com.galvadex.telefm.ui.schedule.lighttype.entry.EntryTypes;
import com.galvadex.telefm.ui.schedule.lighttype.holder.ChannelHolder;
import com.galvadex.telefm.ui.schedule.lighttype.holder.EntryViewHolder;
import com.galvadex.telefm.ui.schedule.lighttype.holder.FakeHolder;
import com.galvadex.telefm.ui.schedule.lighttype.holder.HeaderHolder;
import com.galvadex.telefm.ui.schedule.lighttype.holder.LightLoadingViewHolder;
import com.galvadex.telefm.util.view.adapter.UpdateableAdapter;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickBuyChannels;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForDisabledVideo;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class LightTypeScheduleAdapter extends RecyclerView.Adapter<EntryViewHolder>
                        implements UpdateableAdapter<List<Entry>> {

    /**
     * This is the distance from the end at which binding asks for more. With 20 entries, binding
     * position 16 (20-16=4) triggers a request, but position 15 (5) does not.
     */
    public static final int MORE_THRESHOLD = 5;

    private List<Entry> entries = new ArrayList<>();

    /**
     * Created with an initial true, so each subscriber receives true as soon as it subscribes,
     * before any binding has asked for more.
     */
    private BehaviorSubject<Boolean> moreSubject = BehaviorSubject.create(true);

    /**
     * Set by requestMore so that only one request goes out. Nothing in this class clears it, so a
     * further request needs code outside to set it back to false.
     */
    public boolean requestedMore;

    private LayoutInflater inflater;

    private OnChildClickListener onChannelClickListener;

    private OnChildClickListener onProgramClickListener;

    private OnClickForBroadcast onPlayViewClickListener;

    private OnClickBuyChannels onBuyChannelListener;

    private OnClickForPayVideo onClickForPayVideo;

    private OnClickForDisabledVideo onClickForDisabledVideo;

    private AppCompatActivity activity;

    public LightTypeScheduleAdapter(AppCompatActivity activity, final NavigationController navigationController, int spanCount) {

        this.activity = activity;

        this.inflater = LayoutInflater.from(activity);

        // Positions outside entries are ignored, as are non-channel entries and entries with a
        // null channel. Otherwise the channel name is logged and launchScheduleForChannel is
        // called.
        this.onChannelClickListener = (position) -> {
            if (position >= 0 && position < entries.size()) {
                Entry entry = entries.get(position);
                if (entry instanceof ChannelEntry) {
                    Channel channel = ((ChannelEntry) entry).channel;

                    if (channel != null) {
                        String channelName = channel.name;
                        GA.sendAction(Category.PROGRAM, Action.GO_TO_CHANNEL_PROG_NEW_PROGRAM, channelName);

                        navigationController.launchScheduleForChannel(channel);
                    }
                }
            }
        };

        // Uses the same checks as the channel listener, but logs the program name and passes the
        // Program to launchCard.
        this.onProgramClickListener = (position) -> {
            if (position >= 0 && position < entries.size()) {
                Entry entry = entries.get(position);
                if (entry instanceof ChannelEntry) {
                    Program program = ((ChannelEntry) entry).program;

                    if (program != null) {
                        GA.sendAction(Category.PROGRAM, Action.GO_TO_CARD_PROG_NEW_PROGRAM, program.name);

                        navigationController.launchCard(program);
                    }
                }
            }
        };

        // Logs the channel and the program, then passes url, html, a fixed 0, channelId and
        // partnerType to playVideo.
        this.onPlayViewClickListener = (url, html, channel, programm, channelId, partnerType) -> {

            GA.sendAction(Category.PROGRAM, Action.START_ONLINE_CHANNEL_NEW_PROGRAM, channel);
            GA.sendAction(Category.PROGRAM, Action.START_ONLINE_PROGRAM_NEW_PROGRAM, programm);

            navigationController.playVideo(url, html, 0, channelId, partnerType);
        };

        // Logs under the online-TV category with the fixed label "tvlite", then opens packages for
        // channelId. The programm and channelMi arguments go unused here.
        this.onBuyChannelListener = (channel, programm, channelId, channelMi) -> {

            GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_SECTION_ONLINETV, "tvlite");
            GA.sendAction(Category.ONLINETV, Action.TAP_PLAY_CHANNEL_ONLINETV, channel);

            navigationController.launchPackagesForChannel(channelId);
        };

        // Logs the same two actions as the play listener, but passes only the fixed value 6 and
        // channelMi to playPayVideo.
        this.onClickForPayVideo = (channel, programm, channelId, channelMi) -> {

            GA.sendAction(Category.PROGRAM, Action.START_ONLINE_CHANNEL_NEW_PROGRAM, channel);
            GA.sendAction(Category.PROGRAM, Action.START_ONLINE_PROGRAM_NEW_PROGRAM, programm);

            navigationController.playPayVideo(6, channelMi);
        };

        // Logs with the fixed "tvlite" label and the channel name, then calls
        // launchRequestDisabledChannel with channelId and a fixed 3.
        this.onClickForDisabledVideo = (channelName, channelId) -> {
            GA.sendAction(Category.ONLINETV, Action.TAP_UN_PLAY_SECTION_ONLINETV, "tvlite");
            GA.sendAction(Category.ONLINETV, Action.TAP_UN_PLAY_CHANNEL_ONLINETV, channelName);

            navigationController.launchRequestDisabledChannel(channelId, 3);
        };
    }

    @Override
    public void updateData(List<Entry> data) {
        // Refills the adapter's own list in place, so the click listeners that read entries see
        // the new data. No notify method is called, so redrawing is left to the caller, and a null
        // data throws from addAll.
        this.entries.clear();
        this.entries.addAll(data);
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EntryViewHolder viewHolder;

        // viewType comes from getItemViewType. Any value other than the three EntryTypes cases
        // gets a FakeHolder wrapping a blank View instead of failing.
        switch (viewType) {

            case EntryTypes.HEADER_ENTRY:
                viewHolder = new HeaderHolder(inflater.inflate(R.layout.lighttype_item_header, parent, false));
                break;

            case EntryTypes.CHANNEL_ENTRY:
                // Every channel holder receives the same six listener instances built in the
                // constructor, and those listeners look up entries by position at click time.
                viewHolder = new ChannelHolder(activity,
                        inflater.inflate(R.layout.lighttype_wfooter_item_channel, parent, false),
                        onChannelClickListener,
                        onProgramClickListener,
                        onPlayViewClickListener,
                        onBuyChannelListener,
                        onClickForPayVideo,
                        onClickForDisabledVideo);
                break;

            case EntryTypes.LOADING_ENTRY:
                viewHolder = new LightLoadingViewHolder(inflater.inflate(R.layout.item_schedule_loading, parent, false));
                break;

            default:
                viewHolder = new FakeHolder(new View(activity));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        Entry entry = entries.get(position);
        holder.setup(entry);

        // This check runs on every bind, in either scroll direction, but the request fires at most
        // once while requestedMore stays true.
        if (!requestedMore && entries.size() - position < MORE_THRESHOLD) {
            requestMore();
        }

    }

    public Observable<Boolean> getMoreObservable() {
        return moreSubject;
    }

    private void requestMore() {
        requestedMore = true;
        // Emits on the same subject that getMoreObservable returns.
        moreSubject.onNext(true);
    }

    public void clearData() {
        entries.clear();
        // Unlike updateData, this notifies the RecyclerView so the list redraws empty.
        // requestedMore is left as it is.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the entry's own type, which has to match an EntryTypes constant for the
        // entry to get a real holder.
        return entries.get(position).getViewType();
    }
}
