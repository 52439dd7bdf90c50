/*
 * Mutable event record: an action code, its tviz and playlist ids, the answer for results, and the
 * TvAirItem attached once loaded.
 */
package ru.zaldavan.tvizlib.core.tviz;

import ru.zaldavan.tvizlib.core.TvAirItem;

public class OnlineTvizAnswer {
	public int action;
	public String tvizId, playlistId;
	public String answer;
	public TvAirItem tviz = null;
	public OnlineTvizAnswer(int action, String tvizId, String playlistId, String answer){
		this.action = action;
		this.tvizId = tvizId;
		this.playlistId = playlistId;
		this.answer = answer;
	}
}
