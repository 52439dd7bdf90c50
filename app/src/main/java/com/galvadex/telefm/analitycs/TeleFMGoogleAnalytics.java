/*
 * Reports user and synchronization events to Google Analytics through a single lazily created
 * instance that holds one static Tracker. Callers get the instance with from(context) and then
 * call a send method. Most send methods set the tracker's screen name and then send an event with
 * a category, an action, a label and value 0. Because the screen name is tracker state, a send
 * that does not set it reuses whatever was set last. A static helper also checks a program id
 * against the receiver's current program.
 */
package com.galvadex.telefm.analitycs;

import android.content.Context;

import com.galvadex.telefm.R;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TeleFMGoogleAnalytics {

    private static TeleFMGoogleAnalytics mInstance;
    /**
     * Created once in the constructor and shared by all sends; a screen name set on it applies to
     * every later hit until it is replaced.
     */
    private static Tracker mTracker;
    private Context mContext;


    public static final String BUTTON_CLICK = "Нажатие на кнопку";
    public static final String ADD_TO_MY_CHANNEL = "Добавление программы в мой канал";
    public static final String SUBSCRIBE = "Подписка";
    public static final String SUBSCRIBE_TO_FUTURE_PROGRAMS = "Подписка на последующие программы";
    public static final String SELECT_FILTER = "Выбор фильтра";
    public static final String OPEN_SCREEN = "Открытие окна";
    public static final String CLOSE_SCREEN = "Закрытие окна";
    public static final String OPEN_TVIZ_PLAYER = "Запуск плеера";
    public static final String OPEN_EXTERNAL_LINK = "Открытие внешней ссылки";
    public static final String OPEN_EXTERNAL_LINK_TVIZ = "Открытие внешней ссылки TVIZ";
    public static final String SYNC_CHANNEL = "Синхронизация (канал)";
    public static final String SYNC_PROGRAM = "Синхронизация (передача)";
    public static final String SYNC_TIME = "Время синхронизации";
    public static final String OPEN_SECTION = "Открытие раздела";
    public static final String SEARCH_REQUEST = "Поисковый запрос";
    public static final String USER_AUTH = "Авторизация пользователя";
    public static final String USER_LOGOUT = "Выход пользователя";
    public static final String PROGRAM_CARD = "Просмотр карточки передачи";
    public static final String TVIZ_RECEIVED = "Получение твиза";


    /**
     * These are the private event categories: user actions go under USER_ACTION and
     * synchronization goes under SYNCHRONIZATION.
     */
    private static final String SYNCHRONIZATION = "Синхронизация";
    private static final String USER_ACTION = "Действия пользователя";

    private TeleFMGoogleAnalytics(Context context) {

        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
        // The tracking id comes from the ga_trackingId string resource of the given context.
        mTracker = googleAnalytics.newTracker(context.getResources().getString(R.string.ga_trackingId));
        mContext = context;
    }

    public static TeleFMGoogleAnalytics from(Context context) {
        // Only the first call builds the instance; later calls return it unchanged, so the context
        // they pass is not used.
        if (mInstance == null) {
            mInstance = new TeleFMGoogleAnalytics(context);

        }

        return mInstance;

    }

    public void sendUserAction(String action, String label, String screenName) {


        mTracker.setScreenName(screenName);

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(USER_ACTION)
                .setAction(action)
                .setLabel(label)
                .setValue(0)
                .build());

    }

    /**
     * Unlike the user-action methods, this sets no screen name, and the action is always
     * SYNC_CHANNEL whatever the label.
     */
    public void sendSyncAction(String label) {


        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(SYNCHRONIZATION)
                .setAction(SYNC_CHANNEL)
                .setLabel(label)
                .setValue(0)
                .build());

    }


    /**
     * Принимаем milliseconds
     */
    public void sendTimeOnProgramActivity(long timeOnProgram, String programName) {
        mTracker.setScreenName(PROGRAM_CARD);
        // Long division truncates the milliseconds to whole seconds, so 90500 ms gives a label
        // ending in 90.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(USER_ACTION)
                .setAction(CLOSE_SCREEN + " " + programName)
                .setLabel("Продолжительность просмотра телепрограммы (с): " + String.valueOf(timeOnProgram / 1000))
                .setValue(0)
                .build());
    }

    public void sendOpenScreen(String screenName) {

        // The screen name and the action are both OPEN_SECTION, so the opened screen is identified
        // only by the label.
        mTracker.setScreenName(OPEN_SECTION);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(USER_ACTION)
                .setAction(OPEN_SECTION)
                .setLabel(screenName)
                .setValue(0)
                .build());
    }

    public void sendPackshotClicked(String screenName) {



    }

    public void sendLiveTranslation(String channelName) {


    }

    public void sendOpenChannelProgram(String channelName) {
        mTracker.setScreenName("Телепрограмма для канала");

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(USER_ACTION)
                .setAction(OPEN_SCREEN)
                .setLabel("Телепрограмма для канала " + channelName)
                .setValue(0)
                .build());
    }

    public void sendProgramInterval(int intervalId) {
        String interval = "";
        // Id 0 gives the label "Сейчас" and 1 gives "Ближайшие"; any other value, such as 2 or -1,
        // falls to "Скоро".
        switch (intervalId) {

            case 0:
                interval = "Сейчас";
                break;
            case 1:
                interval = "Ближайшие";
                break;
            default:
                interval = "Скоро";
                break;
        }
        mTracker.setScreenName("Популярные");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(USER_ACTION)
                .setAction(SELECT_FILTER)
                .setLabel(interval)
                .setValue(0)
                .build());
    }

    public void sendSearchRequest(String filter) {
        mTracker.setScreenName("Поиск");

        // The raw filter text becomes the event label.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(USER_ACTION)
                .setAction(SEARCH_REQUEST)
                .setLabel(filter)
                .setValue(0)
                .build());
    }

    public static Long isProgramSynchronized(int originalId) {

        // Boxes the id as a Long only when it equals the receiver's current program id and returns
        // null otherwise; for example, 42 yields 42L only while getCurrentProgramId() returns 42.
        return originalId == TeleFMReceiver.getCurrentProgramId() ? Long.valueOf(originalId) : null;

    }
}
