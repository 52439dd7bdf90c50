/*
 * Registers or drops a ConsumeFullChannelUpdate callback keyed by an integer channel id.
 */
package com.galvadex.telefm.ui.schedule;

public interface ConsumeFullChannelUpdateManager {
    void setConsumeFullChannelUpdater(int channel_id, ConsumeFullChannelUpdate updater);
    void removeConsumeFullChannelUpdater(int channel_id);
}
