/*
 * Shows the favorites screen as a RecyclerView list with three view types: section headers,
 * program cards and a sponsor banner. Each entry reports its own view type, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder hands the entry to that holder's setup. Click
 * handlers built in the constructor send analytics events and route playback, channel purchase and
 * banner taps through the NavigationController, while the like handler comes from the caller. The
 * list passed in is kept as is and changed in place by setPrograms.
 */
package com.galvadex.telefm.ui.favorites;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.ui.favorites.entries.FavoriteBannerEntry;
import com.galvadex.telefm.ui.favorites.entries.FavoriteEntryBase;
import com.galvadex.telefm.ui.favorites.entries.FavoriteEntryType;
import com.galvadex.telefm.ui.favorites.holders.FavoriteBannerViewHolder;
import com.galvadex.telefm.ui.favorites.holders.FavoriteHeaderViewHolder;
import com.galvadex.telefm.ui.favorites.holders.FavoriteItemViewHolder;
import com.galvadex.telefm.ui.favorites.holders.FavoriteViewHolderBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;
import com.galvadex.telefm.util.view.recycler.OnClickForBroadcast;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;
import com.galvadex.telefm.util.view.recycler.OnClickLike;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter {
    private List<FavoriteEntryBase> items;
    private OnClickForBroadcast onPlayViewClickListener;
    private OnClickForPayVideo onClickForPayVideo;
    private OnChildClickListener onBuyChannelListener;
    private OnClickBanner onClickSponsorBanner;
    private LayoutInflater inflater;
    private NavigationController navigationController;
    private ProgramGAClick programGAClick;
    private OnClickLike onClickLike;
    private Activity activity;

    public FavoritesAdapter(
            Activity activity,
            List<FavoriteEntryBase> items,
            NavigationController navigationController,
            ProgramGAClick programGAClick,
            OnClickLike onClickLike
    )
    {
        this.items = items;
        this.navigationController = navigationController;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.programGAClick = programGAClick;
        // A tap on a broadcast sends channel and program analytics actions before asking the
        // controller to play the stream.
        onPlayViewClickListener = (url, video_title, channel_alias, channel_title, channel_id, channel_mi) -> {
            GA.sendAction(Category.NOTIFICATION, Action.START_ONLINE_CHANNEL_NOTIFICATION, channel_alias);
            GA.sendAction(Category.NOTIFICATION, Action.START_ONLINE_PROGRAM_NOTIFICATION, channel_title);

            // 3: video launched from favorites
            navigationController.playVideo(url, video_title, 3, channel_id, channel_mi);
        };
        // Paid playback passes the same favorites source code as free playback, together with the
        // channel's mi value.
        onClickForPayVideo = (channel_entryTitle, channel_stringId, channel_id, channel_mi) -> {
            navigationController.playPayVideo(3, channel_mi);
        };
        onBuyChannelListener = channel_id-> {

            navigationController.launchPackagesForChannel(channel_id);
        };
        this.onClickLike = onClickLike;
        // Analytics is sent only for a non-null banner, but navigation is requested for a null
        // banner too.
        this.onClickSponsorBanner = banner -> {
            if(banner != null) {
                GA.sendAction(
                        Category.SPONSOR,
                        Action.TAP_BANNER_FAV_SPONSOR,
                        banner.name + "_" + banner.id);
            }

            navigationController.launchSponsorBanner(banner);
        };
    }

    /**
     * Replaces the contents of the caller-supplied list without calling any notify method, so the
     * caller must refresh the view; if entries is the same object as items, clear empties it and
     * the list ends up empty.
     */
    public void setPrograms(List<FavoriteEntryBase> entries){
        items.clear();
        items.addAll(entries);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three handled below.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case FavoriteEntryType.TYPE_HEADER: // header
                viewHolder = new FavoriteHeaderViewHolder(
                        inflater.inflate(R.layout.item_label, parent, false));
                break;
            case FavoriteEntryType.TYPE_FAVORITE: // program card
                viewHolder = new FavoriteItemViewHolder(
                        inflater.inflate(R.layout.item_favorites_card, parent, false),
                        parent.getContext(),
                        navigationController,
                        programGAClick,
                        onPlayViewClickListener,
                        onBuyChannelListener,
                        onClickForPayVideo,
                        onClickLike);
                break;
            case FavoriteEntryType.TYPE_FAVORITE_BANNER: // sponsor banner at the top
                viewHolder = new FavoriteBannerViewHolder(
                        inflater.inflate(R.layout.item_banner_at_the_top, parent, false),
                        activity,
                        onClickSponsorBanner);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast expects every holder created above to extend FavoriteViewHolderBase.
        FavoriteViewHolderBase favoriteViewHolderBase =
                (FavoriteViewHolderBase)viewHolder;

        favoriteViewHolderBase.setup(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry decides its own view type, which must be one of the FavoriteEntryType
        // constants handled in onCreateViewHolder.
        return items.get(position).getViewType();
    }

    /**
     * Linear scan that stops at the first banner entry.
     */
    public boolean hasSponsorBanner() {
        boolean result = false;

        for(FavoriteEntryBase item: items) {
            if(item.getViewType() == FavoriteEntryType.TYPE_FAVORITE_BANNER) {

                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the id of the first banner entry's banner, or -1 when there is no banner entry or
     * that entry has no banner; for entries header, banner with id 42, card the result is 42, and
     * later banner entries are never checked.
     */
    public int getSponsonBannerId() {
        int result = -1;

        for(FavoriteEntryBase item: items) {
            if(item.getViewType() != FavoriteEntryType.TYPE_FAVORITE_BANNER) {
                continue;
            }

            // Relies on banner-type entries being FavoriteBannerEntry instances.
            FavoriteBannerEntry entry = (FavoriteBannerEntry)item;

            if(entry.banner != null)
                result = entry.banner.id;
            break;
        }


        return result;

    }
}
