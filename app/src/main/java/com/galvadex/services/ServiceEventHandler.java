/*
 * Carries event codes with one or two long values through the Android message queue, so
 * handleEvent and handleEventEx run on this Handler's looper thread instead of the sender's.
 * Subclasses implement those two methods; the send methods encode an event, and handleMessage
 * decodes it by message kind.
 */
package com.galvadex.services;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

// A handler class for service events
public abstract class ServiceEventHandler extends Handler {
	private static final int EVENT_ID = 0;
	private static final int EVENT_EX_ID = 1;
	private static final int EVENT_ARRAY_ID = 2;
	
	/**
	 * Should send event with optional parameter
	 * @param eventCode code of the event (codes are defined in Events)
	 * @param lParam some additional parameter
	 */
	public void sendEvent(int eventCode, long lParam){
		// The code goes in arg1 and the long, boxed as Long, in obj; handleMessage reads it back
		// by parsing obj's string form.
		Message msg = this.obtainMessage(EVENT_ID, eventCode, 0, (Long)lParam);
		super.sendMessage(msg);
	}
	
	public void sendEventEx(int eventCode, long l1, long l2){
		// The two values go in as l1 then l2, matching the get(0) and get(1) reads in
		// handleMessage.
		ArrayList<Long> values = new ArrayList<Long>();
		values.add(l1);
		values.add(l2);
		Message msg = this.obtainMessage(EVENT_EX_ID, eventCode, 0, values);
		super.sendMessage(msg);
	}
	
	
	/**
	 * Drops queued events of both kinds that have not yet been delivered.
	 */
	public void removeCustomMessages(){
        this.removeMessages(EVENT_ID);
        this.removeMessages(EVENT_EX_ID);
	}
	
	public abstract void handleEvent(int eventCode, long lParam);
	public abstract void handleEventEx(int eventCode, long l1, long l2);
	
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		 long l1, l2;
		 switch (msg.what) {
	        	case EVENT_ID:
	        		this.handleEvent(msg.arg1, Long.valueOf((msg.obj).toString()));
	        	break;
	        	
	        	case EVENT_EX_ID:
	        		ArrayList<Long> values = (ArrayList<Long>) msg.obj;
	        		l1 = values.get(0);
	        		l2 = values.get(1);
	        		handleEventEx(msg.arg1, l1, l2);
	        	break;
	        	
	        	default:
	        	super.handleMessage(msg);
	        }
	}
}
