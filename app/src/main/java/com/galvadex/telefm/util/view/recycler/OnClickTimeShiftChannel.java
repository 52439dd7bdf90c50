/*
 * Callback passing a UserChannel between its start and end time values.
 */
package com.galvadex.telefm.util.view.recycler;

import com.galvadex.telefm.pojo.usersettings.UserChannel;

public interface OnClickTimeShiftChannel {
    void onClick(int timeStart, UserChannel channel, int timeEnd);
}
