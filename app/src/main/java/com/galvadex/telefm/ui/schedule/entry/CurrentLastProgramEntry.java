/*
 * Current-program row variant that passes all five constructor arguments unchanged to
 * DayScheduleFragment.CurrentProgramEntry. It differs from it only by reporting view type 2.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.DayScheduleFragment;

public class CurrentLastProgramEntry extends DayScheduleFragment.CurrentProgramEntry {
  public CurrentLastProgramEntry(String startTime, String channelId, Program program, String topProgramCurrentStartTime, int topProgramPercent) {
    super(startTime, channelId, program, topProgramCurrentStartTime, topProgramPercent);
  }

  @Override
  public int getViewType() {
    return 2;
  }
}
