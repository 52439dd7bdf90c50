/*
 * Keeps the measured width and sets the height to width times mSrcH over mSrcW once both source
 * sizes are non-zero; otherwise it keeps the default measurement.
 */
package com.galvadex.telefm.util.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class TrueScaleImageView extends AppCompatImageView {

	public int mSrcH = 0;
	public int mSrcW = 0;
	
	public TrueScaleImageView(Context context) {
		super(context);

	}
	public TrueScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TrueScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, 
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mSrcH != 0 && mSrcW != 0) {
			int width = getMeasuredWidth();
			// Integer math truncates: width 1080 with a 400-wide, 300-high source gives
			// 300*1080/400 = 810.
			int height = mSrcH * width / mSrcW;
			this.setMeasuredDimension(width, height);
		} else {
			this.setMeasuredDimension(getMeasuredWidth(),
					getMeasuredHeight());
		}
	}

}
