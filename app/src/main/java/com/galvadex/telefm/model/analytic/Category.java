/*
 * Fixed analytics category names, where each constant holds the text reported as the event
 * category and EMPTY holds an empty string.
 */
package com.galvadex.telefm.model.analytic;

public enum Category {
	TUTORIAL("Tutorial"),
	PROGRAM("Programm"),
	SYNC("Sync"),
	INTEREST("Interest"),
    ANNONCE("Annonce"),
    NOTIFICATION("Notificantion"),
    FAVORITE("Favorite"),
    PREMIERE("Premiere"),
	SPONSOR("Sponsor"),
    CARD("Card"),
	SETTINGS("Settings"),
	MENU("Menu"),
	ALERTS("Allerts"),
    BROWSER("Browser"),
	WIDGET("Widget"),
    ADVERTISING("Advertising"),
    ONLINETV("onlinetv"),
	EMPTY("");
	
	private String text;

	Category(String text) {
		this.text = text;
	}

	/**
	 * Returns the stored text rather than name(), so renaming a constant leaves the reported
	 * category unchanged.
	 */
	public String getText() {
		return text;
	}
	
}
