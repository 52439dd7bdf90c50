/*
 * Turns a list of Entry objects into RecyclerView rows of three kinds: "do all" cards, channel
 * cards and empty filler views. getItemViewType picks the kind from each entry's runtime class.
 * onCreateViewHolder builds the matching holder, handing it the listeners, navigation controller
 * and tutorial flag given to the constructor. onBindViewHolder passes each entry to its holder's
 * setup. updateData swaps the contents in place but sends no change notification, so the list
 * redraws only when notified elsewhere.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.channel.browse.entry.ChannelEntry;
import com.galvadex.telefm.ui.channel.browse.entry.DoAllEntry;
import com.galvadex.telefm.ui.channel.browse.holder.ChannelHolder;
import com.galvadex.telefm.ui.channel.browse.holder.DoAllHolder;
import com.galvadex.telefm.ui.channel.browse.holder.EntryHolder;
import com.galvadex.telefm.ui.channel.browse.holder.FakeHolder;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.adapter.UpdateableAdapter;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<EntryHolder> implements UpdateableAdapter<List<Entry>> {
    /**
     * View type codes produced by getItemViewType and switched on in onCreateViewHolder; the three
     * values must stay distinct.
     */
    public static final int DO_ALL_TYPE = 0;
    public static final int CHANNEL_TYPE = 1;
    public final static int FAKE_TYPE = 2;
    /**
     * This list object is never replaced, only cleared and refilled by updateData, so it is never
     * the caller's list.
     */
    private List<Entry> entries = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    private OnChildClickListener onAddClickListener;
    private OnChildClickListener onAddAllChannelsListener;
    private NavigationController navigationController;

    /**
     * Only used when building a ChannelHolder.
     */
    private boolean isTutorial;

    public ChannelListAdapter(Activity activity, NavigationController navigationController,
                              boolean isTutorial, OnChildClickListener onAddClickListener,
                              OnChildClickListener onAddAllChannelsListener) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.navigationController = navigationController;
        this.isTutorial = isTutorial;
        this.onAddClickListener = onAddClickListener;
        this.onAddAllChannelsListener = onAddAllChannelsListener;
    }

    @Override
    public int getItemViewType(int position) {
        // ChannelEntry is tested first, then DoAllEntry, and any other Entry subtype, FakeEntry
        // included, becomes FAKE_TYPE; for example [DoAllEntry, FakeEntry, ChannelEntry] yields 0,
        // 2, 1.
        return (entries.get(position) instanceof ChannelEntry
                ? CHANNEL_TYPE
                : (entries.get(position) instanceof DoAllEntry ? DO_ALL_TYPE : FAKE_TYPE));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        holder.setup(entries.get(position));
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the three codes from getItemViewType are handled; any other viewType would leave
        // this null.
        EntryHolder cel = null;
        switch (viewType) {
            case DO_ALL_TYPE:
                // The "do all" card gets the add-all listener, while channel cards get the
                // per-channel add listener.
                cel = new DoAllHolder(
                        inflater.inflate(R.layout.item_card_provider_layout, parent, false),
                        activity, onAddAllChannelsListener);
                break;
            case CHANNEL_TYPE:
                cel = new ChannelHolder(
                        inflater.inflate(R.layout.item_card_channel_layout, parent, false),
                        activity, navigationController, onAddClickListener, isTutorial);
                break;
            case FAKE_TYPE:
                // The filler row is a bare View built in code, not inflated, so it has no content
                // of its own.
                cel = new FakeHolder(new View(activity));
                break;
        }
        return cel;
    }

    @Override
    public void updateData(List<Entry> data) {
        // Copying rather than keeping the argument means later changes to data do not reach the
        // adapter, and a null argument throws NullPointerException after the old entries are
        // already cleared.
        this.entries.clear();
        this.entries.addAll(data);
    }
}
