/*
 * Adapter that shows a flat list of partner entries as rows. Each entry's getType picks a layout
 * and holder class, and binding passes the entry to the holder's setup. Click listeners are built
 * once in the constructor and handed to every holder of the matching type. Package and header
 * clicks read the current items at the moment the click is handled, then navigate. setData swaps
 * the whole list and redraws.
 */
package com.galvadex.telefm.ui.partners;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.partners.entries.EntryBase;
import com.galvadex.telefm.ui.partners.entries.EntryHeader;
import com.galvadex.telefm.ui.partners.entries.EntryMore;
import com.galvadex.telefm.ui.partners.entries.EntryPackage;
import com.galvadex.telefm.ui.partners.entries.EntryPackageBottom;
import com.galvadex.telefm.ui.partners.entries.EntryType;
import com.galvadex.telefm.ui.partners.viewholders.PackagesHolderBGText;
import com.galvadex.telefm.ui.partners.viewholders.PackagesHolderBase;
import com.galvadex.telefm.ui.partners.viewholders.PackagesHolderHeader;
import com.galvadex.telefm.ui.partners.viewholders.PackagesHolderMore;
import com.galvadex.telefm.ui.partners.viewholders.PackagesHolderPackage;
import com.galvadex.telefm.ui.partners.viewholders.PackagesHolderPartnerInfo;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickPartnerBuy;
import com.galvadex.telefm.util.view.recycler.OnClickPassStringListener;

import java.util.ArrayList;
import java.util.List;

public class SettingPartnersAdapter extends RecyclerView.Adapter<PackagesHolderBase> {
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Belongs to the adapter: setData copies the caller's elements into it, so later changes to
     * the caller's list do not reach the rows until setData is called again.
     */
    private List<EntryBase> items = new ArrayList<>();

    private OnChildClickListener onPackageClickListener;
    private OnChildClickListener onPackageHeaderClickListener;
    private OnClickPassStringListener onPartnerClickWebSite;
    private OnClickPassStringListener onPartnerClickEmail;
    private OnClickPassStringListener onPartnerClickPhone;
    private OnClickPartnerBuy onClickPartnerBuy;


    public SettingPartnersAdapter(Activity activity, NavigationController navigationController, OnClickPartnerBuy onClickPartnerBuy) {
        this.activity = activity;
        // The inflater is built once from the activity and reused for every row layout created in
        // onCreateViewHolder.
        this.inflater = LayoutInflater.from(activity);

        // Runs only after NetUtils.callThroughOnLineCheck calls its callback, so the bounds check
        // is made against items as they stand then. A position of -1, or one past the end after
        // setData shrank the list, is ignored.
        this.onPackageClickListener = position -> NetUtils.callThroughOnLineCheck(activity, ()->{
            if (position > -1 && position < items.size()) {
                EntryBase entryBase = items.get(position);
                // Only the PACKAGE and PACKAGE_BOTTOM entry classes navigate. Any other entry at
                // that position is ignored, so the click does nothing.
                if (entryBase instanceof EntryPackage || entryBase instanceof EntryPackageBottom) {
                    EntryPackage entryPackage = (EntryPackage)entryBase;
                    navigationController.launchPartnerPackageChannelList(entryPackage.partnerPackage.id);
                }
            }
        });

        // Shared by the HEADER and MORE holders. Both entry kinds open the partner info screen
        // with their partner's id, behind the same online check and bounds check.
        this.onPackageHeaderClickListener = position -> NetUtils.callThroughOnLineCheck(activity, ()->{
            if (position > -1 && position < items.size()) {
                EntryBase entryBase = items.get(position);
                if (entryBase instanceof EntryHeader) {
                    EntryHeader entryHeader = (EntryHeader)entryBase;
                    navigationController.launchPartnerInfo(entryHeader.partner.id);
                } else if (entryBase instanceof EntryMore) {
                    EntryMore entryMore = (EntryMore)entryBase;
                    navigationController.launchPartnerInfo(entryMore.partner.id);
                }
            }
        });

        // These three contact actions pass the holder's string straight to the navigation
        // controller, without the online check used for package and header clicks.
        this.onPartnerClickWebSite = (string)->{
            navigationController.launchUrl(string);
        };
        this.onPartnerClickEmail = (string)->{
            navigationController.launchEmailRedirect(string);
        };
        this.onPartnerClickPhone = (string)->{
            navigationController.launchDialPhone(string);
        };

        this.onClickPartnerBuy = onClickPartnerBuy;

    }

    public void setData(List<EntryBase> items) {
        this.items.clear();
        this.items.addAll(items);

        // Rebinds every visible row. There is no diffing, so even a one-item change redraws the
        // whole list.
        notifyDataSetChanged();
    }

    @Override
    public PackagesHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        PackagesHolderBase holderBase = null;
        // The four package view types share PackagesHolderPackage and differ only in the inflated
        // layout. A viewType with no case here leaves holderBase null, and that null is returned
        // as is.
        switch (viewType) {
            case EntryType.BG_TEXT:
                holderBase = new PackagesHolderBGText(inflater.inflate(R.layout.item_partners_bg_text, parent, false), activity);
                break;
            case EntryType.HEADER:
                holderBase = new PackagesHolderHeader(inflater.inflate(R.layout.item_partners_partner_header, parent, false), activity, onPackageHeaderClickListener);
                break;
            case EntryType.PACKAGE:
                holderBase = new PackagesHolderPackage(inflater.inflate(R.layout.item_partners_package, parent, false), activity, onPackageClickListener, onClickPartnerBuy);
                break;

            case EntryType.PACKAGE_BOTTOM:
                holderBase = new PackagesHolderPackage(inflater.inflate(R.layout.item_partners_package_bottom, parent, false), activity, onPackageClickListener, onClickPartnerBuy);
                break;
            case EntryType.PACKAGE_TOP:
                holderBase = new PackagesHolderPackage(inflater.inflate(R.layout.item_partners_package_top, parent, false), activity, onPackageClickListener, onClickPartnerBuy);
                break;
            case EntryType.PACKAGE_FULL:
                holderBase = new PackagesHolderPackage(inflater.inflate(R.layout.item_partners_package_full, parent, false), activity, onPackageClickListener, onClickPartnerBuy);
                break;

            case EntryType.PARTNER_INFO:
                holderBase = new PackagesHolderPartnerInfo(inflater.inflate(R.layout.item_partners_partner_info, parent, false), activity, onPartnerClickWebSite, onPartnerClickEmail, onPartnerClickPhone);
                break;
            case EntryType.MORE:
                holderBase = new PackagesHolderMore(inflater.inflate(R.layout.item_partners_more, parent, false), activity, onPackageHeaderClickListener);
                break;
            default:
                break;
        }
        return holderBase;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the entry itself, so every getType value must match one of the
        // EntryType cases handled in onCreateViewHolder.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(PackagesHolderBase holder, int position) {
        // Binding is left entirely to the holder. Because the holder was created for this entry's
        // own type, setup receives the kind of entry that holder was chosen for.
        holder.setup(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
