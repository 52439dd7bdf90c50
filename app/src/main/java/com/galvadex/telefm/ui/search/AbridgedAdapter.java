/*
 * Extends the search list adapter with a caption row that carries a "more" control and, on
 * non-tablet devices, a search-specific program card. Both overrides test the same view type and
 * isMoreFragment conditions, so a holder made here is always bound here, and every other row falls
 * through to the base adapter's create and bind.
 */
package com.galvadex.telefm.ui.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.base.list.holder.ProgramViewHolder;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.util.List;

public class AbridgedAdapter extends Adapter {
    private OnChildClickListener onMoreClickListener;
    private ProgramGAClick programGAClick;
    /**
     * When true, captions use the base label holder with no more control; it is fixed at
     * construction, so create and bind always agree.
     */
    private boolean isMoreFragment;

    public AbridgedAdapter(Activity activity, List<Entry> entries, NavigationController navigationController,
                           OnChildClickListener onAddChannelClickListener,
                           OnChildClickListener onMoreClickListener,
                           ProgramGAClick programGaPostClick, boolean isMoreFragment){
        // Always passes true as the base isSearchAdapter flag, which the base forwards to each
        // channel holder.
        super(activity, entries, navigationController, onAddChannelClickListener, programGaPostClick, true);
        this.onMoreClickListener = onMoreClickListener;
        this.programGAClick = programGaPostClick;
        this.isMoreFragment = isMoreFragment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Must match the condition in onCreateViewHolder, because the base bind casts a category
        // holder to CategoryLabelViewHolder and would fail on a CategoryWithMoreViewHolder.
        if (getItemViewType(position) == CATEGORY_TYPE && !isMoreFragment) {
            ((CategoryWithMoreViewHolder) holder).setup((CaptionEntry) entries.get(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == CATEGORY_TYPE && !isMoreFragment) {
            holder = new CategoryWithMoreViewHolder(
                    inflater.inflate(R.layout.item_search_category_label, parent, false),
                    onMoreClickListener);
        } else if (viewType == PROGRAM_TYPE && !EnvUtils.isTablet()) {
            // On tablets programs fall through to the base small card instead; the base bind still
            // works for this card because both are ProgramViewHolder.
            holder = new ProgramViewHolder(
                    inflater.inflate(R.layout.item_card_search, parent, false),
                    activity, navigationController, programGAClick, null, null, null);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }


}
