/*
 * Base schedule row for one program, holding its start time, channel id and Program. It also holds
 * an optional animation timing object, and its presence marks the row as animating.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.animation.ProgramItemAnimationTime;
import com.galvadex.telefm.ui.schedule.DayScheduleFragment;

public class ProgramEntry extends DayScheduleFragment.Entry {
  public String time;
  public String name;
  public Program program;
  public ProgramItemAnimationTime animationTime;

  public ProgramEntry(String startTime, String channelId, Program program) {
    this.time = startTime;
    // The name field receives the channelId argument, not a program name.
    this.name = channelId;
    this.program = program;
  }

  public void setProgramItemAnimationTime(ProgramItemAnimationTime animationTime) {
    this.animationTime = animationTime;
  }

  /**
   * True as long as an animation time is set. Passing null to setProgramItemAnimationTime makes
   * this false again.
   */
  public boolean isAnimating() {
    return animationTime != null;
  }

  @Override
  public int getViewType() {
    return 4;
  }
}
