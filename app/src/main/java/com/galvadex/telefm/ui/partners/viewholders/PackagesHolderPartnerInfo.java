/*
 * Fills one partner row in a list with the partner's logo, web site, email and phone, and sends
 * taps on the three contact buttons to the callbacks given at construction. The constructor looks
 * up every view once. `setup` runs on each bind and replaces all three click listeners, so a
 * recycled row always passes the strings of the entry it shows now.
 */
package com.galvadex.telefm.ui.partners.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.partners.entries.EntryPartner;
import com.galvadex.telefm.util.view.recycler.OnClickPassStringListener;

public class PackagesHolderPartnerInfo extends PackagesHolderBase<EntryPartner> {
    private ImageView logo;
    private TextView webSite;
    private View webSiteButton;
    private TextView email;
    private View emailButton;
    private TextView phone;
    private View phoneButton;
    private OnClickPassStringListener onPartnerClickWebSite;
    private OnClickPassStringListener onPartnerClickEmail;
    private OnClickPassStringListener onPartnerClickPhone;

    public PackagesHolderPartnerInfo(View itemView,
                                     Activity activity,
                                     OnClickPassStringListener onPartnerClickWebSite,
                                     OnClickPassStringListener onPartnerClickEmail,
                                     OnClickPassStringListener onPartnerClickPhone) {
        super(itemView, activity);
        this.logo = (ImageView) itemView.findViewById(R.id.logo);
        this.webSite = (TextView) itemView.findViewById(R.id.web_site);
        this.webSiteButton = itemView.findViewById(R.id.web_site_button);
        this.email = (TextView) itemView.findViewById(R.id.email);
        this.emailButton = itemView.findViewById(R.id.email_button);
        this.phone = (TextView) itemView.findViewById(R.id.phone);
        this.phoneButton = itemView.findViewById(R.id.phone_button);
        this.onPartnerClickWebSite = onPartnerClickWebSite;
        this.onPartnerClickEmail = onPartnerClickEmail;
        this.onPartnerClickPhone = onPartnerClickPhone;
    }

    @Override
    public void setup(final EntryPartner value) {
        // A local partner shows a bundled image resource. Glide.clear first cancels any load
        // started when this recycled row held a remote partner, so a late result cannot overwrite
        // the resource.
        if (value.localPartner) {
            Glide.clear(logo);
            logo.setImageResource(value.partnerLogo);
        } else {
            if (logo != null)
                Glide.with(itemView.getContext()).load(value.partner.logo).into(logo);
        }
        // Each text is set on every bind so that a reused row does not keep the previous partner's
        // contact details.
        webSite.setText(value.partner.site);
        email.setText(value.partner.email);
        phone.setText(value.partner.phone);
        // The lambda captures the bound entry, so a tap hands that entry's site, email or phone
        // string to the matching callback.
        webSiteButton.setOnClickListener(view -> onPartnerClickWebSite.onClick(value.partner.site));
        emailButton.setOnClickListener(view -> onPartnerClickEmail.onClick(value.partner.email));
        phoneButton.setOnClickListener(view -> onPartnerClickPhone.onClick(value.partner.phone));
    }
}
