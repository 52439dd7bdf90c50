/*
 * Schedule row wrapping a single Program. Unlike ProgramEntry, it stores no start time or channel
 * id, and it reports view type 15.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.schedule.DayScheduleFragment;

public class RecommendationEntry extends DayScheduleFragment.Entry {
  public Program program;

  public RecommendationEntry(Program program) {
    this.program = program;
  }

  @Override
  public int getViewType() {
    return 15;
  }
}
