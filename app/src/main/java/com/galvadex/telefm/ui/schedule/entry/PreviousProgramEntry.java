/*
 * ProgramEntry subclass with the same stored time, channel id and program, reporting view type 6
 * instead of 4.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;

public class PreviousProgramEntry extends ProgramEntry {
  public PreviousProgramEntry(String startTime, String channelId, Program program) {
    super(startTime, channelId, program);
  }

  @Override
  public int getViewType() {
    return 6;
  }
}
