/*
 * Parses a playlist from JSON and sorts each entry of its "trans" array into one of three lists.
 * Entries whose type is "prognoz" go to prognozItems. Entries that have pages, or whose type name
 * is "Html", go to items. All others go to otherItems. Entries whose TvAirItem constructor throws
 * TvizFormatException are dropped. getVideoTags turns otherItems into a sorted tag list on its
 * first call and caches it, so it reflects otherItems as they were at that moment.
 */
package ru.zaldavan.tvizlib.core;

import com.galvadex.telefm.json.Tag;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.core.tviz.TagsComparator;

public class PagesPlayList
{
	private ArrayList<TvAirItem> items;
	public boolean isOnline = false;
	private  ArrayList<TvAirItem> otherItems;
	private ArrayList<Tag> tags;
	private final String type;
	private int itemsSize = 0;
	public String title;
	public String id;
	public long audioId;
	
	private ArrayList<TvAirItem> prognozItems;


	public String getType()
	{
		return type;
	}
	
	/**
	 * Out-of-range indices are ignored. itemsSize is refreshed from the list after each removal.
	 */
	public void remove(int index)
	{
		if(items != null && items.size() >= 1)
		{
			if (index >=0 && index < items.size())
			{
				items.remove(index);
				itemsSize = items.size();
			}
		}
	}

	public ArrayList<TvAirItem> getTvizItems()
	{
		return items;
	}
	
	public void removeItem(String pageId)
	{
		// Walking backwards lets each removal leave the not-yet-visited indices unchanged, so
		// every item with that id is removed.
		for (int i = items.size()-1; i>= 0; i--)
		{
			TvAirItem it = items.get(i);
			if (pageId.equals(it.getId()))
			{
				items.remove(it);
			}
		}
	}
	
	public ArrayList<TvAirItem> getOtherItems()
	{
		return otherItems;
	}

	public ArrayList<Tag> getVideoTags()
	{
		if (tags == null)
		{

			tags = new ArrayList<Tag>();
			
			if (otherItems != null && otherItems.size() > 0)
			{
				if(tags == null)
				{
					tags = new ArrayList<Tag>();
				}
				
				for (TvAirItem item : otherItems)
				{
					tags.add(Tag.createVideoTag(item));
				}
				
				Collections.sort(tags,new TagsComparator());
				
			}
		}
		return tags;
	}

	public PagesPlayList(JSONObject jsonObject)
	{
		id = jsonObject.optString("id");
		audioId = jsonObject.optLong("audioId");
		type = jsonObject.optString("type");
		// isOnline is true only for the exact lowercase type "online".
		isOnline = type  != null && type .equals("online");
		title = jsonObject.optString("title");
		otherItems = new ArrayList<TvAirItem>();
		prognozItems = new ArrayList<TvAirItem>();
		JSONArray jArrayTrans = jsonObject.optJSONArray("trans");
		JSONObject jsonToParce;

		items = new ArrayList<TvAirItem>();
		// The raw array length serves only as the loop bound. itemsSize is reset to the count of
		// accepted items after the loop.
		itemsSize = jArrayTrans.length();
		
		TvAirItem itemToParse;
		for (int i = 0; i < itemsSize; i++)
		{
			jsonToParce = jArrayTrans.optJSONObject(i);

			itemToParse = null;
			try
			{
				itemToParse = new TvAirItem(jsonToParce);
			}
			catch (TvizFormatException e)
			{
				itemToParse = null;
			}
			if (itemToParse != null)
			{
				if ("prognoz".equalsIgnoreCase(itemToParse.getType()))
				{
					prognozItems.add(itemToParse);
				}
				else if (itemToParse.getPages() != null && itemToParse.getPages().size() > 0 || "Html".equalsIgnoreCase(itemToParse.getTypeName()))
				{
					items.add(itemToParse);
				}
				else
				{
					otherItems.add(itemToParse);
				}

			}

		}

		itemsSize = items.size();
	}

	public ArrayList<TvAirItem> getPrognozItems()
	{
		return prognozItems;
	}

	public void addItem(TvAirItem item)
	{
		items.add(item);
		itemsSize ++;
	}
}
