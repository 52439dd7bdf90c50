/*
 * Channel model for the channel settings screens. It adds a mutable isSelected flag to Chanal and
 * supplies comparators that order channel lists by membership in category 12, by membership in a
 * given set of category ids, by ascending id, or by selection. The membership and selection
 * comparators return 0 for two items in the same group, so a stable sort such as Collections.sort
 * keeps the earlier order inside each group.
 */
package com.galvadex.telefm.settings;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;

public class DragChanal extends Chanal{
    /**
     * Package-private so the settings fragments in this package can read and set it directly; it
     * stays false until one of them changes it.
     */
    boolean isSelected = false;
	public DragChanal(JSONObject json) {
		super(json);
	}
	
	/**
	 * Builds a channel with an empty title and logo, keeping only the id and the category id.
	 */
	public DragChanal(int chanalId,int categoryId){
		super(chanalId,"","",1,categoryId,0,false);
	}
	public DragChanal(int chanalId,int categoryId,String logo, String title){
		super(chanalId,title, logo, 1, categoryId,0,false);
	}
	public static class CentralChanalsFirstComparator implements Comparator<DragChanal>{
        public static final int CENTRAL_CHANNELS = 12;
		@Override
        public int compare(DragChanal aObject1, DragChanal aObject2) {
			boolean isP1central =  aObject1.idCategory == CentralChanalsFirstComparator.CENTRAL_CHANNELS;
			boolean isP2central =  aObject2.idCategory == CentralChanalsFirstComparator.CENTRAL_CHANNELS;
			// Example: first item in category 12 and second in category 3 gives -1, so the first
			// sorts ahead; two items that are both inside or both outside category 12 give 0.
			return isP1central == isP2central?0:isP1central?-1:1;

		}
	}

	public static class DragChanalCategoriesComparator implements Comparator<DragChanal>{
		private ArrayList<Integer> mIds;

		public DragChanalCategoriesComparator(ArrayList<Integer> ids)
		{
			mIds = ids;
		}
		
		
		@Override
        public int compare(DragChanal aObject1, DragChanal aObject2) {
			boolean isP1truth =  mIds.contains(aObject1.idCategory) == true;
			boolean isP2truth =  mIds.contains(aObject2.idCategory) == true;
			// channels from the given categories come first
			return isP1truth == isP2truth?0:isP1truth?-1:1;
		}
	}
	
	public static class DragChanalIdComparator implements Comparator<DragChanal>{
		@Override
        public int compare(DragChanal aObject1, DragChanal aObject2) {
			// Uses relational operators rather than subtraction, so ids of opposite sign cannot
			// overflow the int result; the order is ascending.
			return aObject1.id>aObject2.id?1:aObject1.id<aObject2.id?-1:0;
			}
	}
	
	public static class ChanalIdComparator implements Comparator<Chanal>{
		@Override
        public int compare(Chanal aObject1, Chanal aObject2) {
			return aObject1.id>aObject2.id?1:aObject1.id<aObject2.id?-1:0;
			}
	}
	
	public static class DragChanalComparator implements Comparator<DragChanal>{
		@Override
        public int compare(DragChanal aObject1, DragChanal aObject2) {
			// selected channels come first
			return (aObject1.isSelected && aObject2.isSelected)||(!aObject1.isSelected && !aObject2.isSelected)?0:aObject1.isSelected?-1:1;
			}
	}
}
