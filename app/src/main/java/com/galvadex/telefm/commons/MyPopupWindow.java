/*
 * A PopupWindow that takes focus, gets an empty BitmapDrawable background and is set to react to
 * touches outside its bounds.
 */
package com.galvadex.telefm.commons;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {

	public MyPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

}
