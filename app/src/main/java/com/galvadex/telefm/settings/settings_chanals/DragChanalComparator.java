/*
 * Orders channels by name, case-sensitively, so "Zee" sorts before "abc".
 */
package com.galvadex.telefm.settings.settings_chanals;

import java.util.Comparator;

public class DragChanalComparator implements Comparator<DragChanal> {
	@Override
	public int compare(DragChanal i1, DragChanal i2) {
		return i1.name.compareTo(i2.name);
	}
}
