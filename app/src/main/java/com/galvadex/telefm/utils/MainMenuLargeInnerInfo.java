package com.galvadex.telefm.utils;

/**
 * Класс для хранения информации о табе
 * 
 *
 */
public class MainMenuLargeInnerInfo {
	
	public int mLabel;
	public Class<?> mTabClass;
	
	/**
	 * The fields are public and mutable. title is stored in mLabel.
	 */
	public MainMenuLargeInnerInfo(int title, Class<?> clss) {
		mLabel = title;
		mTabClass = clss;
	}

}
