/*
 * Maps a widget colour scheme (transparent, white or dark) to the Android resources each part of
 * the widget needs: the container layout, list row layouts, tab drawables, tab text colours and
 * which channel logo URL to show. The program row methods also take a server time delta, and any
 * non-zero delta picks a "_region" variant of the row layout. The methods share no state and can
 * be called in any order. A colour type outside the three constants falls through to each method's
 * default branch.
 */
package com.galvadex.telefm.appwidget;

import com.galvadex.telefm.R;

public class TvizAppWidgetViewLayouts {
	/**
	 * Intent extra key that carries the colour type to the views factory, which reads it with a
	 * fallback of 0, the transparent scheme.
	 */
	public static final String WIDGET_COLOR_TYPE = "com.galvadex.telefm.appwidget.WIDGET_COLOR_TYPE";
	/**
	 * The three scheme ids below are the case labels of every switch in this class; a new scheme
	 * needs a case in each method or it gets the default branch.
	 */
	public static final int WIDGET_TRANS = 0;
	public static final int WIDGET_WHITE = 1;
	public static final int WIDGET_DARK = 2;
	public static final int WIDGET_COLOR_TYPE_DEFAULT = WIDGET_TRANS;

	
	/**
	 * Row layout for a program with no playable broadcast. Example: colorType WIDGET_WHITE with
	 * delta 5 gives tviz_widget_program_item_region_whitewidget, and delta 0 gives
	 * tviz_widget_program_item_whitewidget. The transparent case tests the delta the other way
	 * round, but the mapping follows the same rule: zero gives the plain layout.
	 */
	public static int getLayoutWidgetProgramItem(int colorType, long deltaWithServer){
		int layout;
        switch (colorType) {
		case WIDGET_TRANS:
			if (deltaWithServer != 0) {
				layout = R.layout.tviz_widget_program_item_region;
			} else {
				layout = R.layout.tviz_widget_program_item;
			}
			break;
		case WIDGET_WHITE:
			if (deltaWithServer == 0) {
				layout = R.layout.tviz_widget_program_item_whitewidget;
			} else {
				layout = R.layout.tviz_widget_program_item_region_whitewidget;
			}
			break;
		case WIDGET_DARK:
			if (deltaWithServer == 0) {
				layout = R.layout.tviz_widget_program_item_darkwidget;
			} else {
				layout = R.layout.tviz_widget_program_item_region_darkwidget;
			}
			break;
		default:
			layout = R.layout.tviz_widget_program_item;
			break;
		}
        return layout;
	}
	
	
	/**
	 * Row layout for a program with a free broadcast. It uses the same zero versus non-zero delta
	 * rule as the plain program row, with video_item layouts.
	 */
	public static int getLayoutWidgetProgramVideoItem(int colorType, long deltaWithServer){
		int layout;
        switch (colorType) {
		case WIDGET_TRANS:
			if (deltaWithServer != 0) {
				layout = R.layout.tviz_widget_program_video_item_region;
			} else {
				layout = R.layout.tviz_widget_program_video_item;
			}
			break;
		case WIDGET_WHITE:
			if (deltaWithServer == 0) {
				layout = R.layout.tviz_widget_program_video_item_whitewidget;
			} else {
				layout = R.layout.tviz_widget_program_video_item_region_whitewidget;
			}
			break;
		case WIDGET_DARK:
			if (deltaWithServer == 0) {
				layout = R.layout.tviz_widget_program_video_item_darkwidget;
			} else {
				layout = R.layout.tviz_widget_program_video_item_region_darkwidget;
			}
			break;
		default:
			layout = R.layout.tviz_widget_program_video_item;
			break;
		}
        return layout;
	}


	/**
	 * Row layout for a paid broadcast row; for every colour type and delta it returns the same ids
	 * as getLayoutWidgetProgramVideoItem.
	 */
	public static int getLayoutWidgetProgramPaidVideoItem(int colorType, long deltaWithServer){
		int layout;
		switch (colorType) {
			case WIDGET_TRANS:
				if (deltaWithServer != 0) {
					layout = R.layout.tviz_widget_program_video_item_region;
				} else {
					layout = R.layout.tviz_widget_program_video_item;
				}
				break;
			case WIDGET_WHITE:
				if (deltaWithServer == 0) {
					layout = R.layout.tviz_widget_program_video_item_whitewidget;
				} else {
					layout = R.layout.tviz_widget_program_video_item_region_whitewidget;
				}
				break;
			case WIDGET_DARK:
				if (deltaWithServer == 0) {
					layout = R.layout.tviz_widget_program_video_item_darkwidget;
				} else {
					layout = R.layout.tviz_widget_program_video_item_region_darkwidget;
				}
				break;
			default:
				layout = R.layout.tviz_widget_program_video_item;
				break;
		}
		return layout;
	}


