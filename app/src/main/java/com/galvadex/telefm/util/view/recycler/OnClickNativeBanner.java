package com.galvadex.telefm.util.view.recycler;

import com.galvadex.telefm.pojo.dictionaries.Banner;

/**
 * обработа нажатия  на нативный баннер
 */
public interface OnClickNativeBanner {

    /**
     * Receives the clicked Banner object itself, not its view or position.
     */
    void onClick(Banner banner);
}
