/*
 * Extends LastProgramEntry, keeping its stored start time, channel id and program, but reports
 * view type 7 instead of 5.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;

public class LastPreviousProgramEntry extends LastProgramEntry {
  public LastPreviousProgramEntry(String startTime, String channelId, Program program) {
    super(startTime, channelId, program);
  }

  @Override
  public int getViewType() {
    return 7;
  }
}
