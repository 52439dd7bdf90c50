/*
 * Fixed event label texts, turned into the label string by GA.sendAction(Category, Action, Label)
 * for both analytics back ends. EMPTY holds an empty string.
 */
package com.galvadex.telefm.model.analytic;

public enum Label {
	SHOW_OFFER_LABEL_ADVERTIZING("ShowOfer"),
	TAP_SUBS_LABEL_ADVERTIZING("TapSubs"),
	TAP_ALWAYS_LABEL_ADVERTIZING("TapAlways"),
	TRANSACTION_SUBS_LABEL_ADVERTIZING("TransactionSubs"),
	TRANSACTION_ALWAYS_LABEL_ADVERTIZING("TransactionAlways"),
	SHOW_RESTORE_LABEL_ADVERTIZING("ShowRestore"),
	TAP_RESTORE_LABEL_ADVERTIZING("TapRestore"),
	CANCEL_RESTORE_LABEL_ADVERTIZING("CancelRestore"),
	RESTORE_DONE_SUBS_LABEL_ADVERTIZING("RestoreDone"),

	EMPTY("");

	private String text;

	Label(String text) {
		this.text = text;
	}

	/**
	 * Returns the stored text rather than name(), so constant names can change freely.
	 */
	public String getText() {
		return text;
	}
}
