/*
 * Turns a list of Entry objects into RecyclerView rows. It picks a holder and layout from each
 * entry's type, then passes the entry to that holder's setup on bind. The constructor builds the
 * tap and banner-show callbacks once and hands them to every item or banner holder it creates, so
 * holders report back through NavigationController, analytics and the activity. The entries list
 * is held by reference and read on every count, type and bind call, so changes to it must be
 * followed by the usual adapter notify calls. Two helpers scan the same list for a sponsor banner
 * entry.
 */
package com.galvadex.telefm.ui.premiere;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.premiere.entry.PremiereBannerEntry;
import com.galvadex.telefm.ui.premiere.entry.PremiereEntryTypes;
import com.galvadex.telefm.ui.premiere.entry.PremiereItemEntry;
import com.galvadex.telefm.ui.premiere.holder.PremiereViewHolderBanner;
import com.galvadex.telefm.ui.premiere.holder.PremiereViewHolderBase;
import com.galvadex.telefm.ui.premiere.holder.PremiereViewHolderItem;
import com.galvadex.telefm.ui.premiere.holder.PremiereViewHolderLabel;
import com.galvadex.telefm.ui.premiere.holder.PremiereViewHolderList;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.sponsorbanner.BannerCheckerCallback;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;

import java.util.List;

public class PremiereAdapter extends RecyclerView.Adapter<PremiereViewHolderBase> {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final OnChildClickListener onPremiereSubscribeClickListener;
    private final NavigationController navigationController;
    /**
     * The caller's own list, stored without a copy, so item count and types follow whatever the
     * caller puts in it.
     */
    private List<Entry> entries;
    /**
     * Forwarded to each horizontal list holder to space the cards inside its nested list.
     */
    private List<RecyclerView.ItemDecoration> subDecorators;
    private OnChildClickListener onPremiereClickListener;
    /**
     * Set only when the activity implements BannerCheckerCallback; otherwise it stays null and
     * onAnyBannerShow does nothing.
     */
    private BannerCheckerCallback bannerCheckerCallback;
    private OnClickBanner onClickSponsorBanner;
    private OnClickBanner onAnyBannerShow;

    public PremiereAdapter(Activity activity, List<Entry> entries, NavigationController navigationController,
                           OnChildClickListener onPremiereSubscribeClickListener,
                           List<RecyclerView.ItemDecoration> subDecorators) {
        this.entries = entries;
        this.navigationController = navigationController;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.subDecorators = subDecorators;
        if (activity instanceof BannerCheckerCallback) {
            bannerCheckerCallback = (BannerCheckerCallback) activity;
        }
        // Item taps go through NetUtils.callThroughOnLineCheck with the activity, and the position
        // is checked against the current size, so a stale position such as 5 in a 5-entry list is
        // dropped instead of throwing.
        onPremiereClickListener = position -> NetUtils.callThroughOnLineCheck(activity, () -> {
            if (position >= 0 && position < entries.size()) {
                //send data to launch premiere
                Premiere premiere = ((PremiereItemEntry)entries.get(position)).premiereInfo;
                // The analytics event needs the title, so it is sent only for a non-null premiere;
                // navigation below runs either way.
                if (premiere!=null) {
                    GA.sendAction(Category.PREMIERE, Action.TAP_PREMIERE_KINO_PREMIERE, premiere.title);
                }
                navigationController.launchPremiereCard(premiere);
            }
        });
        this.onPremiereSubscribeClickListener = onPremiereSubscribeClickListener;
        // Sponsor banner taps log the name and id joined by an underscore (name promo and id 7
        // give promo_7) and then open the banner through navigation.
        onClickSponsorBanner = banner -> {
            if (banner!=null) { GA.sendAction(Category.SPONSOR, Action.TAP_BANNER_PREM_SPONSOR, banner.name+"_"+banner.id);}
            navigationController.launchSponsorBanner(banner);
        };
        onAnyBannerShow = banner -> {
            // A show is reported by banner id only when both the banner and the activity callback
            // exist.
            if (banner==null || bannerCheckerCallback==null) return;
            bannerCheckerCallback.onTvizBannerShow(banner.id);
        };
    }

    @Override
    public PremiereViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        PremiereViewHolderBase entryViewHolder = null;
        // view types: 0 - label, 2 - sponsor banner, 3 - horizontal list, anything else - premiere item
        switch (viewType) {
            case PremiereEntryTypes.LABEL_TYPE:
                View labelView = inflater.inflate(R.layout.item_label, parent, false);
                entryViewHolder = new PremiereViewHolderLabel(labelView);
                break;
            // Although written among the cases, default only catches types that match none of the
            // three named constants, so every other type gets the premiere item layout with both
            // tap listeners.
            default:
                View premiereItemView = inflater.inflate(R.layout.item_premiere, parent, false);
                entryViewHolder = new PremiereViewHolderItem(premiereItemView, onPremiereClickListener, onPremiereSubscribeClickListener);
                break;
            case PremiereEntryTypes.PREMIERE_BANNER_TYPE:
                View bannerView = inflater.inflate(R.layout.item_banner_at_the_top, parent, false);
                // Banner holders get the activity plus both banner callbacks, so taps and shows
                // are reported through this adapter.
                entryViewHolder = new PremiereViewHolderBanner(bannerView, activity, onClickSponsorBanner, onAnyBannerShow);
                break;
            case PremiereEntryTypes.PREMIERE_LIST_TYPE:
                View listView = inflater.inflate(R.layout.item_hor_list, parent, false);
                entryViewHolder = new PremiereViewHolderList(activity, navigationController, listView, subDecorators);
                break;
        }
        return entryViewHolder;
    }

    @Override
    public void onBindViewHolder(PremiereViewHolderBase holder, int position) {
        // Reads the entry at the same index getItemViewType used, so the holder created for that
        // type receives the matching entry.
        holder.setup(entries.get(position));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getEntryType();
    }


    /**
     * Returns true on the first banner-type entry; an empty list gives false.
     */
    public boolean hasSponsorBanner() {
        for (Entry entryBase : entries) {
            if (entryBase.getEntryType() == PremiereEntryTypes.PREMIERE_BANNER_TYPE) return true;
        }
        return false;
    }

    /**
     * Looks only at the first banner-type entry: returns -1 if there is none or if that entry's
     * banner is null, even when a later banner entry has one.
     */
    public int getSponsonBannerId() {
        int bannerId = -1;
        for (Entry entryBase : entries) {
            if (entryBase.getEntryType() != PremiereEntryTypes.PREMIERE_BANNER_TYPE) continue;
            PremiereBannerEntry favoriteBannerEntry
                    = (PremiereBannerEntry) entryBase;
            if (favoriteBannerEntry.banner != null) bannerId = favoriteBannerEntry.banner.id;
            break;
        }
        return bannerId;
    }

}
