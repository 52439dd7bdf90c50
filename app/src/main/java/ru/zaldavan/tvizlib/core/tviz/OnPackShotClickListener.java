/*
 * Handles pack-shot clicks by URL and id, and share clicks with bitmap and item.
 */
package ru.zaldavan.tvizlib.core.tviz;

import android.graphics.Bitmap;

import ru.zaldavan.tvizlib.core.TvAirItem;

public interface OnPackShotClickListener {

	public void onPackShotClick(String url, int packShotId);
	public void onShareClick(String url, Bitmap bmPackShot, TvAirItem tvAirItem);

}
