/*
 * Holds one program category from the server's JSON. It is built either from a [name, position]
 * array with the id given separately, or from an object keyed cid/cn/co/ctm. Equality and hash use
 * the id alone.
 */
package ru.zaldavan.tvizlib.core.apiclasses;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category {
	
	public int id;
	public String name;
	public int position;
	public int ctm;
	/**
	 * Neither constructor sets this, so it starts false.
	 */
	public boolean checked;
	
	public Category(int id, JSONArray JSONCategory) {
		this.id = id;
		this.name = JSONCategory.optString(0);
		this.position = JSONCategory.optInt(1);
	}
	
	public Category(JSONObject jsonCategory) {
		this.id = jsonCategory.optInt("cid");
		this.name = jsonCategory.optString("cn");
		this.position = jsonCategory.optInt("co");
		this.ctm = jsonCategory.optInt("ctm");
	}
	
	
	@Override
	public boolean equals(Object o) {
		if( o != null && Category.class.isInstance( o ) && this.id == ((Category) o).id ) return true;
		return false;
	}
	
	@Override
	public int hashCode() {
		return id;
	}
}
