/*
 * Turns app events into analytics events sent through FlurryAgent.logEvent, each with a
 * string-to-string parameter map. Every public method builds a fresh HashMap, fills in its own
 * keys, then merges the three social authorization flags from status() before logging, so every
 * event carries those flags. User actions and screen openings share the user_action and
 * open_screen event names and are told apart by their "User Action" or "Opened Screen" value.
 * Timing, search, packshot and tviz events use their own event names. The object holds only a
 * Context and can be made per call with from().
 */
package com.galvadex.telefm.analitycs;

import android.content.Context;

import com.galvadex.telefm.database.UserDBManager;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryAnalytics {

    /**
     * Event name shared by sendAction, sendLiveTranslation, sendUsefulLinksClick and
     * sendFunctionalButtonClick; the Action text under "User Action" tells them apart.
     */
    private static final String USER_ACTION = "user_action";
    private static final String OPEN_SCREEN = "open_screen";

    /**
     * Kept only so status() can pass it to UserDBManager on every event.
     */
    private Context mContext;

    private FlurryAnalytics(Context context) {

        mContext = context;
    }

    /**
     * @param context use to read the user's authorization status
     */
    public static FlurryAnalytics from(Context context) {
        // A new instance on each call, holding nothing but the given Context.
        return new FlurryAnalytics(context);
    }

    /**
     * флаги авторизации на соцсетях
     *
     * @return Map со значениями isFacebookAuthorized, isVkontakteAuthorized, isTwitterAuthorized
     */
    private Map<String, String> status() {
        // Each flag comes from its own getUserStatus call and is stored as the text of a boolean,
        // "true" or "false".
        Map<String, String> result = new HashMap<>();
        result.put("isFacebookAuthorized", String.valueOf(UserDBManager.getUserStatus(mContext).isFbAuthorized()));
        result.put("isVkontakteAuthorized", String.valueOf(UserDBManager.getUserStatus(mContext).isVkAuthorized()));
        result.put("isTwitterAuthorized", String.valueOf(UserDBManager.getUserStatus(mContext).isTwAuthorized()));

        return result;
    }

    /**
     * отправка информации о действиях на экране
     */
    public void sendAction(Action action, String programTitle, String channelTitle) {

        Map<String, String> params = new HashMap<>();

        params.put("User Action", action.getText());
        params.put("Program Title", programTitle);
        params.put("Channel Title", channelTitle);
        // Merged last, so the status keys would replace any same-named key put above; none of the
        // keys here collide.
        params.putAll(status());

        FlurryAgent.logEvent(USER_ACTION, params);
    }

    /**
     * время, проведённое на экране карточки
     */
    public void sendTimeOnProgramActivity(long time) {

        Map<String, String> params = new HashMap<>();
        // The long is written as decimal text, so 4500 becomes "4500"; the unit is whatever the
        // caller passes.
        params.put("Time", String.valueOf(time));
        params.putAll(status());

        FlurryAgent.logEvent("time_on_program_card", params);

    }

    /**
     * отправка информации о просмотренном экране
     */
    public void sendOpenScreen(String programTitle, String channelTitle, Screen screen) {

        Map<String, String> params = new HashMap<>();

        params.put("Opened Screen", screen.getText());
        params.put("Program Title", programTitle);
        params.put("Channel Title", channelTitle);
        params.putAll(status());

        FlurryAgent.logEvent(OPEN_SCREEN, params);
    }

    /**
     * открытие экрана не связаного с программой
     */
    public void sendOpenScreen(Screen screen) {

        Map<String, String> params = new HashMap<>();

        params.put("Opened Screen", screen.getText());
        params.putAll(status());

        FlurryAgent.logEvent(OPEN_SCREEN, params);
    }


    /**
     * событие просмотра канала
     */
    public void sendOpenChannelProgram(int channelId) {

        Map<String, String> params = new HashMap<>();

        // Logged under open_screen with the concrete_channel screen text, so it groups with
        // sendOpenScreen events but carries "Channel Id" instead of titles.
        params.put("Opened Screen", Screen.concrete_channel.getText());
        params.put("Channel Id", String.valueOf(channelId));
        params.putAll(status());

        FlurryAgent.logEvent(OPEN_SCREEN, params);
    }


    /**
     * время перехода из карточки
     *
     * @param time interval
     */
    public void sendProgramInterval(int time) {
        Map<String, String> params = new HashMap<>();

        params.put("Interval", String.valueOf(time));
        params.putAll(status());

        FlurryAgent.logEvent("program_interval", params);
    }


    /**
     * фраза, введённая в поиск
     */
    public void sendSearchRequest(String phrase) {

        Map<String, String> params = new HashMap<>();

        params.put("Search Request", phrase);
        params.putAll(status());

        FlurryAgent.logEvent("search_request", params);
    }

    /**
     * send on click to packshots
     */
    public void sendPackshotClicked(String url) {
        Map<String, String> params = new HashMap<>();

        params.put("Packshot URL", url);
        params.putAll(status());
        FlurryAgent.logEvent("packshot_clicked", params);
    }

    /**
     * send on tviz opened
     */
    public void sendTvizOpened(String url) {
        Map<String, String> params = new HashMap<>();

        params.put("tviz URL", url);
        params.putAll(status());
        FlurryAgent.logEvent("tviz_opened", params);
    }


    /**
     * send on click to live translation button
     */
    public void sendLiveTranslation(String url) {
        Map<String, String> params = new HashMap<>();

        // Same event name as sendAction, with the live_translation action text fixed and a URL in
        // place of program and channel titles.
        params.put("User Action", Action.live_translation.getText());
        params.put("Live Translation URL", url);
        params.putAll(status());

        FlurryAgent.logEvent(USER_ACTION, params);
    }

    /**
     * send on click to useful links
     */
    public void sendUsefulLinksClick(String url) {


        Map<String, String> params = new HashMap<>();

        params.put("User Action", Action.useful_link.getText());
        params.put("Link URL", url);
        params.putAll(status());

        FlurryAgent.logEvent(USER_ACTION, params);
    }

    /**
     * send on open kaleidoscope
     */
    public void sendKaleidoscope(String url) {


        Map<String, String> params = new HashMap<>();

        // Reported as a screen opening, not a user action, even though it carries a "Link URL" as
        // sendUsefulLinksClick does.
        params.put("Opened Screen", Screen.kaleidoscope.getText());
        params.put("Link URL", url);
        params.putAll(status());

        FlurryAgent.logEvent(OPEN_SCREEN, params);
    }

    /**
     * функциональная кнопка
     */
    public void sendFunctionalButtonClick() {

        Map<String, String> params = new HashMap<>();

        params.put("User Action", Action.functional_button.getText());
        params.putAll(status());

        FlurryAgent.logEvent(USER_ACTION, params);
    }


}
