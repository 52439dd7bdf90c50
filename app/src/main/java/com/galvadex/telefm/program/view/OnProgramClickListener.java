/*
 * Callbacks for taps on a program or its alarm icon, and for a channel with its playlist id.
 */
package com.galvadex.telefm.program.view;

import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;

public interface OnProgramClickListener {
    void onProgramClick(int idChanal, ProgramItem item);
    void onAlarmClick(int idChanal, ProgramItem item);
    void onChannelClick(int idChanal, String idPlaylist);
}
