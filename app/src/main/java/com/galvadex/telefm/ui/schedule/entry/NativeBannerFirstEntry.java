/*
 * Banner row that only holds its Banner through NativeBannerBaseEntry and reports view type 11.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;

public class NativeBannerFirstEntry extends NativeBannerBaseEntry {
  public NativeBannerFirstEntry(Banner banner) {
    super(banner);
  }

  @Override public int getViewType() {
    return 11;
  }
}
