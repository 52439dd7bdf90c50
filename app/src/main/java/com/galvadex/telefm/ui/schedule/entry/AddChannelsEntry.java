/*
 * Schedule list entry with no fields of its own, reporting view type 14.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.ui.schedule.DayScheduleFragment;

public class AddChannelsEntry extends DayScheduleFragment.Entry {
  @Override
  public int getViewType() {
    return 14;
  }
}
