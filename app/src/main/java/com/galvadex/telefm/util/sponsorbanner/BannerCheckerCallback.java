/*
 * Declares a single callback that receives an int id.
 */
package com.galvadex.telefm.util.sponsorbanner;

public interface BannerCheckerCallback {

    void onTvizBannerShow(int kbid);
}
