package com.galvadex.telefm.util.view.recycler;

import android.view.View;

/**
 * The <code>OnChildViewClickListener</code> interface should be
 * implemented in order to receive recycler view child click events.
 */
public interface OnChildViewClickListener {

    /**
     * Like OnChildClickListener, but also hands over the view that was clicked.
     */
    void onClick(int position, View view);
}
