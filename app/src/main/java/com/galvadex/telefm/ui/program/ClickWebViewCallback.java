/*
 * Actions a program page can trigger in its host: opening channels, broadcasts, premieres,
 * programs or URLs, setting alarms, sharing, favorites, premiere subscriptions, and a no-internet
 * signal. ProgramWebView hands its implementation to WebProgramInterface.
 */
package com.galvadex.telefm.ui.program;

import com.galvadex.telefm.pojo.alarm.AlarmWebObject;
import com.galvadex.telefm.pojo.alarm.ProgramsForAlarm;
import com.galvadex.telefm.ui.alarm.TimeSelectedCallback;
import com.galvadex.telefm.ui.alarm.TimeSelectedManyCallback;

public interface ClickWebViewCallback {
    void clickChannel(int channelId);

    void clickBroadcast(String time, String name, int channelId);

    void clickBannerGoToPremiere(int premiereId);

    void clickBannerGoToProgram(int programId);

    void clickBannerGoToURL(String url);

    void clickTutorialTablet();

    /**
     * The alarm methods take a callback through which the implementation reports back the time or
     * times chosen.
     */
    void clickAlarm(AlarmWebObject dto, TimeSelectedCallback timeSelectedCallback);

    void clickAllAlarms(ProgramsForAlarm dto, TimeSelectedManyCallback timeSelectedManyCallback);

    void clickShareOS(String text, String URL);

    void clickShareSocialNetwork(String text, String URL);

    void noInternet();

    void clickFavorite(boolean isAdd);

    void clickPremiereSubscribe(boolean isAdd);
}
