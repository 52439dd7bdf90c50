/*
 * Plain data holder for three string properties, pim, piml and pimu, plus an open map of any other
 * named values.
 */
package ru.zaldavan.tvizlib.core.model;

import java.util.HashMap;
import java.util.Map;

public class PreviewLink {

	private String pim;
	private String piml;
	private String pimu;
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public String getPim() {
		return pim;
	}

	public void setPim(String pim) {
		this.pim = pim;
	}

	public String getPiml() {
		return piml;
	}

	public void setPiml(String piml) {
		this.piml = piml;
	}

	public String getPimu() {
		return pimu;
	}

	public void setPimu(String pimu) {
		this.pimu = pimu;
	}

	/**
	 * Returns the live map, so changes made by callers show up here.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	/**
	 * A repeated name replaces the earlier value.
	 */
	public void setAdditionalProperty(String name, Object value) {
		additionalProperties.put(name, value);
	}

}
