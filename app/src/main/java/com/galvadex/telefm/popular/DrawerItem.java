/*
 * Holds a named item with one source: a drawable resource id, an Intent or an icon URL string,
 * depending on the constructor used.
 */
package com.galvadex.telefm.popular;

import android.content.Intent;

public class DrawerItem {
    String icon;
    String itemName;
    int img;
    Intent data;
    
    /**
     * Each constructor fills only its own source: img is 0 when an Intent or URL is given, and
     * icon or data stays null otherwise.
     */
    public DrawerItem(String item, int img){
        this.itemName = item;
        this.icon = null;
        this.img = img;
    }
    
    public DrawerItem(String item, Intent intent){
        this.itemName = item;
        this.img = 0;
        this.data = intent;
    }
    
    public DrawerItem(String item, String url){
        this.itemName = item;
        this.img = 0;
        this.icon = url;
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
    
    public String getIcon() {
        return icon;
    }
}
