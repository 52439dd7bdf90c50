/*
 * Gson target for the history response, whose "result" list starts empty.
 */
package com.galvadex.telefm.profile;

import java.util.ArrayList;

public class UserHistoryData {
	private ArrayList<UserHistoryEvent> result = new ArrayList<UserHistoryEvent>();

	public ArrayList<UserHistoryEvent> getResult() {
		return result;
	}
}
