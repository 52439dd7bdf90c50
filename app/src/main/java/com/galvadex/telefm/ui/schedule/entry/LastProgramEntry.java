/*
 * ProgramEntry subclass storing the same time, channel id and program, but reporting view type 5
 * instead of 4.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;

public class LastProgramEntry extends ProgramEntry {
  public LastProgramEntry(String startTime, String channelId, Program program) {
    super(startTime, channelId, program);
  }

  @Override
  public int getViewType() {
    return 5;
  }
}
