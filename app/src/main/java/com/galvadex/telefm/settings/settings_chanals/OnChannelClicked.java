/*
 * Implemented by the hosting activity, which a tap in either fragment tells about each channel
 * whose selection flag it set.
 */
package com.galvadex.telefm.settings.settings_chanals;

public interface OnChannelClicked {
    public void isChannelClicked(DragChanal dragChanal);
}
