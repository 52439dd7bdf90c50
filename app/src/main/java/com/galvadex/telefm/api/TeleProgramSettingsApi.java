package com.galvadex.telefm.api;

/**
 * Server calls for channel settings. Every result arrives through a TeleProgramSettingsCallback.
 */
public interface TeleProgramSettingsApi {

	/**
	 * Возвращаем телепрограмму
	 * 
	 * @param callback
	 *            колбэк
	 */
	public void getProgramSettings(int idCity, TeleProgramSettingsCallback callback);

	/**
	 *  Получаем список каналов по ID
	 */
	public void getChanalsFromID(String ids, TeleProgramSettingsCallback callback);

	/**
	 * Присылаем телепрограмму, hash дает на то сохранение в серверную часть
	 */
	public void saveProgramSettings(String ids, long hash, boolean isForce, int idCity, TeleProgramSettingsCallback callback);

}
