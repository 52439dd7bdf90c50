/*
 * Callback asking for the program of a channel on a given date to be downloaded.
 */
package ru.zaldavan.tvizlib.core.programview;

public interface OnNeedDownloadProgram {
	public void needDownload(int idChanal, long date);
}
