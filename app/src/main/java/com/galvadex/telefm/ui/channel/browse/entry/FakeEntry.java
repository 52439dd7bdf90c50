/*
 * Entry carrying no data; its only behavior is reporting entry type 0.
 */
package com.galvadex.telefm.ui.channel.browse.entry;

import com.galvadex.telefm.ui.base.list.entry.Entry;

public class FakeEntry implements Entry
{
	@Override
	public int getEntryType()
	{
		return 0;
	}
}
