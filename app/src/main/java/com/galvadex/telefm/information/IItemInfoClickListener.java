/*
 * Callback that receives the position of a tapped info row.
 */
package com.galvadex.telefm.information;

interface IItemInfoClickListener {
    public void onItemClick(int position);
}
