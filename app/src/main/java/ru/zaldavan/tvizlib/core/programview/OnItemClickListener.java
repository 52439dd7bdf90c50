/*
 * Callback for a click in the program view; it gets the channel id, program item, click
 * coordinates and one of three click-type constants.
 */
package ru.zaldavan.tvizlib.core.programview;

import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;

public interface OnItemClickListener {
	public final static int CLICK_TYPE_PROGRAM = 0;
	public final static int CLICK_TYPE_PROGRAM_ALARM = 1;
	public final static int CLICK_TYPE_CHANAL = 2;
	public void onItemClick(int idChanal, ProgramItem item, int x, int y, int clickType);
}
