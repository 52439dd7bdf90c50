/*
 * Extends the library channel model with an isSelected flag that the settings lists use for
 * checkbox state. The two-int constructor fills the text fields with empty strings.
 */
package com.galvadex.telefm.settings.settings_chanals;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;

public class DragChanal extends Chanal {
	public boolean isSelected = false;

	public DragChanal(JSONObject jsonObject) {
		super(jsonObject);
	}

	public DragChanal(int id, int idCategory) {
		super(id, "", "", 1, idCategory, 0, false);
	}

	public DragChanal(int id, int idCategory, String image, String name, String image_white) {
		super(id, name, image, image_white, 1, idCategory, 0);
	}
}
