/*
 * Per-provider queries and a setter for an add-all flag, keyed by provider position.
 */
package com.galvadex.telefm.ui.channel.browse.entry;

public interface AddAllManagerCallback
{
	boolean getAddAllFlag(int providerPosition);
	void setAddedAll(int providerPosition, boolean value);
	boolean getAddAllAvailable(int providerPosition);
}
