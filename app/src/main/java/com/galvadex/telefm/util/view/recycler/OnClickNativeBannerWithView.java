/*
 * Callback passing a clicked Banner together with the View it came from.
 */
package com.galvadex.telefm.util.view.recycler;

import android.view.View;

import com.galvadex.telefm.pojo.dictionaries.Banner;

public interface OnClickNativeBannerWithView {
    void onClick(Banner banner, View view);
}
