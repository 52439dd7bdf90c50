/*
 * Schedule row for one Channel that caches a display title, built from the channel's userTitle and
 * name, in the title field. The title is computed in the constructor.
 */
package com.galvadex.telefm.ui.schedule.entry;

import android.text.TextUtils;

import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.schedule.DayScheduleFragment;
import com.galvadex.telefm.util.common.ChannelTitleFormat;

public class ChannelEntry extends DayScheduleFragment.Entry {
  public Channel channel;
  public String title;

  public ChannelEntry(Channel channel) {
    this.channel = channel;

    setUserTitle();
  }

  /**
   * Call again after channel.userTitle or channel.name changes, since title is not recomputed on
   * its own.
   */
  public void setUserTitle() {
    title = makeUserTitle(channel.userTitle, channel.name);
  }

  /**
   * TextUtils.isEmpty is true for both null and "", so either case returns the plain title
   * unchanged. Otherwise both strings go to ChannelTitleFormat.format.
   */
  public static String makeUserTitle(String userTitle, String title) {
    return !TextUtils.isEmpty(userTitle) ? ChannelTitleFormat.format(title, userTitle) : title;
  }

  /**
   * Wraps the raw userTitle in parentheses, for example "Sport" becomes "(Sport)".
   */
  public String getFormattedUserTitle() {
    return "(" + channel.userTitle + ")";
  }

  @Override
  public int getViewType() {
    return 0;
  }
}
