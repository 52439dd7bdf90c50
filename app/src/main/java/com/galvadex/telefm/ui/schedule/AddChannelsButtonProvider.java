/*
 * Lets callers query an implementer's add-channels flag through one boolean getter.
 */
package com.galvadex.telefm.ui.schedule;

public interface AddChannelsButtonProvider {
    boolean getHasAddChannels();
}
