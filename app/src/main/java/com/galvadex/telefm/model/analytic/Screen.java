/*
 * Screen names for GA.sendScreen, which sends each constant's text to both analytics back ends.
 */
package com.galvadex.telefm.model.analytic;

public enum Screen {
	PROGRAM("Programm"),
	CHANNEL("Chanel"),
	CARD("Card"),
	INTEREST("Interest"),
	NOTIFICATION("Notification"),
	BROWSER("Browser"),
	MENU("Menu"),
	EMPTY("");
	
	private String text;

	Screen(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
