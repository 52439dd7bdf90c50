/*
 * Shows the package entries for one channel in a RecyclerView, with one holder per row bound to
 * the entry at its position. The owner pushes a new list through setData, which replaces the
 * adapter's copy and redraws every row. All holders share two handlers. One opens the clicked
 * package's channel list after an online check; the other is the buy callback the owner passes in.
 * Each row's view type comes from its entry's getType, so the entries must carry a type that
 * onCreateViewHolder handles.
 */
package com.galvadex.telefm.ui.partners.packagesforchannel;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.partners.entries.EntryBase;
import com.galvadex.telefm.ui.partners.entries.EntryPackage;
import com.galvadex.telefm.ui.partners.entries.EntryPackageForChannel;
import com.galvadex.telefm.ui.partners.entries.EntryType;
import com.galvadex.telefm.ui.partners.viewholders.PackagesHolderBase;
import com.galvadex.telefm.ui.partners.viewholders.PackagesHolderPackageForChannel;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickPartnerBuy;

import java.util.ArrayList;
import java.util.List;

public class PackagesForChannelAdapter extends RecyclerView.Adapter<PackagesHolderBase> {
    /**
     * The adapter keeps its own list, and setData copies into it, so later edits to the caller's
     * list do not reach the rows.
     */
    private List<EntryBase> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;
    private OnClickPartnerBuy onClickPartnerBuy;
    private OnChildClickListener onPackageClickListener;

    public PackagesForChannelAdapter(Activity activity, NavigationController navigationController, OnClickPartnerBuy onClickPartnerBuy)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        // A position outside the current list is ignored. This covers a negative position, or a
        // row that a later setData dropped by replacing the list with a shorter one.
        onPackageClickListener = (int position) -> {
            NetUtils.callThroughOnLineCheck(activity, () -> {
                if (position >= 0 && position < items.size()) {
                    EntryBase entryBase = items.get(position);
                    // Only package-for-channel entries navigate. A click on any other entry kind
                    // does nothing.
                    if (entryBase instanceof EntryPackageForChannel) {
                        EntryPackage entryPackage = (EntryPackage) entryBase;
                        navigationController.launchPartnerPackageChannelList(entryPackage.partnerPackage.id);
                    }
                }
            });
        };

        this.onClickPartnerBuy = onClickPartnerBuy;
    }

    public void setData(List<EntryBase> items) {
        this.items.clear();
        this.items.addAll(items);
        // Every row is rebound. There is no diffing, so each reload redraws the whole list.
        notifyDataSetChanged();
    }

    @Override
    public PackagesHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        PackagesHolderBase result = null;
        switch (viewType) {
            // package-for-channel entry type
            case EntryType.PACKAGE_FOR_CHANNEL:
                result = new PackagesHolderPackageForChannel(
                        inflater.inflate(R.layout.item_partners_packages_for_channel, parent, false),
                        activity,
                        onPackageClickListener,
                        onClickPartnerBuy);
                break;
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type is the value that onCreateViewHolder switches on to choose the
        // holder layout.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(PackagesHolderBase holder, int position) {
        // The holder receives the whole entry and decides what to show from it.
        holder.setup(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
