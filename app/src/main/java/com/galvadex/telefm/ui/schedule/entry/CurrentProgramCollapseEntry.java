/*
 * Current-program row variant that forwards start time, channel id, program, top start time and
 * top percent to DayScheduleFragment.CurrentProgramEntry. It only changes the view type, to 9.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.DayScheduleFragment;

public class CurrentProgramCollapseEntry extends DayScheduleFragment.CurrentProgramEntry {
  public CurrentProgramCollapseEntry(String startTime, String channelId, Program program, String topProgramCurrentStartTime, int topProgramPercent) {
    super(startTime, channelId, program, topProgramCurrentStartTime, topProgramPercent);
  }

  @Override
  public int getViewType() {
    return 9;
  }
}
