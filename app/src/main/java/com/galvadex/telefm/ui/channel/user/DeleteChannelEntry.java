/*
 * Holds a channel id together with its index in the channel list and its row position in the
 * adapter.
 */
package com.galvadex.telefm.ui.channel.user;

public class DeleteChannelEntry {

	public int id;
	public int positionInChannels;
	public int positionInAdapter;

	public DeleteChannelEntry(int id, int positionInChannels, int positionInAdapter) {
		this.id = id;
		this.positionInChannels = positionInChannels;
		this.positionInAdapter = positionInAdapter;
	}
}
