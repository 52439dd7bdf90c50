package com.galvadex.telefm;

import com.galvadex.SoundLib;
import com.galvadex.telefm.alarm.NotificationAlarmManager;
import com.galvadex.telefm.api.FavoritesController;
import com.galvadex.telefm.api.SocialController;
import com.galvadex.telefm.api.SubscribeController;
import com.galvadex.telefm.api.TeleProgramController;
import com.galvadex.telefm.api.chat.ChatController;
import com.galvadex.telefm.api.telefm_server.TeleFMController;
import com.galvadex.telefm.audiosync.AudioSyncHelper;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.profile.ProfileController;
import com.galvadex.telefm.social.SocialHelper;

import java.util.HashMap;

/**
 * The application once the older generations are in: the main generation's TvizApp with the static
 * controllers the older screens use (the signed-in user and its social networks, the profile,
 * favourites, reminders, the v1 audio sync, chat, feedback, the program settings and
 * subscriptions), and the start of the older generations' core classes.
 */
public class TeleFMApplication extends TvizApp {

    public static SocialController socialController;
    public static ProfileController profileController;
    public static FavoritesController favoritesController;
    public static NotificationAlarmManager notificationAlarmManager;
    /**
     * The older generation's sync listener hub (the main one is TvizApp.audioSyncHelper); both hear
     * the recognition service's results.
     */
    public static AudioSyncHelper audioSyncHelper;
    public static ChatController chatController;
    public static TeleFMController teleFMController;
    public static TeleProgramController programController;
    public static SubscribeController subscribeController;

    /**
     * The user's answer to each prognoz (by tviz id) for this run of the app.
     */
    private final HashMap<String, String> prognozChoices = new HashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();

        SocialHelper.initialize(this);
        socialController = new SocialController(this);
        profileController = new ProfileController(this);
        favoritesController = new FavoritesController(this);
        notificationAlarmManager = new NotificationAlarmManager(this);
        audioSyncHelper = new AudioSyncHelper(this);
        chatController = new ChatController(this);
        teleFMController = new TeleFMController(this);
        programController = TeleProgramController.instance(this);
        subscribeController = new SubscribeController(this);

        LoyalityManager.init(this, socialController.getSignedUser() != null ? socialController.getSignedUser().getToken() : null);

        TeleFMPreferences.updateSharedPreferences(this);
        TeleFMLogDB.init(this);
        TeleFMLogDB.openDB();
        com.galvadex.telefm.receiver.TeleFMReceiver.initReceiver(this);
    }

    /**
     * Starts the first generation's core classes (its receiver, databases, image cache and screen
     * state holder) for the screens and the widget service of that generation; each starts once.
     */
    public void initializeTeleFMCoreClasses() {
        TeleFMPreferences.updateSharedPreferences(this);
        TeleFMLogDB.init(this);
        TeleFMLogDB.openDB();
        TeleFMChannelDB.init(this);
        TeleFMChannelDB.openDB();
        TeleFMStateHolder.init();
        ImageLoader.init(this);
        ImageLoader.openDB();
        TeleFMReceiver.initReceiver(this, SoundLib.getInstance().getDeviceId());
    }

    /**
     * The answer the user gave to the prognoz of this tviz, or null.
     */
    public String getPrognozChoice(String tvizId) {
        return prognozChoices.get(tvizId);
    }

    public void addPrognozChoice(String tvizId, String choice) {
        prognozChoices.put(tvizId, choice);
    }
}
