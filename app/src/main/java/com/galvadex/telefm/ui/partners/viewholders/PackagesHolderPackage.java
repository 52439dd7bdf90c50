/*
 * Binds a package row: the name, the details text and a buy button whose label, enabled state and
 * click action come from the entry. The label is either a price formatted through FontHelper or,
 * for a disabled entry, a date computed from the current time plus miDays. The action depends on
 * the package type: type 1 calls onBuyMicroimpulse with the package unless the entry is disabled,
 * and type 4 passes the package url to the callback.
 */
package com.galvadex.telefm.ui.partners.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.partners.entries.EntryPackage;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.font.FontHelper;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickPartnerBuy;

public class PackagesHolderPackage extends PackagesHolderBase<EntryPackage> {

    /**
     * Shadows the inherited activity field and holds the same value.
     */
    private Activity activity;
    private TextView name;
    private TextView detailsText;
    private View detailsButton;
    private Button buyButton;
    private OnClickPartnerBuy onClickPartnerBuy;

    public PackagesHolderPackage(View itemView, Activity activity,
                                 OnChildClickListener onPackageClickListener,
                                 OnClickPartnerBuy onClickPartnerBuy) {
        super(itemView, activity);
        this.activity = activity;
        name = (TextView) itemView.findViewById(R.id.package_name);
        detailsText = (TextView) itemView.findViewById(R.id.detailsText);
        detailsButton = itemView.findViewById(R.id.detailsButton);
        buyButton = (Button) itemView.findViewById(R.id.buy_package_button);
        this.onClickPartnerBuy = onClickPartnerBuy;

        detailsButton.setOnClickListener(v -> onPackageClickListener.onClick(getAdapterPosition()));
    }

    @Override
    public void setup(EntryPackage value) {
        name.setText(value.partnerPackage.name);
        buyButton.setText(FontHelper.textWithRouble(activity,
                activity.getString(R.string.partners_buy_package, value.partnerPackage.price)));

        // The label is chosen without looking at the type. For example, a disabled type 4 package
        // shows the "till" date, yet its button stays enabled further down.
        if(value.isDisabled){
            buyButton.setText(activity.getString(R.string.subscription_till,
                    DateUtils.getCorrectedDate("dd.MM.yy",
                            (DateUtils.getCurrentTime() + value.miDays))));
        } else {
            buyButton.setText(FontHelper.textWithRouble(activity,
                    activity.getString(R.string.partners_buy_package,
                            ""+value.partnerPackage.price)));
        }

        // Each branch sets both the enabled state and the listener because holders are recycled. A
        // skipped assignment would leave the previous row's listener or enabled state in place.
        if(value.partnerPackage.type == 1) {
            if (value.isDisabled) {
                buyButton.setEnabled(false);
                buyButton.setOnClickListener(null);
            } else {
                buyButton.setEnabled(true);
                // The lambda captures this bind's value, so a later rebind replaces the listener
                // rather than reusing a stale package.
                buyButton.setOnClickListener(v -> onClickPartnerBuy.onBuyMicroimpulse(value.partnerPackage));
            }
        } else if(value.partnerPackage.type == 4) {
                // Type 4 is always enabled and opens the package URL; other types get a
                // disabled button with no listener.
                buyButton.setEnabled(true);
                buyButton.setOnClickListener(v -> onClickPartnerBuy.onBuyNTVPlus(value.partnerPackage.url));
        } else {
            buyButton.setEnabled(false);
            buyButton.setOnClickListener(null);
        }


        // Details text is set on every bind, whatever the type branch.
        detailsText.setText(value.detailsText);
    }

}
