package com.galvadex.telefm.util.view.recycler;

/**
 * The <code>OnClickForPayVideo</code> interface should be
 * implemented in order to receive recycler view child click events.
 */
public interface OnClickForPayVideo {

    /**
     * Same shape as OnClickBuyChannels, with a video id in place of the channel.
     */
    void onClick(String videoId, String price, int serviceId, int planId);
}
