/*
 * Orders channels for the check-all path in the categories fragment, comparing ratings whenever
 * either channel has one.
 */
package com.galvadex.telefm.settings.settings_chanals;

import java.util.Comparator;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;

public class DragChanalIdComparator implements Comparator<Chanal> {
	@Override
	public int compare(Chanal i1, Chanal i2) {
		int k=0;
		// higher rating first; channels without rating are ordered by name
		if(i1.rating > 0 || i2.rating >0){
			if(i1.rating < i2.rating){
				k=1;
			}else if (i1.rating > i2.rating){
				k=-1;
			}else 	{
				k=0;
			}
			// Equal ratings give 0, and since Collections.sort is stable, such channels keep their
			// input order.
			return k;
		}
		else return  i1.name.compareToIgnoreCase( i2.name);
	}
}
