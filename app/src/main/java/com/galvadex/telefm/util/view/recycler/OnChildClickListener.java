package com.galvadex.telefm.util.view.recycler;

/**
 * The <code>OnChildClickListener</code> interface should be
 * implemented in order to receive recycler view child click events.
 */
public interface OnChildClickListener {

    /**
     * Called with the position of the clicked child; nothing is returned.
     */
    void onClick(int position);
}
