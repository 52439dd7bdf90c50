/*
 * Callback for a channel purchase, passing channel id, price, service and plan ids.
 */
package com.galvadex.telefm.util.view.recycler;

public interface OnClickBuyChannels {
    void onClick(String channelId, String price, int serviceId, int planId);
}
