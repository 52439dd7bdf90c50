package com.galvadex.telefm.ui.schedule;

/**
 * Callback registered per channel id through ConsumeFullChannelUpdateManager.
 */
public interface ConsumeFullChannelUpdate {
    /**
     * Method to consume full update calling
     * @param channel_id   channel to update
     * @param childNodeTimestamp relevant timestamp of child node
     */
    void onConsumeFullChannelUpdate(int channel_id, String childNodeTimestamp);
}
