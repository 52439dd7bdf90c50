/*
 * Banner row that only holds its Banner through NativeBannerBaseEntry and reports view type 10.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;

public class NativeBannerHeaderEntry extends NativeBannerBaseEntry {
  public NativeBannerHeaderEntry(Banner banner) {
    super(banner);
  }

  @Override public int getViewType() {
    return 10;
  }
}
