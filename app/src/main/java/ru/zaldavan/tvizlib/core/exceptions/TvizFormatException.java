/*
 * Checked throwable carrying a detail message, caught around TvAirItem parsing in
 * OnlinePrognozesManager.
 */
package ru.zaldavan.tvizlib.core.exceptions;

public class TvizFormatException extends Throwable {

	public TvizFormatException(String detailMessage) {
		super(detailMessage);
	}

}