    /**
     * Row layout for a blocked broadcast row, with buy_video_item variants per scheme and delta.
     * An unknown colour type gets the plain tviz_widget_program_video_item, not a buy layout.
     */
    public static int getLayoutWidgetProgramBuyVideoItem(int colorType, long deltaWithServer){
        int layout;
        switch (colorType) {
            case WIDGET_TRANS:
                if (deltaWithServer == 0) {
                    layout = R.layout.tviz_widget_program_buy_video_item;
                } else {
                    layout = R.layout.tviz_widget_program_buy_video_item_region;
                }
                break;
            case WIDGET_WHITE:
                if (deltaWithServer == 0) {
                    layout = R.layout.tviz_widget_program_buy_video_item_whitewidget;
                } else {
                    layout = R.layout.tviz_widget_program_buy_video_item_region_whitewidget;
                }
                break;
            case WIDGET_DARK:
                if (deltaWithServer == 0) {
                    layout = R.layout.tviz_widget_program_buy_video_item_darkwidget;
                } else {
                    layout = R.layout.tviz_widget_program_buy_video_item_region_darkwidget;
                }
                break;
            default:
                layout = R.layout.tviz_widget_program_video_item;
                break;
        }
        return layout;
    }
	
	/**
	 * Alarm rows have no region variant, so the delta is not taken. Grouping default with
	 * WIDGET_TRANS makes unknown types share the transparent layout.
	 */
	public static int getLayoutWidgetAlarmItem(int colorType){
		int layout;
        switch (colorType) {
		case WIDGET_TRANS:
		default:
			layout = R.layout.tviz_widget_alarm_item;
			break;
		case WIDGET_WHITE:
			layout = R.layout.tviz_widget_alarm_item_whitewidget;
			break;
		case WIDGET_DARK:
			layout = R.layout.tviz_widget_alarm_item_darkwidget;
			break;
		}
        return layout;
	}
	
	/**
	 * Container layout for the whole widget, one per scheme.
	 */
	public static int getAppWidgetLayout(int colorType){
		int layout;
        switch (colorType) {
		case WIDGET_TRANS:
			layout = R.layout.tviz_appwidget;
			break;
		case WIDGET_WHITE:
			layout = R.layout.tviz_appwidget_white;
			break;
		case WIDGET_DARK:
			layout = R.layout.tviz_appwidget_dark;
			break;
		default:
			layout = R.layout.tviz_widget_alarm_item;
			break;
		}
        return layout;
	}
	
	/**
	 * Drawable for the selected tab; unknown types share the transparent drawable through the
	 * combined case.
	 */
	public static int getWidgetTabSelectedSelector(int colorType){
		int layout;
        switch (colorType) {
		case WIDGET_TRANS:
		default:
			layout = R.drawable.widget_tab_selected_selector;
			break;
		case WIDGET_WHITE:
			layout = R.drawable.widget_tab_selected_selector_whitewidget;
			break;
		case WIDGET_DARK:
			layout = R.drawable.widget_tab_selected_selector_darkwidget;
			break;
		}
        return layout;
	}
	
	/**
	 * Drawable for an unselected tab, using the same fallback grouping as the selected one.
	 */
	public static int getWidgetTabSelector(int colorType){
		int layout;
        switch (colorType) {
		case WIDGET_TRANS:
		default:
			layout = R.drawable.widget_tab_selector;
			break;
		case WIDGET_WHITE:
			layout = R.drawable.widget_tab_selector_whitewidget;
			break;
		case WIDGET_DARK:
			layout = R.drawable.widget_tab_selector_darkwidget;
			break;
		}
        return layout;
	}
	
	/**
	 * Unselected tab text colour. Transparent and white share black_30, and dark uses the same
	 * colour resource that getTabTextColorSelected returns for dark.
	 */
	public static int getTabTextColor(int colorType){
		int layout;
        switch (colorType) {
		case WIDGET_TRANS:
		case WIDGET_WHITE:
			layout = R.color.black_30;
			break;
		case WIDGET_DARK:
			layout = R.color.widget_tab_selected_color_darkwidget;
			break;
		default:
			layout = R.drawable.widget_tab_selector;
			break;
		}
        return layout;
	}
	
	/**
	 * Selected tab text colour: plain black for transparent and white, and the dark-widget colour
	 * for dark.
	 */
	public static int getTabTextColorSelected(int colorType){
		int layout;
        switch (colorType) {
		case WIDGET_TRANS:
		case WIDGET_WHITE:
			layout = R.color.black;
			break;
		case WIDGET_DARK:
			layout = R.color.widget_tab_selected_color_darkwidget;
			break;
		default:
			layout = R.drawable.widget_tab_selector;
			break;
		}
        return layout;
	}
	
	/**
	 * Picks which of the provider's two logo URLs to load. Only the dark scheme gets the white
	 * logo, and every other value, including unknown ones, gets the black logo.
	 */
	public static String getChannelLogo(int colorType, LogoProvider logoProvider){
    	String url;
        switch (colorType) {
		case WIDGET_TRANS:
			url = logoProvider.getLogoBlack(); // default == black
			break;
		case WIDGET_WHITE:
			url = logoProvider.getLogoBlack();
			break;
		case WIDGET_DARK:
			url = logoProvider.getLogoWhite();
			break;
		default:
			url = logoProvider.getLogoBlack();
			break;
		}
        return url;
	}
}
