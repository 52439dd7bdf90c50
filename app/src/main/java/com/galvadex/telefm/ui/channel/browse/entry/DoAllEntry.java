/*
 * List entry holding a label and a showToAdd flag, both public and mutable.
 */
package com.galvadex.telefm.ui.channel.browse.entry;

import com.galvadex.telefm.ui.base.list.entry.Entry;

public class DoAllEntry implements Entry {
	public String name;
	public boolean showToAdd;

	public DoAllEntry(String name, boolean showToAdd)
	{
		this.name = name;
		this.showToAdd = showToAdd;
	}

	@Override
	public int getEntryType()
	{
		return 0;
	}
}
