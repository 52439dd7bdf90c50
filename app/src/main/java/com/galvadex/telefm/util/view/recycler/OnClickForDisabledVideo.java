package com.galvadex.telefm.util.view.recycler;

/**
 * The <code>OnClickForDisabledVideo</code> interface should be
 * implemented in order to receive recycler view child click events.
 */
public interface OnClickForDisabledVideo {

    /**
     * The genre id is a String while the video id is an int.
     */
    void onClick(String genreId, int videoId);
}
