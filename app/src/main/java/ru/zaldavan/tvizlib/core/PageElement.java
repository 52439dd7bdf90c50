/*
 * Parses one page from JSON into its name, background, size and one DivElement per entry of the
 * "divs" array. divs is always an empty list rather than null when "divs" is absent or not an
 * array, and TvAirItem relies on that when it calls getDivs().size().
 */
package ru.zaldavan.tvizlib.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageElement
{
	private ArrayList<DivElement> divs;
	private String back;
	private String name;
	public double width =0,height = 0;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ArrayList<DivElement> getDivs()
	{
		return divs;
	}

	public void setDivs(ArrayList<DivElement> divs)
	{
		this.divs = divs;
	}

	public String getBack()
	{
		return back;
	}

	public void setBack(String back)
	{
		this.back = back;
	}

	public PageElement(JSONObject jPageElement)
	{
		setName(jPageElement.optString("name"));
		setBack(jPageElement.optString("back"));
		divs = new ArrayList<DivElement>();
		// optDouble yields NaN when "w" or "h" is absent. TvAirItem casts these values to int,
		// which turns NaN into 0.
		width = jPageElement.optDouble("w");
		height = jPageElement.optDouble("h");
		if(jPageElement.has("divs"))
		{
			JSONArray jDivElementArray = jPageElement.optJSONArray("divs");
			if(jDivElementArray != null)
			{
				for (int i = 0; i < jDivElementArray.length(); i++)
				{
					DivElement pageElement = new DivElement(jDivElementArray.optJSONObject(i));
					divs.add(pageElement);
				}
			}
		}
	}
}
