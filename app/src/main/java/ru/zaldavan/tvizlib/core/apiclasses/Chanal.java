/*
 * Describes a TV channel, built from explicit values or from a JSON object, that can carry its
 * program list in items. Equality and hashing go by id only. A channel also counts as equal to an
 * Integer holding that id.
 */
package ru.zaldavan.tvizlib.core.apiclasses;

import android.graphics.Bitmap;

import com.galvadex.telefm.utils.ImageUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONObject;

public class Chanal implements Cloneable {

	@SerializedName("i")
	public int id;
	@SerializedName("ct")
	public String name;
	@SerializedName("logo_black")
	public String image;
	@SerializedName("logo_white")
	public String image_white = "";
	@SerializedName("cc")
	public int idCategory;
	@SerializedName("rate")
	public double rating = 0;
	public int isTv = 0;
	public int hasIndex = 0;
	public Bitmap icon = null;
	// marker for hd channel
	public boolean isHd = false;
	// custom title
	public String userTitle = "";
	
	
	/**
	 * Every constructor leaves this null; getCachedChanal is one place that fills it.
	 */
	public ArrayList<ProgramItem> items;
	
	public Chanal(int id, String name, String image, int isTv, int idCategory, int hasIndex, boolean isHd) {
		this.id = id;
		this.name = name;
		// Unlike the next constructor, this one passes the image through setImage, which prefixes
		// the fixed logo base address.
		this.setImage(image);
		this.isTv = isTv;
		this.idCategory = idCategory;
		this.hasIndex = hasIndex;
		this.isHd = isHd;
	}
	
	public Chanal(int id, String name, String image, String image_w, int isTv, int idCategory, int hasIndex) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.image_white = image_w;
		this.isTv = isTv;
		this.idCategory = idCategory;
		this.hasIndex = hasIndex;
	}



	public Chanal(JSONObject json) {
		this.id = json.optInt("i");
		this.name = json.optString("ct");
		this.image = ImageUtils.getImageUrlBlackJSON( json );
		this.image_white = ImageUtils.getImageUrlWhiteJSON( json );
		this.idCategory = json.optInt("cc");
		// When "rate" is absent, org.json gives NaN here, not the field default 0.
		this.rating = json.optDouble("rate");
		int hd = json.optInt("chd");
		// Any nonzero chd marks HD, not just 1.
		if( hd != 0 ) this.isHd = true;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the copy shares the items list and the icon bitmap.
		Chanal c = (Chanal) super.clone();
		return c;
	}

	@Override
	public boolean equals(Object o) {
		if ( Chanal.class.isInstance( o )) {
			Chanal cho = (Chanal) o;
			if( this.id == cho.id ) return true; 	
		} else if ( Integer.class.isInstance( o )) {
			Integer idCh = (Integer) o;
			if( this.id == idCh ) return true;
		} 
			
		return false;
	}

	@Override
	public int hashCode() {
		return this.id;
	}

	public void setImage(String image) {
		// A null name becomes empty, which leaves just the base address.
		if( image == null ) image = "";
		this.image = "http://content.media.example/gfx/logos/"+image;
	}	
	

}
