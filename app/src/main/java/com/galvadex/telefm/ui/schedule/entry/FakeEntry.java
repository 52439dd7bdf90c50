/*
 * Schedule list entry holding no data, reporting view type 16.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.ui.schedule.DayScheduleFragment;

public class FakeEntry extends DayScheduleFragment.Entry {

  @Override
  public int getViewType() {
    return 16;
  }
}
