/*
 * Backs the search result lists. Each entry's class picks one of three view types,
 * onCreateViewHolder inflates a matching holder, and onBindViewHolder casts the holder and the
 * entry back to fill it. The entry list, inflater and activity used here come from the base class.
 * CategoryWithMoreViewHolder is only built by subclasses, which both create and bind it
 * themselves; it reports taps on its more control to a listener, passing the row's adapter
 * position.
 */
package com.galvadex.telefm.ui.search;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.ui.base.list.AdapterBase;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.ChannelEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.base.list.entry.ProgramEntry;
import com.galvadex.telefm.ui.base.list.holder.CategoryLabelViewHolder;
import com.galvadex.telefm.ui.base.list.holder.ChannelViewHolder;
import com.galvadex.telefm.ui.base.list.holder.ProgramViewHolder;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.util.List;

public class Adapter extends AdapterBase {
    /**
     * View type ids returned by getItemViewType; they are not the group ids that AbridgedFragment
     * passes to showMoreFragment.
     */
    public static final int CATEGORY_TYPE = 0;
    public static final int CHANNEL_TYPE = 1;
    public static final int PROGRAM_TYPE = 2;

    protected NavigationController navigationController;
    private OnChildClickListener onAddChannelClickListener;
    private ProgramGAClick programGAClick;
    /**
     * Forwarded to every ChannelViewHolder this adapter creates.
     */
    private boolean isSearchAdapter;

    public Adapter(Activity activity,
                   List<Entry> entries,
                   NavigationController navigationController,
                   OnChildClickListener onAddChannelClickListener,
                   ProgramGAClick programGaPostClick,
                   boolean isSearchAdapter) {
        super(activity, entries);
        this.navigationController = navigationController;
        this.onAddChannelClickListener = onAddChannelClickListener;
        this.programGAClick = programGaPostClick;
        this.isSearchAdapter = isSearchAdapter;

    }
 
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case CATEGORY_TYPE :
                holder = new CategoryLabelViewHolder(inflater.inflate(R.layout.item_popular_category_label, parent, false));
                break;
            case PROGRAM_TYPE :
                holder = new ProgramViewHolder(inflater.inflate(R.layout.item_card_small_default, parent, false),
                        activity, navigationController, programGAClick, null, null, null);
                break;
            // Covers CHANNEL_TYPE and any unknown view type, so every other id becomes a channel
            // row.
            default :
                holder =  new ChannelViewHolder(inflater.inflate(R.layout.item_channel, parent, false),
                        activity, navigationController, onAddChannelClickListener, isSearchAdapter);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast relies on the holder having been made by onCreateViewHolder for the same view
        // type; subclasses that make their own holders must bind them too.
        switch (getItemViewType(position)){
            case CATEGORY_TYPE :
                ((CategoryLabelViewHolder) holder).setup(((CaptionEntry) entries.get(position)).getText());
                break;
            case CHANNEL_TYPE :
                ((ChannelViewHolder) holder).setup(((ChannelEntry) entries.get(position)));
                break;
            case PROGRAM_TYPE:
                ((ProgramViewHolder) holder).setup((ProgramEntry) entries.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a caption nor a channel counts as a program, so it must be a
        // ProgramEntry or the bind cast fails. Example: a list of caption, channel, program yields
        // types 0, 1, 2.
        return entries.get(position) instanceof  CaptionEntry ? CATEGORY_TYPE : (entries.get(position) instanceof  ChannelEntry ? CHANNEL_TYPE : PROGRAM_TYPE);
    }

    public static class CategoryWithMoreViewHolder extends RecyclerView.ViewHolder{

        TextView labelTextView;
        View more;

        public CategoryWithMoreViewHolder(View itemView, OnChildClickListener onMoreClickListener) {
            super(itemView);
            labelTextView = itemView.findViewById(R.id.name);
            more = itemView.findViewById(R.id.more);

            // The listener runs 300 ms after the tap, on a Handler for the tapping thread. The
            // position is read only then, so it may be RecyclerView.NO_POSITION (-1) if the row
            // was unbound in the meantime, which the fragment's listener checks for.
            more.setOnClickListener(v -> new Handler().postDelayed(() -> onMoreClickListener.onClick(getAdapterPosition()), 300));

        }

        public void setup(CaptionEntry entry) {
            labelTextView.setText(entry.getText());
            // Both visibilities are set because a recycled holder keeps the state left by its
            // previous caption.
            if (entry.isMoreHided) {
                more.setVisibility(View.GONE);
            } else {
                more.setVisibility(View.VISIBLE);
            }
        }
    }

}
