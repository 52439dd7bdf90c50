/*
 * Banner row that also keeps one string, read once from banner.getName(position) during
 * construction. It reports view type 12.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;

public class NativeBannerEntry extends NativeBannerBaseEntry {
  public String bullet;

  public NativeBannerEntry(Banner banner, int position) {
    super(banner);

    bullet = banner.getName(position);
  }

  @Override public int getViewType() {
    return 12;
  }
}
