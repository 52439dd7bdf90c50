/*
 * Callback through which settings fragments report a channel whose selection changed.
 */
package com.galvadex.telefm.settings;

public interface OnChannelClicked {
    public void isChannelClicked(DragChanal isClicked);
}
