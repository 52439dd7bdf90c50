package com.galvadex.services;

//An interface for cpp - java event callbacks handlers
interface IEventCallbackReceiver {
	/**
	 * eventCode is expected to be one of the Events constants.
	 */
	public void eventHandler(int eventCode, long lParam);
}
