/*
 * Two purchase callbacks: one receives a ticket string, the other a PartnerPackage.
 */
package com.galvadex.telefm.util.view.recycler;

import com.galvadex.telefm.pojo.parnters.PartnerPackage;

public interface OnClickPartnerBuy {
    void onBuyNTVPlus(String ticket);
    void onBuyMicroimpulse(PartnerPackage packet);

}
