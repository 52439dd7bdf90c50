/*
 * Holds one navigation drawer entry: a name plus one of an icon string, an Intent or an image
 * resource id.
 */
package com.galvadex.telefm.menu;

import android.content.Intent;

public class DrawerItem {

	int img = 0;
	String icon = null;
	String itemName;
	Intent data = null;
	
	/**
	 * Each constructor sets only one of icon, data and img; the other two keep null or 0.
	 */
	public DrawerItem(String itemName, String icon) {
	    this.itemName = itemName;
	    img = 0;
	    this.icon = icon;
    }
	
	public DrawerItem(String itemName, Intent data) {
		this.itemName = itemName;
		img = 0;
		this.data = data;
	}

	public DrawerItem(String itemName, int imgResID) {
		this.itemName = itemName;
		icon = null;
		img = imgResID;
	}

	public Intent getData() {
		return data;
	}

	public String getItemName() {
		return itemName;
	}
	
	public int getImgResID() {
		return img;
	}
	
	/** 
	*@return url of the icon or NULL if icon is not used
	*/
	public String getIcon() {
	    return icon;
	}
	
}
