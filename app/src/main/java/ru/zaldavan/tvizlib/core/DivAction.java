/*
 * Holds one action attached to a page element, built either from a type and data pair or from a
 * JSON object. The JSON constructor reads "type" first, because the switch on it picks which key
 * fills data. It then reads the button id and the track string, falling back to "trackUrl" when
 * "track" is empty. getId derives an identifier from the type and the track string.
 */
package ru.zaldavan.tvizlib.core;

import android.text.TextUtils;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class DivAction
{
	public enum ActionType
	{
		none, url, page, tv,forecastTime, track, post, video, drag, drop, formSubmit, close, card
	}

	private ActionType type = ActionType.none;
	private String data;
	private String track;
	public String id;
	public int fontSize;
	
	public ActionType getType()
	{
		return type;
	}

	public void setType(ActionType type)
	{
		this.type = type;
	}
	/**
	 * Names are matched case-sensitively against ActionType; an unknown name, or null, is caught
	 * and gives none instead of throwing.
	 */
	public void setType(String type)
	{
		ActionType tmpType = ActionType.none;
		try
		{
			tmpType  =  ActionType.valueOf(type);
		}
		catch (Exception e)
		{
			tmpType  = ActionType.none;
		}
		this.type = tmpType;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public String getTrack()
	{
		return track;
	}

	public void setTrack(String track)
	{
		this.track = track;
	}
	
	public String getId()
	{
		String out = null;
		
		// A non-track action with a track string yields the last element UtilsMethods.split
		// returns for "/". A track action yields its data, and every other case yields null.
		if (getType() != ActionType.track &&  !TextUtils.isEmpty(getTrack()))
		{
				String[] spl = UtilsMethods.split(getTrack(),"/");
				out = spl[spl.length - 1];
		}
		else if(getType() == ActionType.track)
		{
			out = getData();
		}
		return out;
	}

	public DivAction(ActionType type, String data)
	{	
		setType(type);
		setData(data);
	}
	
	public DivAction(JSONObject jDivActionElement)
	{
		setType(jDivActionElement.optString("type"));
		// Types with no case here, such as none and close, leave data null. forecastTime stores
		// its font size as text, so a fontSize of 24 gives data "24", and a missing key gives "0".
		switch (type)
		{
			case page:
				setData(jDivActionElement.optString("page"));
			break;
			case track:
			case drag:
			case drop:
			setData(jDivActionElement.optString("id"));
			fontSize = jDivActionElement.optInt("fontSize");
			break;
			case card:
			case tv:
			setData(jDivActionElement.optString("tv"));
			break;
			case url:
			case post:
			case video:
			case formSubmit:
			setData(jDivActionElement.optString("url"));
			break;
			case forecastTime:
			fontSize = jDivActionElement.optInt("fontSize");
			setData(jDivActionElement.optInt("fontSize")+"");
			break;
		}
		// This public id field is separate from getId(), which never returns it.
		id = jDivActionElement.optString("tviz_button_id");
		setTrack(jDivActionElement.optString("track"));
		if(TextUtils.isEmpty(track))
			setTrack(jDivActionElement.optString("trackUrl"));
			
	}
}
