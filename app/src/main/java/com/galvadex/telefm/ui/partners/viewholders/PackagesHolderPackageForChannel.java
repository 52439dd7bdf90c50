/*
 * Binds a package row shown in a single channel's context: the partner logo, the package name, the
 * details text and a buy button. Unlike the plain package holder, each type branch sets the label
 * itself. Type 1 shows a price or a "till" date depending on isDisabled. Type 4 shows a go-to
 * label with the partner name and opens a channel-specific URL when one exists. Any other type
 * gets an empty, disabled button. Clicks go to the shared OnClickPartnerBuy callback, and details
 * clicks go to the position listener.
 */
package com.galvadex.telefm.ui.partners.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.parnters.PackageChannel;
import com.galvadex.telefm.ui.partners.entries.EntryPackageForChannel;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.font.FontHelper;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickPartnerBuy;

public class PackagesHolderPackageForChannel extends PackagesHolderBase<EntryPackageForChannel> {

    private Activity activity;
    private ImageView logo;
    private TextView packageName;
    private TextView detailsText;
    private View detailsButton;
    private Button buyButton;
    private OnClickPartnerBuy onClickPartnerBuy;

    public PackagesHolderPackageForChannel(View itemView, Activity activity,
                                           OnChildClickListener onPackageClickListener,
                                           OnClickPartnerBuy onClickPartnerBuy) {
        super(itemView, activity);

        this.activity = activity;

        logo = (ImageView) itemView.findViewById(R.id.logo);
        packageName = (TextView) itemView.findViewById(R.id.partner_name);
        detailsText = (TextView) itemView.findViewById(R.id.detailsText);
        detailsButton = itemView.findViewById(R.id.detailsButton);
        buyButton = (Button) itemView.findViewById(R.id.buy_package_button);
        this.onClickPartnerBuy = onClickPartnerBuy;
        // The listener receives the adapter position read at click time, so it stays correct after
        // the row moves.
        detailsButton.setOnClickListener(v -> onPackageClickListener.onClick(getAdapterPosition()));

    }

    @Override
    public void setup(EntryPackageForChannel value) {
        // The logo is loaded only when the layout has a logo view.
        if(logo != null)
        Glide.with(itemView.getContext())
                .load(value.partnerLogo)
                .into(logo);
        packageName.setText(value.partnerPackage.name);

        // Every branch sets the enabled state, the listener and the text, so a recycled holder
        // keeps nothing from its previous row.
        if(value.partnerPackage.type == 1) {
            if (value.isDisabled) {
                buyButton.setEnabled(false);
                buyButton.setOnClickListener(null);

                // For a disabled entry, the label is the date from the current time plus miDays,
                // formatted as dd.MM.yy.
                buyButton.setText(activity.getString(R.string.subscription_till,
                        DateUtils.getCorrectedDate("dd.MM.yy",
                                (DateUtils.getCurrentTime() + value.miDays))));
            } else {
                buyButton.setEnabled(true);
                buyButton.setText(FontHelper.textWithRouble(
                        activity,
                        activity.getString(R.string.partners_buy_package, ""+value.partnerPackage.price)));
                buyButton.setOnClickListener(v ->
                        onClickPartnerBuy.onBuyMicroimpulse(value.partnerPackage));
            }
        } else if(value.partnerPackage.type == 4) {
                buyButton.setEnabled(true);
                String urlToGo = null;
                // The loop does not stop at the first match, so the last channel whose id equals
                // channelId wins. For example, with channel ids 5, 7, 5 and channelId 5, the third
                // channel's url is used.
                if(value.partnerPackage.channels != null){
                    for(PackageChannel packageChannel : value.partnerPackage.channels){
                        if(packageChannel.id == value.channelId){
                            urlToGo = packageChannel.data.url;
                        }
                    }
                }
                buyButton.setText(activity.getString(R.string.partners_go_to_package, value.partnerName));
                // Prefer the channel-specific URL, fall back to the package URL
                if(urlToGo == null){
                    urlToGo = value.partnerPackage.url;
                }
                // The lambda needs an effectively final variable, and urlToGo is reassigned above.
                String finalUrlToGo = urlToGo;
                buyButton.setOnClickListener(v ->
                        onClickPartnerBuy.onBuyNTVPlus(finalUrlToGo));
        } else {
            buyButton.setEnabled(false);
            buyButton.setOnClickListener(null);
            // The text is cleared so that a recycled button shows no stale price or date.
            buyButton.setText("");
        }

        detailsText.setText(value.detailsText);

    }

}
