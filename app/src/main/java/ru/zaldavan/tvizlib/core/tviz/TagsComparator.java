/*
 * Orders tags ascending by offset, using the difference of their offsets.
 */
package ru.zaldavan.tvizlib.core.tviz;

import com.galvadex.telefm.json.Tag;

import java.util.Comparator;

public class TagsComparator implements Comparator<Tag> {

	@Override
	public int compare(Tag lhs, Tag rhs) {
		return lhs.getOffset() - rhs.getOffset();
	}

}
