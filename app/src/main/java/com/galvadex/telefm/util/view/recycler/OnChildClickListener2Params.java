package com.galvadex.telefm.util.view.recycler;

/**
 * The <code>OnChildClickListener2Params</code> interface should be
 * implemented in order to receive recycler view child click events.
 */
public interface OnChildClickListener2Params {

    /**
     * Same as OnChildClickListener, plus a boolean like flag for the click.
     */
    void onClick(int position, boolean like);
}
