/*
 * Entry for the airing program, which carries a completed value set in the constructor.
 */
package com.galvadex.telefm.ui.channel.schedule.list;

public class CurrentProgramEntry extends ProgramEntry {

	public int completed;

	public CurrentProgramEntry(int completed) {
		this.completed = completed;
	}

}
