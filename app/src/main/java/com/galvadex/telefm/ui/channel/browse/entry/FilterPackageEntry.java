/*
 * List entry for one package that stores the result of Package.from rather than the passed object
 * itself.
 */
package com.galvadex.telefm.ui.channel.browse.entry;

import com.galvadex.telefm.pojo.providers.Package;
import com.galvadex.telefm.ui.base.list.entry.Entry;

public class FilterPackageEntry implements Entry
{
	public Package filterPackage;

	public FilterPackageEntry(Package filterPackage)
	{
		this.filterPackage = Package.from(filterPackage);
	}

	@Override
	public int getEntryType()
	{
		return 0;
	}
}
