/*
 * Banner row that only holds its Banner through NativeBannerBaseEntry and reports view type 13.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;

public class NativeBannerButtonEntry extends NativeBannerBaseEntry {
  public NativeBannerButtonEntry(Banner banner) {
    super(banner);
  }

  @Override public int getViewType() {
    return 13;
  }
}
