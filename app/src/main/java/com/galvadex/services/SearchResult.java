package com.galvadex.services;

/**
 * Container. 
 * 
 * An object in which saved various information 
 * corresponding to active channel.
 * 
 *
 */
public class SearchResult {
	
	/**
	 * -1 means no result. {-1} is compared by content, and SyncThread leaves -1 fields out of the
	 * card request.
	 */
	int[] result = new int[] { -1 };
	int resultAudio = -1;
	int shift = -1;
	int externalID = -1;
	
}
