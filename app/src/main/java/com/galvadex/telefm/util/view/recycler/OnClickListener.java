package com.galvadex.telefm.util.view.recycler;

/**
 * The <code>OnClickListener</code> interface should be
 * implemented in order to receive recycler view child click events.
 */
public interface OnClickListener {
    /**
     * Takes no arguments; the implementation must already know its target.
     */
    void onClick();
}
