package com.galvadex.telefm.util.view.recycler;

/**
 * The <code>OnClickPassStringListener</code> interface should be
 * implemented in order to receive recycler view child click events.
 */
public interface OnClickPassStringListener {
    /**
     * The click is reported only through a single String value.
     */
    void onClick(String string);
}
