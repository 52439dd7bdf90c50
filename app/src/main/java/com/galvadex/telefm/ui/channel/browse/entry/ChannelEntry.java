/*
 * List entry wrapping a Channel, whose id, title and image URL come straight from the channel's
 * id, name and themed logo.
 */
package com.galvadex.telefm.ui.channel.browse.entry;

import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.base.list.entry.Entry;

public class ChannelEntry implements Entry
{
	public Channel channel;

	public ChannelEntry(Channel channel)
	{
		this.channel = channel;
	}

	@Override
	public int getEntryType()
	{
		// Same type value, 0, as every other entry in this package.
		return 0;
	}

	public int getId()
	{
		return channel.id;
	}

	public String getTitle()
	{
		return channel.name;
	}

	public String imageUrl(){
		return channel.getThemedLogo();
	}

}
