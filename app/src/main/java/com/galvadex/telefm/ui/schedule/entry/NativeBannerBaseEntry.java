/*
 * Abstract base for banner rows that stores the Banner given to its constructor in a public field.
 * Each subclass supplies its own view type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.ui.schedule.DayScheduleFragment;

public abstract class NativeBannerBaseEntry extends DayScheduleFragment.Entry {
  public Banner banner;

  public NativeBannerBaseEntry(Banner banner) {
    this.banner = banner;
  }
}
