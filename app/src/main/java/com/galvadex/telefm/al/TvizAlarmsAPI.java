/*
 * Sends a signed-in user's alarm (reminder) requests to a remote favourites service via AQuery:
 * adding, deleting and listing alarms for a series, a single programme or a single card. The add
 * and delete requests carry the id that matches the chosen type, and their JSON replies are parsed
 * into AlarmsIds by GsonTransformer. After a successful reply, add and delete write a history
 * event and call AlarmsController.sendAlarmBroadcast so other components can react. Every request
 * runs asynchronously, and failures are only logged, except in getUserAlarmList, which reports
 * through the caller's ResponceCallback.
 */
package com.galvadex.telefm.al;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.GsonTransformer;
import com.galvadex.telefm.api.NotLoggedException;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityDataV2;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityTypeV2;
import com.galvadex.telefm.profile.HistoryStructure;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;

public class TvizAlarmsAPI implements AlarmsAPI {
    /**
     * Issues every request, and its context is reused in the callbacks to send the alarm
     * broadcasts.
     */
    private AQuery aq;
    /**
     * Read only in the constructor, so it stays empty if the user signs in after this object is
     * built.
     */
    private String userToken;

    public TvizAlarmsAPI(Context context) {
        // getSignedUser is called twice; when it returns null the token becomes "", which
        // getUserAlarmList later rejects.
        userToken = TeleFMApplication.socialController.getSignedUser() == null ? "" : TeleFMApplication.socialController.getSignedUser().getToken();
        aq = new AQuery(context);
    }

    @Override
    public void addAlarm(final PostableStructure object, final int type) {
//        Постановка на напоминание сериала (без привязки к eid)

//        Постановка на напоминание передачи (без привязки к eid)

//        Постановка на напоминание определенной карточки (соответственно eid)

        String url;
        // Here the token travels in the query string, while the ids go in the request parameters
        // below.
        url = "https://alarms.example/auth/api/favourites/?token=" + userToken;

        Map<String, Object> params = new HashMap<>();
        // Exactly one id key is sent per type, e.g. TYPE_ONE sends only "pid"; any other type
        // value leaves only device_id in the map.
        switch (type) {
            case AlarmsController.TYPE_ALL:
                params.put("ppid", object.getPostProgramParentId());
                break;
            case AlarmsController.TYPE_ONE:
                params.put("pid", object.getPostProgramId());
                break;
            case AlarmsController.TYPE_CARD:
                params.put("eid", object.getPostEid());
                break;
        }

        params.put("device_id", SoundLib.getInstance().getDeviceId());

        // Because a parameter map is passed, AQuery sends these as a POST, and GsonTransformer
        // turns the reply into AlarmsIds.
        aq.transformer(new GsonTransformer()).ajax(url, params, AlarmsIds.class, new AjaxCallback<AlarmsIds>() {
            @Override
            public void callback(String url, AlarmsIds json, AjaxStatus status) {
                // A null result means the request or the parsing failed; the caller gets no notice
                // beyond this log line.
                if (json == null) {
                    Log.e("Error Adding One Alarm", status.getMessage());
                } else {
                    // The history entry always stores the programme id, even when the alarm was
                    // keyed by parent id or eid.
                    TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.ADD_ALARM,
                                    object.getPostProgramId())
                    );
                    GA.sendAction("\u041a\u0430\u0440\u0442\u043e\u0447\u043a\u0430 \u043f\u0435\u0440\u0435\u0434\u0430\u0447\u0438",
                            object.getPostTitle(),
                            "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0430 \u0431\u0443\u0434\u0438\u043b\u044c\u043d\u0438\u043a\u0430",
                            type);

                    LoyalityManager.logEventV2(
                            new LoyalityDataV2(LoyalityTypeV2.ProgramAlarm, LoyalityScreens.TvizApp)
                                    .setProgram(object));

                    // Passes the server's returned id set so listeners can refresh their alarm
                    // state.
                    AlarmsController.sendAlarmBroadcast(aq.getContext(), json);

                    Log.d("ALARM SERVER ADD ", new Gson().toJson(json));

                }
            }
        });
    }

    @Override
    public void deleteAlarm(final PostableStructure object, final int type) {
        /*
        Удаление постановки на напоминание сериала
        Удаление постановки на напоминание передачи
        Удаление постановки на напоминание карточки
         */
        String url = null;
        // The type picks the URL path and puts the id in it, e.g. TYPE_CARD with eid 42 yields
        // ".../favourites/card/42/delete".
        switch (type) {
            case AlarmsController.TYPE_ALL:
                url = "https://alarms.example/auth/api/favourites/" + object.getPostProgramParentId() + "/delete";
                break;
            case AlarmsController.TYPE_ONE:
                url = "https://alarms.example/auth/api/favourites/pid/" + object.getPostProgramId() + "/delete";
                break;
            case AlarmsController.TYPE_CARD:
                url = "https://alarms.example/auth/api/favourites/card/" + object.getPostEid() + "/delete";
                break;
        }

        // Unlike addAlarm, the token goes in the request parameters here, not in the URL.
        Map<String, Object> map = new HashMap<>();
        map.put("token", userToken);
        map.put("device_id", SoundLib.getInstance().getDeviceId());

        aq.transformer(new GsonTransformer()).ajax(url, map, AlarmsIds.class, new AjaxCallback<AlarmsIds>() {
            @Override
            public void callback(String url, AlarmsIds json, AjaxStatus status) {
                if (json == null) {
                    Log.e("Error Adding One Alarm", status.getMessage());
                } else {

                    // Records the deletion under the programme id, as addAlarm does for additions.
                    TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.DELETE_ALARM,
                                    object.getPostProgramId())
                    );

                    AlarmsController.sendAlarmBroadcast(aq.getContext(), json);

                    Log.d("ALARM SERVER DELETE", new Gson().toJson(json));
                }
            }
        });
    }

    @Override
    public void getAlarmsIds() {
        // A GET with everything in the query string, including the selected city index from
        // preferences.
        String url = "https://alarms.example/auth/api/favourites/?token=" + userToken + "&city_id="
                + String.valueOf(TeleFMPreferences.getSelectedCityIndex()) + "&device_id=" + SoundLib.getInstance().getDeviceId();
        // No transformer is set, so the raw response text is broadcast unparsed.
        aq.ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (json == null) {
                    Log.e("Error Getting Alarm", status.getMessage());
                } else {
                    AlarmsController.sendAlarmBroadcast(aq.getContext(), json);
                }
            }
        });
    }


    @Override
    public void getUserAlarmList(int idUser, final ResponceCallback callback) {
        // Precondition: the method throws NotLoggedException at once, before any request, when no
        // token was captured at construction.
        if (TextUtils.isEmpty(userToken)) {
            throw new NotLoggedException("You are not signed for getAlarms from server");
        }

//        Получение списка постановок на напоминание
        String url = "https://alarms.example/auth/api/favourites/" + idUser + "?token=" + userToken;
        aq.ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if (json == null) {
                    Log.e("Error Getting Alarm", status.getMessage());
                    // The AQuery status is converted into a RequestError so the caller gets the
                    // failure details.
                    callback.onError(RequestError.build(status));
                } else {
                    // The caller receives the raw JSON string and must parse it itself.
                    callback.onSuccess(json);
                }
            }
        });
    }

}
