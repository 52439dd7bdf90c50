/*
 * List entry pairing a Provider with an isSelectedNow flag. Unlike FilterPackageEntry, it keeps
 * the given Provider reference as it is.
 */
package com.galvadex.telefm.ui.channel.browse.entry;

import com.galvadex.telefm.pojo.providers.Provider;
import com.galvadex.telefm.ui.base.list.entry.Entry;

public class FilterProviderEntry implements Entry
{
	public Provider filterProvider;
	public boolean isSelectedNow;

	public FilterProviderEntry(Provider filterProvider, boolean isSelectedNow)
	{
		this.filterProvider = filterProvider;
		this.isSelectedNow = isSelectedNow;
	}

	@Override
	public int getEntryType()
	{
		return 0;
	}
}
