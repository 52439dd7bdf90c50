/*
 * Holds one online response: an action code, tviz and playlist ids and answer text, plus a
 * TvAirItem that stays null until assigned.
 */
package ru.zaldavan.tvizlib.core.tviz;

import ru.zaldavan.tvizlib.core.TvAirItem;

public class OnlineTvizAnsver {
	public int action;
	public String tvizId;
	public String playlistId;
	public String answer;

	public TvAirItem tviz = null;

	public OnlineTvizAnsver(int action, String tvizId, String playlistId,
							String answer) {
		this.action = action;
		this.tvizId = tvizId;
		this.playlistId = playlistId;
		this.answer = answer;
	}
}
