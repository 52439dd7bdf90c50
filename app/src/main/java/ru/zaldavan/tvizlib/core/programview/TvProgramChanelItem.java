/*
 * Holds one channel read from a JSON object, and id and audio id stay 0 when their keys are
 * missing. The copy constructor copies name, logo and thread but not program, so the copy's
 * program is null.
 */
package ru.zaldavan.tvizlib.core.programview;

import org.json.JSONObject;

public class TvProgramChanelItem {
	public int id = 0;
	public String name;
	public String logo;
	public int idAudio = 0;
	public TvProgramItem[] program;
	public String thread;

	public TvProgramChanelItem(JSONObject jo) {
		if(jo.has("id"))
			id = jo.optInt("id");
		name = jo.optString("name");
		logo = jo.optString("logo");
		thread = jo.optString("thread");
		if(jo.has("audio_id"))
			idAudio = jo.optInt("audio_id");
	}

	public TvProgramChanelItem(TvProgramChanelItem ci) {
		id = ci.id;
		name = new String(ci.name);
		logo = new String(ci.logo);
		idAudio = ci.idAudio;
		thread = new String(ci.thread);
	}
}
