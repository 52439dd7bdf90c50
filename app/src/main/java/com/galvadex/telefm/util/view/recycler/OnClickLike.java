package com.galvadex.telefm.util.view.recycler;

/**
 * The <code>OnClickLike</code> interface should be
 * implemented in order to receive recycler view child click events.
 */
public interface OnClickLike {

    /**
     * Adds a long video id to the position and like flag.
     */
    void onClick(int position, boolean like, long videoId);
}
