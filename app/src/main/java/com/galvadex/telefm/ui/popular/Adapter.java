/*
 * Base adapter for the popular list, which mixes category captions with program cards; a subclass
 * supplies getItemViewType. onCreateViewHolder inflates a holder for each type, and
 * onBindViewHolder casts the entry at that position to match. The constructor builds three
 * listeners that every program holder shares: free playback, paid playback and buying a channel,
 * all forwarded to NavigationController. Only CaptionEntry may be given CATEGORY_TYPE, and only
 * ProgramEntry the two program types, or the casts throw ClassCastException.
 */
package com.galvadex.telefm.ui.popular;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.ui.base.list.AdapterBase;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.base.list.entry.ProgramEntry;
import com.galvadex.telefm.ui.base.list.holder.CategoryLabelViewHolder;
import com.galvadex.telefm.ui.base.list.holder.ProgramViewHolder;
import com.galvadex.telefm.ui.base.list.holder.PromoProgramViewHolder;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

import java.util.List;

public abstract class Adapter extends AdapterBase {
    /**
     * View type codes. onCreateViewHolder sends any code other than CATEGORY_TYPE and
     * PROMO_PROGRAM_TYPE to the default program holder.
     */
    public static final int CATEGORY_TYPE = 0;
    public static final int PROMO_PROGRAM_TYPE = 1;
    public static final int DEFAULT_PROGRAM_TYPE = 2;

    public static final int PROGRAM_AMOUNT = 16;
    public static final int ENTRY_COUNT = 20;

    /**
     * Package-private so that subclasses in this package can reach the navigation and analytics
     * objects.
     */
    NavigationController navigationController;
    ProgramGAClick programGAClick;

    private OnClickForBroadcast onPlayViewClickListener;
    private OnClickForPayVideo onClickForPayVideo;

    private OnChildClickListener onBuyChannelListener;

    public Adapter(Activity activity, List<Entry> entries, NavigationController navigationController, ProgramGAClick programGAClick) {
        super(activity, entries);
        this.navigationController = navigationController;
        this.programGAClick = programGAClick;

        // Before playback starts, two interest actions go to analytics, one with the channel and
        // one with the program.
        onPlayViewClickListener = (url, html, channel, programm, channelId, partnerType) -> {
            GA.sendAction(Category.INTEREST, Action.START_ONLINE_CHANNEL_INTEREST, channel);
            GA.sendAction(Category.INTEREST, Action.START_ONLINE_PROGRAM_INTEREST, programm);
            navigationController.playVideo(url, html, 2, channelId, partnerType);
        };

        onClickForPayVideo = (channel, programm, channelId, channelMi) -> {
            navigationController.playPayVideo(3, channelMi);
        };

        // Opens the packages screen for the channel id the holder passes.
        onBuyChannelListener = channel_id -> {
            navigationController.launchPackagesForChannel(channel_id);
        };

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is no default branch, so a type code outside the three constants leaves the holder
        // unbound.
        switch (getItemViewType(position)) {
            case CATEGORY_TYPE:
                ((CategoryLabelViewHolder) holder).setup(((CaptionEntry) entries.get(position)).getText());
                break;
            case PROMO_PROGRAM_TYPE:
                ((PromoProgramViewHolder) holder).setup((ProgramEntry) entries.get(position));
                break;
            case DEFAULT_PROGRAM_TYPE:
                ((ProgramViewHolder) holder).setup((ProgramEntry) entries.get(position));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case CATEGORY_TYPE:
                // attachToRoot is false because RecyclerView attaches the row itself.
                viewHolder = new CategoryLabelViewHolder(inflater.inflate(R.layout.item_popular_category_label, parent, false));
                break;
            case PROMO_PROGRAM_TYPE:
                viewHolder = new PromoProgramViewHolder(inflater.inflate(R.layout.item_popular_promo, parent, false), activity, navigationController, programGAClick, onPlayViewClickListener, onBuyChannelListener, onClickForPayVideo);
                break;
            // This covers DEFAULT_PROGRAM_TYPE and every other code, so viewHolder is always
            // assigned before it is returned.
            default:
                viewHolder = new ProgramViewHolder(inflater.inflate(R.layout.item_card_small_default, parent, false), activity, navigationController, programGAClick, onPlayViewClickListener, onBuyChannelListener, onClickForPayVideo);

        }
        return viewHolder;
    }
}
