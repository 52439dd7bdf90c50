/*
 * Holds one TV program entry, built from explicit values, from a height alone as a placeholder, or
 * from a JSON object. The JSON constructor turns the start and stop strings into dates and gets a
 * height and a time label from them. It also reads optional trans items as TvAirItem entries,
 * screen strings, three info fields and lists of names grouped by key. isSpace treats id 0 as an
 * empty slot, and getDescriptionArray wraps the description into lines.
 */
package ru.zaldavan.tvizlib.core.programview;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class TvProgramItem {
	public int id = 0;
	public int idChanal = 0;
	public int idShow = 0;
	public long startDate = -1;
	public long endDate = -1;
	public String title = null;
	public String description = null;
	public int height = 0;
	public String time = null;
	public String type;
	public String fabric;
	public String genre;
	public String thread;
	public HashMap<String, String[]> humans;
	public String[] imgs;
	public Bitmap icon = null;
	/**
	 * True for items with id 0, such as those made by the height-only constructor.
	 */
	public boolean isSpace() {
		return id == 0;
	}
	public TvProgramItem(int id, int idChanal, long start, long end,
			String title, String description) {
		this.id = id;
		this.idChanal = idChanal;
		this.startDate = start;
		this.endDate = end;
		this.title = title;
		this.description = description;
	}
	private String[] descriptionArray = null;
	// Splits the description into word-wrapped lines; the result is cached after the first call
	public String[] getDescriptionArray(int lenght){
		if(description==null || description.length()<1) {
			return null;
		}
		if(descriptionArray == null) {
			StringTokenizer descrTokenizer = new StringTokenizer(description, " ");
			ArrayList<String> outDescription = new ArrayList<String>();
			StringBuilder line = new StringBuilder();
			while(descrTokenizer.hasMoreTokens()) {
				String string = descrTokenizer.nextToken();
				// The word plus a separating space fits under the limit, so it joins the current
				// line; the first word of a line gets no space.
				if(line.length()+string.length()+1 < lenght) {
	  				if(line.length()<1) {
						line.append(string);
						continue;
					}
	  				line.append(' ');
					line.append(string);
					continue;
				} else if(line.length()+string.length()+1 == lenght) {
					if(line.length()>0)
						line.append(' ');
					line.append(string);
					outDescription.add(line.toString());
					line.setLength(0);
					continue;
				}
				// The word does not fit, so the current line is emitted and the word starts the
				// next one; a word longer than the limit stays whole on its own line.
				if(line.length()>0)
					outDescription.add(line.toString());
				line.setLength(0);
				line.append(string);
			}
			
			if(line.length()>0) {
				outDescription.add(line.toString());
			}
			descriptionArray = new String[outDescription.size()];
			for(int i=0; i<outDescription.size();i++)
				descriptionArray[i] = outDescription.get(i);
			}
		return descriptionArray;
	}
	
	public ArrayList<TvAirItem> divs;
	/**
	 * Placeholder item: only height is set, through UtilsMethods.getHeight; id stays 0, so isSpace
	 * returns true.
	 */
	public TvProgramItem(long height) {
		this.height = UtilsMethods.getHeight(height);
	}
	
	public TvProgramItem(JSONObject jo) {
		// id, chanalId and show_id stay 0 when absent, and start and stop stay -1.
		if(jo.has("id"))
			id = jo.optInt("id");
		if(jo.has("chanalId"))
			idChanal = jo.optInt("chanalId");
		if(jo.has("start"))
			startDate = UtilsMethods.getDateFromString(jo.optString("start"));
		if(jo.has("stop"))
			endDate = UtilsMethods.getDateFromString(jo.optString("stop"));
		if(jo.has("show_id"))
			idShow = jo.optInt("show_id");
		title = jo.optString("title");
		description = jo.optString("desc");
		thread = jo.optString("thread");
		// If both start and stop are missing, both are -1 and the difference passed here is 0.
		height = UtilsMethods.getHeight(endDate - startDate);
		time = " "+UtilsMethods.getDateFromMils(startDate)+" - "+UtilsMethods.getDateFromMils(endDate);
		
		if(jo.has("trans")) {
			// The item's audioId, or 0 if absent, is written into every trans element so each
			// TvAirItem receives it; elements that throw TvizFormatException are skipped.
			int idContent = jo.optInt("audioId");
			divs = new ArrayList<>();
			JSONArray array = jo.optJSONArray("trans");
			for(int i=0; i<array.length(); i++) {
				JSONObject jso = array.optJSONObject(i);
				try {
					jso.put("audioId", idContent);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					divs.add(new TvAirItem(jso));
				} catch (TvizFormatException e) {}
			}
		}
		if(jo.has("screens")) {
			JSONArray array = jo.optJSONArray("screens");
			this.imgs = new String[array.length()];
			for(int i=0; i<array.length(); i++)
				imgs[i] = array.optString(i);
		}
		if(jo.has("info")) {
			JSONObject info = jo.optJSONObject("info");
			if(info != null) {
				// The three info keys are read as given, and a missing key yields an empty string.
				type = info.optString("\u0420\u045e\u0420\u0451\u0420\u0457");
				fabric = info.optString("\u0420\u045f\u0421\u0402\u0420\u0455\u0420\u0451\u0420\u00b7\u0420\u0406\u0420\u0455\u0420\u0491\u0421\u0403\u0421\u201a\u0420\u0406\u0420\u0455");
				genre = info.optString("\u0420\u2013\u0420\u00b0\u0420\u0405\u0421\u0402");
				// Each key of the humans object maps to its array of strings, kept in array order.
				if(info.has("humans")) {
					JSONObject humansObject= info.optJSONObject("humans");
					Iterator<String> keys = humansObject.keys();
					humans = new HashMap<>();
					String title;
					while(keys.hasNext()) {
						title = keys.next();
						JSONArray array = humansObject.optJSONArray(title);
						String[] pers = new String[array.length()];
						for(int i=0; i<pers.length; i++) {
							pers[i] = array.optString(i);
						}
						humans.put(title, pers);
					}
				}
			}
		}
	}
}
