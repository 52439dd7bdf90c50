/*
 * Schedule row carrying only the Channel it belongs to, reporting view type 8. No other entry
 * class here uses that type.
 */
package com.galvadex.telefm.ui.schedule.entry;

import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.schedule.DayScheduleFragment;

public class ShowMoreEntry extends DayScheduleFragment.Entry {
  public Channel channel;

  public ShowMoreEntry(Channel channel) {
    this.channel = channel;
  }

  @Override
  public int getViewType() {
    return 8;
  }
}
