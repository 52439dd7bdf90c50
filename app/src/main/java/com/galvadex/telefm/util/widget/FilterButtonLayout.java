/*
 * Turns a FrameLayout holding one TextView into a toggleable filter button. Text, checked state
 * and fill color are stored first and applied once the child is adopted after a layout pass.
 * Checking swaps the background onto the clicker view or the layout itself and recolors the text.
 * The background is a RippleDrawable on Lollipop and later, or a pressed/normal StateListDrawable
 * before.
 */
package com.galvadex.telefm.util.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.ColorHelper;

public class FilterButtonLayout extends FrameLayout {
	
	private boolean checked = false;
	private TextView insideTextView;
	private View clickerView;
	/**
	 * These are kept so that values set before the child is adopted can be reapplied by
	 * initInternalStructure.
	 */
	private String color, text;
	/**
	 * When false, a checked button keeps its current text color instead of taking the selected
	 * color.
	 */
	boolean checkable = true;

	public FilterButtonLayout(final Context context) {
		super(context);
	}
	
	public FilterButtonLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public FilterButtonLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void initInternalStructure(){
		// Adopts the child at most once, and only when the layout has exactly one child and it is
		// a TextView; until then the setters just store values.
		if(insideTextView == null && getChildCount() == 1 && getChildAt(0) instanceof TextView){
			insideTextView = (TextView)getChildAt(0);
			// Posted, so the stored text and check state are applied after the current layout pass
			// rather than from inside onLayout.
			post(() -> {
				setText(text);
				setButtonCheck(checked, color);
			});
		}
	}

	public void setClicker(View clicker){
		clickerView = clicker;
	}

	public View getClicker(){
		// Callers attach click handling to the returned view, which falls back to the layout
		// itself when no clicker was set.
		return clickerView != null ? clickerView : this;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		initInternalStructure();
	}
	
	public void setButtonCheck(boolean check, String fill_color){
		checked = check;
		color = fill_color;
		if(insideTextView != null && insideTextView instanceof TextView) {
			(clickerView == null ? this : clickerView).setBackground(getStateListDrawable(color));
			updateUIStateInsideTextView();
		}
	}

	private void updateUIStateInsideTextView() {
		// Unchecked text uses clear_blue; checked text takes the selected color only when
		// checkable.
		if (!checked) {
			insideTextView.setTextColor(getResources().getColor(R.color.clear_blue));
		} else if (checkable) {
			insideTextView.setTextColor(getResources().getColor(R.color.filter_panel_text_color_selected));
		}
	}

	public void setText(String t){
		text = t;
		if(insideTextView != null){
			// Null or empty text hides the view with INVISIBLE, so it keeps its space; with null,
			// the old text stays set but hidden.
			if(text == null) {
				insideTextView.setVisibility(INVISIBLE);
			}
			else if(!(insideTextView instanceof TextView)) {
				insideTextView.setVisibility(INVISIBLE);
			}
			else {
				if (text.isEmpty()) insideTextView.setVisibility(INVISIBLE);
				else insideTextView.setVisibility(VISIBLE);
				insideTextView.setText(text);
			}
		}
	}

	public String getText(){
		return text;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	private Drawable getStateListDrawable(String fill_color) {
		Drawable res;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			RippleDrawable rd;
			// Checked uses the given color, parsed by ColorHelper, with a darker ripple. When
			// fill_color is null it uses the default selected fill and ripple colors.
			if (checked) {
				int fillColor, rippleColor;
				if (fill_color == null) {
					fillColor = getResources().getColor(R.color.filter_panel_selected_fill);
					rippleColor = getResources().getColor(R.color.filter_panel_selected_ripple);
				} else {
					fillColor = ColorHelper.parseColor(fill_color);
					rippleColor = FilterButtonLayout.darkerColor(fill_color);
				}
				rd = new RippleDrawable(ColorStateList.valueOf(rippleColor), getColorDrawableFromColor(fillColor), null);
			} else {
				// Unchecked has no content and an opaque white mask. The mask only bounds the
				// themed ripple, so the button looks empty until pressed.
				rd = new RippleDrawable(ColorStateList.valueOf(getResources().getColor(ColorHelper.getAttrColorId(getContext(), R.attr.themedFilterPanelRippleColor))), null, getColorDrawableFromColor(0xffffffff));
			}
			res = rd;
		}
		else{
			StateListDrawable sld = new StateListDrawable();
			ShapeDrawable drawNormal = new ShapeDrawable(new RectShape());
			ShapeDrawable drawPressed = new ShapeDrawable(new RectShape());
			if(checked) {
				if(fill_color == null) {
					drawNormal.getPaint().setColor(getResources().getColor(R.color.filter_panel_selected_fill));
					drawPressed.getPaint().setColor(getResources().getColor(R.color.filter_panel_selected_ripple));
				}
				else {
					drawNormal.getPaint().setColor(ColorHelper.parseColor(fill_color));
					drawPressed.getPaint().setColor(darkerColor(fill_color));
				}
			}
			else{
				// The normal unchecked state is fully transparent.
				drawNormal.getPaint().setColor(0x00000000);
				drawPressed.getPaint().setColor(getResources().getColor(ColorHelper.getAttrColorId(getContext(), R.attr.themedFilterPanelRippleColor)));
			}
			// The pressed state is added first because a StateListDrawable picks the first
			// matching set, and the empty set matches every state.
			sld.addState(new int[] { android.R.attr.state_pressed }, drawPressed);
			sld.addState(new int[] {}, drawNormal);
			res = sld;
		}
		return res;
	}

	public static ColorDrawable getColorDrawableFromColor(int color) {
		return new ColorDrawable(color);
	}
	
	public static int darkerColor(String color) {
		float[] pixelHSV = new float[3];
		Color.colorToHSV(ColorHelper.parseColor(color), pixelHSV);
		// Scales the HSV value by 0.8, and HSVToColor returns an opaque color. Example: 0xFFFF0000
		// has value 1, which becomes 0.8 and gives 0xFFCC0000.
		pixelHSV[2] *= 0.8f;
		return Color.HSVToColor(pixelHSV);
	}
}
