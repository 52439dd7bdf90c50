/*
 * Kinds of network request, each with an id, a cache value and a ttl; all four use cache 1 and ttl
 * -1.
 */
package com.galvadex.telefm;

public enum RequestCategory
{
	LIKE(5,1,-1),
	SEARCH_PROGRAM(6,1,-1),
	TVIZ_CHAT_GET_MESSAGES(7,1,-1),
	TVIZ_CHAT_SEND_MESSAGE(8,1,-1);
	

	
	public int id, cache;
	public long ttl;
	
	RequestCategory(int id, int cache, long ttl)
	{
		this.id = id;
		this.cache = cache;
		this.ttl = ttl;
	}
}
