/*
 * Callback passing channel and broadcast ids and names, plus tvId and chId.
 */
package com.galvadex.telefm.util.view.recycler;

public interface OnClickForBroadcast {
    void onClick(String channelId, String chName,
                 String broadId, String broadName,
                 int tvId, int chId);
}
