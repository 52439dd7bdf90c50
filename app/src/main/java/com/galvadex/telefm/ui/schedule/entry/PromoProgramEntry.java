/*
 * Current-program row variant that forwards all five constructor arguments to
 * DayScheduleFragment.CurrentProgramEntry unchanged. It differs only by reporting view type 3.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.DayScheduleFragment;

public class PromoProgramEntry extends DayScheduleFragment.CurrentProgramEntry {
  public PromoProgramEntry(String startTime, String channelId, Program program, String topProgramCurrentStartTime, int topProgramPercent) {
    super(startTime, channelId, program, topProgramCurrentStartTime, topProgramPercent);
  }

  @Override
  public int getViewType() {
    return 3;
  }
}
