/*
 * Reports screens and actions to Yandex Metrica under two event names, screen and event. Screens
 * are sent as a JSON string with a name field, and actions are sent as nested maps.
 */
package com.galvadex.telefm.model.analytic;

import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class YMHelper {
	public final static String EVENT_SCREEN = "screen";
	public final static String EVENT_EVENT = "event";
	
	public final static String PARAM_CATEGORY = "category";
	public final static String PARAM_ACTION = "action";
	public final static String PARAM_LABEL = "label";
	
	public static void sendScreen(Screen screen) {
		YandexMetrica.reportEvent(EVENT_SCREEN, "{\"name\":\"" + screen.getText() + "\"}");
	}
	
	/**
	 * The category and action values become map keys. For example, ("Card", "Tap", "X") gives
	 * {Card: {Tap: {label: X}}}.
	 */
	public static void sendAction(String category, String action, String label) {
		Map<String, Object> labelAttr = new HashMap<>();
		Map<String, Object> actionAttr = new HashMap<>();
		Map<String, Object> categoryAttr = new HashMap<>();
		labelAttr.put(PARAM_LABEL, label);
		actionAttr.put(action, labelAttr);
		categoryAttr.put(category, actionAttr);
		YandexMetrica.reportEvent(EVENT_EVENT, categoryAttr);
	}
	
	/**
	 * Without a label, the action becomes a value instead: ("Menu", "Open") gives {Menu: {action:
	 * Open}}.
	 */
	public static void sendAction(String category, String action) {
		Map<String, Object> actionAttr = new HashMap<>();
		Map<String, Object> categoryAttr = new HashMap<>();
		actionAttr.put(PARAM_ACTION, action);
		categoryAttr.put(category, actionAttr);
		YandexMetrica.reportEvent(EVENT_EVENT, categoryAttr);
	}
}
