/*
 * Callback handing a clicked Banner to its listener.
 */
package com.galvadex.telefm.util.view.recycler;

import com.galvadex.telefm.pojo.dictionaries.Banner;

public interface OnClickBanner {
    void onClick(Banner banner);
}
