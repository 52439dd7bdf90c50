/*
 * Orders TvAirItem and Tag objects, possibly mixed, by a time offset: the start field of a
 * TvAirItem or getOffset of a Tag. Any other type counts as 0, and a null on either side makes the
 * pair compare equal.
 */
package ru.zaldavan.tvizlib.core.tviz;

import com.galvadex.telefm.json.Tag;

import java.util.Comparator;

import ru.zaldavan.tvizlib.core.TvAirItem;

public class TvizTagsComparator implements Comparator {
    public TvizTagsComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        if(lhs != null && rhs != null){
            Integer lShift = getShift(lhs);
            Integer rShift = getShift(rhs);
            return lShift.compareTo(rShift);
        }
        return 0;
    }

    private Integer getShift(Object o){
        Integer out = 0;
        if(TvAirItem.class.isInstance(o))
            out  = ((TvAirItem)o).start;
        else if(Tag.class.isInstance(o))
            out = ((Tag) o).getOffset();
        return out;
    }
}
