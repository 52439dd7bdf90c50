/*
 * Holds one broadcast item parsed from JSON, with its scheduling ints, targeting strings, flags
 * and a list of PageElements. The constructor keeps only pages that have at least one div or a
 * non-empty background. It parses the pages before the "preview" URL, because setImgUrl fills the
 * {X} and {Y} placeholders from the first page's size. The raw template is kept in imgUrlDirty so
 * getScaledImgUrl can refill it for any size. online is read only when a time is present, so it
 * stays null otherwise.
 */
package ru.zaldavan.tvizlib.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;

public class TvAirItem
{
	private ArrayList<PageElement> pages;
	private String id;
	private String imgUrl;
	private String title;
	public int start;
	public int duration;
	public int end;
	private String typeName;
	public String url;
	public String link;
	public String text;
	private String targetsOrbit;
	private String targetsProfile;
	private  String targetsSex;
	public int contestId = -1;
	public Boolean online = null;
	public long time = -1;
	public boolean isFullscreen = false;
	public boolean isAuthOnly = false;
	private String type;
	public boolean showOnce = false;
	public boolean voted = false;
	public String vote = null;
	public String imgUrlDirty;
	
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public ArrayList<PageElement> getPages()
	{
		return pages;
	}

	public void setPages(ArrayList<PageElement> iels)
	{
		this.pages = iels;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String url)
	{
		imgUrlDirty  = url;
		// The template is filled from the first page's width and height, truncated to int. For
		// example, "p_{X}x{Y}.jpg" with a 1920x1080 page gives "p_1920x1080.jpg". Without pages,
		// imgUrl keeps the raw template.
		if(pages != null && pages.size() > 0)
		{
			url = url.replace("{X}", ((int)pages.get(0).width)+"");
			url = url.replace("{Y}", ((int)pages.get(0).height)+"");
		}
	
		this.imgUrl = url;
	}
	
	/**
	 * Builds the preview URL for an arbitrary size from the unfilled template, independently of
	 * the page size used by getImgUrl.
	 */
	public String getScaledImgUrl(int width, int height)
	{
		String out = imgUrlDirty;
		out = out.replace("{X}", ""+width);
		out = out.replace("{Y}", ""+height);
		return out;
	}

	/**
	 * These require pages to be non-null and non-empty. pages stays null when "pages" is missing
	 * or empty.
	 */
	public int getWidht()
	{
		return (int)pages.get(0).width;
	}
	
	public int getHeight()
	{
		return (int)pages.get(0).height;
	}

	public String getTargetsProfile()
	{
		return targetsProfile;
	}

	public void setTargetsProfile(String targetsProfile)
	{
		this.targetsProfile = targetsProfile;
	}

	public String getTargetsSex()
	{
		return targetsSex;
	}

	public void setTargetsSex(String targetsSex)
	{
		this.targetsSex = targetsSex;
	}

	public String getTargetsOrbit()
	{
		return targetsOrbit;
	}

	public void setTargetsOrbit(String targetsOrbit)
	{
		this.targetsOrbit = targetsOrbit;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getTypeName()
	{
		return typeName;
	}

	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

	public TvAirItem(JSONObject jItem) throws TvizFormatException
	{
		setTypeName(jItem.optString("type_name"));
		setTitle(jItem.optString("title"));

		setType(jItem.optString("type"));

		start = jItem.optInt("start");
		duration = jItem.optInt("duration");
		end = jItem.optInt("end");
		isFullscreen = jItem.optBoolean("fullscreen",false);

		setId(jItem.optString("id"));

		JSONObject targets = jItem.optJSONObject("targets");
		if (targets != null)
		{
			setTargetsOrbit(targets.optString("orbit"));
			setTargetsProfile(targets.optString("profile"));
			setTargetsSex(targets.optString("sex"));
		}

		JSONArray jPages = jItem.optJSONArray("pages");
		if (jPages != null && jPages.length() > 0)
		{
			pages = new ArrayList<PageElement>();
			for (int i = 0; i < jPages.length(); i++)
			{
				PageElement pageElement;
				pageElement = new PageElement(jPages.optJSONObject(i));
				// Pages with no divs and an empty "back" are skipped, so pages can end up empty
				// even though it is non-null.
				if (pageElement.getDivs().size()>0 || (pageElement.getBack() != null && !pageElement.getBack().equals("")))
				{
					pages.add(pageElement);
				}
			}
		}

		url = jItem.optString("url");
		text = jItem.optString("text");
		link = jItem.optString("link");

		setImgUrl(jItem.optString("preview"));

		// A missing "time" leaves -1, so online keeps its null value and null marks an item
		// without a time.
		time = jItem.optLong("time", -1);
		if (time > -1)
		{
			online = jItem.optBoolean("online");
		}

		isAuthOnly = jItem.optBoolean("reg",false);
		
		showOnce = jItem.optBoolean("show_once",false);
		
		// optInt returns 0 when "contest_id" is absent, so the -1 initializer is replaced whenever
		// the constructor runs.
		contestId = jItem.optInt("contest_id");
		
		voted = jItem.optBoolean("voted");
		// A missing "vote" gives null here rather than an empty string.
		vote = jItem.optString("vote", null);
	}
}
