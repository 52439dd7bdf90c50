package com.galvadex.telefm;

import java.util.HashMap;

/**
 * Process-wide map from an activity id to that activity's state object. Static methods do nothing
 * or return null until init.
 */
public class TeleFMStateHolder {
	// singleton instance
	private static TeleFMStateHolder mInstance = null;	
	// state holder for activities
	private HashMap<Integer, Object> mStateHolder = null;
	
	public TeleFMStateHolder(){
		mStateHolder = new HashMap<Integer, Object>();
	}
	
	// call this before working with stateHolder (if the stateHolder already initialized - does nothing)
	// Could be called from activities safely.
	public static void init(){
		if(mInstance == null){
			mInstance = new TeleFMStateHolder();
		}
	}
	
	private Object getTeleFMStateHolder(Integer activityID){
		// Null for an unknown id. Callers then create and register their own holder.
		if(mStateHolder.containsKey(activityID) == true){
			// return stored value
			return mStateHolder.get(activityID);
		}
		return null;
	}
	
	public static Object getStateHolder(Integer activityID){
		if(mInstance != null){
			return mInstance.getTeleFMStateHolder(activityID);
		}	
		return null;
	}

	/**
	 * Replaces any holder already stored for the id.
	 */
	private void setTeleFMStateHolder(Integer activityID, Object activityStateHolder){
		// just override
		mStateHolder.put(activityID, activityStateHolder);
	}
	
	public static void setStateHolder(Integer activityID, Object activityStateHolder){
		if(mInstance != null){
			mInstance.setTeleFMStateHolder(activityID, activityStateHolder);
		}		
	}

	private void clearTeleFMStateHolder(){
		if(mStateHolder != null){
			mStateHolder.clear();
		}		
	}

	/**
	 * After clearing, activities get null and start from new holders.
	 */
	public static void clearStateHolder(){
		if(mInstance != null){
			mInstance.clearTeleFMStateHolder();
		}		
	}
	
}
