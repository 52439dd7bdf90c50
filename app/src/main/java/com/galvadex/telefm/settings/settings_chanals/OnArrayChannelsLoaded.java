/*
 * Callback that receives a whole list of loaded channels in one call.
 */
package com.galvadex.telefm.settings.settings_chanals;

import java.util.ArrayList;

public interface OnArrayChannelsLoaded {
    public void onArrayLoaded(ArrayList<DragChanal> loadedChannels);
}
