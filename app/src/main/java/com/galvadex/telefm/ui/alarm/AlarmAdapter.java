/*
 * RecyclerView adapter for an alarm list that mixes date headers, program cards and premiere
 * cards. Each item's type field is its view type, which picks the holder in onCreateViewHolder and
 * the binding in onBindViewHolder. The constructor builds the click handlers once and hands the
 * same instances to every holder it creates. These handlers send analytics events and pass
 * playback, channel-package and premiere requests to the NavigationController. The item list is
 * kept by reference, so changes made to it elsewhere show up here once notified.
 */
package com.galvadex.telefm.ui.alarm;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmListItem;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.ui.base.list.holder.CategoryLabelViewHolder;
import com.galvadex.telefm.ui.base.list.holder.PremiereViewHolder;
import com.galvadex.telefm.ui.base.list.holder.ProgramViewHolder;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.date.Format;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter {

    NavigationController navigationController;
    List<AlarmListItem> items;
    LayoutInflater inflater;

    private ProgramGAClick programGAClick;
    private OnClickForBroadcast onPlayViewClickListener;
    private OnClickForPayVideo onClickForPayVideo;
    private OnChildClickListener onBuyChannelListener;
    private OnChildClickListener onPremiereClickListener;
    /**
     * Formatted once, at construction, with the pattern "EEEE, d MMMM". A header gets the fixed
     * today label only when its dateTitle matches this exact text, and an adapter kept past
     * midnight still compares against the earlier day.
     */
    private final String today;

    public AlarmAdapter(
            Activity activity,
            List<AlarmListItem> items,
            NavigationController navigationController,
            ProgramGAClick programGAClick
    ) {
        this.items = items;
        this.navigationController = navigationController;
        this.inflater = LayoutInflater.from(activity);
        this.programGAClick = programGAClick;
        today = Format.formatDate("EEEE, d MMMM", DateUtils.getCurrentTime());
        // Sends one analytics event with the channel name and one with the program name, then
        // starts playback through the NavigationController.
        onPlayViewClickListener = (url, html, channel, programm, channelId, partnerType) -> {
            GA.sendAction(Category.NOTIFICATION, Action.START_ONLINE_CHANNEL_NOTIFICATION, channel);
            GA.sendAction(Category.NOTIFICATION, Action.START_ONLINE_PROGRAM_NOTIFICATION, programm);

            navigationController.playVideo(url, html, 3, channelId, partnerType);
        };
        // Only channelMi is used. The other callback arguments are ignored.
        onClickForPayVideo = (channel, programm, channelId, channelMi) -> navigationController.playPayVideo(3, channelMi);

        onBuyChannelListener = channel_id -> navigationController.launchPackagesForChannel(channel_id);
        // Runs only through NetUtils.callThroughOnLineCheck. The position is checked against the
        // list size inside the runnable, so an out-of-range value such as -1 does nothing. A null
        // premiere skips the analytics event but is still passed to launchPremiereCard.
        onPremiereClickListener = position -> NetUtils.callThroughOnLineCheck(
                activity, () -> {
                    if (position >= 0 && position < items.size()) {
                        Premiere premiere = items.get(position).premiere;
                        if (premiere != null) {
                            GA.sendAction(Category.PREMIERE, Action.TAP_PREMIERE_NOTIFICATION_PREMIERE, premiere.title);
                        }
                        navigationController.launchPremiereCard(premiere);
                    }
                }
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside the three handled cases returns a null holder.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case AlarmListItem.HEADER_TYPE:
                holder = new CategoryLabelViewHolder(inflater.inflate(R.layout.item_label, parent, false));
                break;
            case AlarmListItem.ITEM_PROGRAM:
                holder = new ProgramViewHolder(
                        inflater.inflate(R.layout.item_card_small_default, parent, false),
                        parent.getContext(),
                        navigationController,
                        programGAClick,
                        onPlayViewClickListener,
                        onBuyChannelListener,
                        onClickForPayVideo);
                break;
            case AlarmListItem.ITEM_PREMIERE:
                // Premiere cards reuse the small card layout that program cards use.
                holder = new PremiereViewHolder(inflater.inflate(R.layout.item_card_small_default, parent, false), parent.getContext(), onPremiereClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AlarmListItem itemList = items.get(position);
        switch (getItemViewType(position)) {
            case AlarmListItem.HEADER_TYPE:
                CategoryLabelViewHolder holder = (CategoryLabelViewHolder) viewHolder;
                // TextUtils.equals returns false when dateTitle is null, so a null title gets no
                // label substitution and is passed through to setup unchanged.
                if (TextUtils.equals(itemList.dateTitle, today)) {
                    holder.setup("Сегодня");
                } else {
                    holder.setup(itemList.dateTitle);
                }

                break;
            case AlarmListItem.ITEM_PROGRAM:
                Program item = itemList.program;
                ((ProgramViewHolder) viewHolder).setup(item, false);
                break;
            case AlarmListItem.ITEM_PREMIERE:
                Premiere preItem = itemList.premiere;
                ((PremiereViewHolder) viewHolder).setup(preItem);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type field drives both holder creation and binding, so the item lists
        // must carry a type among the three handled here.
        return (items.get(position).type);
    }
}
