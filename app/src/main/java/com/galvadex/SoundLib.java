/*
 * Provides one process-wide library object that holds the application context, the preference
 * wrapper, a random generator, a cached device id and in-memory default request parameters. init
 * must be called with the application context before any method that uses the context or
 * preferences. getDeviceId builds the id from ANDROID_ID or a random UUID, MD5-hashes it to hex,
 * adds an SDK-level prefix and trims it. It then saves the id in the default shared preferences,
 * so later calls and later runs reuse it. Toast helpers show short messages through either a given
 * context or the stored one.
 */
package com.galvadex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvadex.preferences.SoundLibPreferences;

import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

public class SoundLib
{
    static public final String PACKAGE_NAME = "com.galvadex";
    static public final String TAG = SoundLib.class.getSimpleName();
    static public final String INTENT_ACTION_LOGIN_CANCELLED = PACKAGE_NAME + ".intent.action.LOGIN_CANCELLED";
    static public final String INTENT_ACTION_LOGGED_IN = PACKAGE_NAME + ".intent.action.LOGGED_IN";


    /**
     * This class is loaded only on the first getInstance call, so the single instance is created
     * lazily and only once, guarded by JVM class initialization.
     */
    private static class SoundLibHolder
    {
        private static final SoundLib instance = new SoundLib();
    }

    public static SoundLib getInstance()
    {
        return SoundLibHolder.instance;
    }

public static void initStatic(String packageName){
}


    private final Random mRandom = new Random(System.nanoTime());

    private Context mApplicationContext;
    private SoundLibPreferences mPreferences;
    private String mApplicationName;
    private String mApplicationPackageName;
    /**
     * This stays null until getDeviceId first runs; after that, getDeviceId returns it without
     * reading preferences.
     */
    private String mDeviceId = null;
    private String defaultParamBuild = null;
    private String defaultParamFrom = null;
    private String defaultParamGAID = null;

    private SoundLib(){
    }


    /**
     * mApplicationName is fixed to PACKAGE_NAME while the package name comes from the context, so
     * the two values can differ.
     */
    public void init(Context applicationContext)
    {
        mApplicationContext = applicationContext;
        mPreferences = new SoundLibPreferences();
        mPreferences.init(mApplicationContext);
        mApplicationName = PACKAGE_NAME;
        mApplicationPackageName = mApplicationContext.getPackageName();
    }

    public String getApplicationPackageName()
    {
        return mApplicationPackageName;
    }

    public String getApplicationName()
    {
        return mApplicationName;
    }

    public Context getApplicationContext()
    {
        return mApplicationContext;
    }

    public long getNextLongRandom()
    {
        return mRandom.nextLong();
    }

    /**
     * The random UUID fallback is not stored here; only the hashed id that getDeviceId saves keeps
     * it stable across calls.
     */
    private String getDeviceStringId() {
        String id = Settings.Secure.getString(mApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Use random UUID instead
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }

        return id;
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first, because the do-while runs
     * twice per byte. For byte 0xAB (-85), (-85 >>> 4) & 0x0F = 10 gives 'a', then -85 & 0x0F = 11
     * gives 'b'. Null or empty input returns null.
     */
    private static final String convertToHex(byte[] data) {
        if (data == null || data.length == 0)
            return null;

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }

        return buf.toString();
    }


    public String getDeviceId()
    {
        if (mDeviceId != null) {
            return mDeviceId;
        }
      SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

        String id = SoundLibPreferences.getDeviceId(preferences);
        // Generate id if empty
        if (TextUtils.isEmpty(id)) {
            String sid = getDeviceStringId();

            // Make md5 hash
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(sid.getBytes("iso-8859-1"));

                id = convertToHex(md.digest());
            } catch (Exception e) {
                // If hashing fails, the raw ANDROID_ID or UUID is used, so the trim below may
                // shorten it.
                id = sid;
            }

            // Add small string prefix
            id = String.format("a%02x", Build.VERSION.SDK_INT) + id;

            // Trim for MAX_DEVICE_ID_STRING_LENGTH
            if (id.length() > SoundLibSettings.MAX_DEVICE_ID_STRING_LENGTH) {
                id = id.substring(0, SoundLibSettings.MAX_DEVICE_ID_STRING_LENGTH);
            }

            SoundLibPreferences.setDeviceId(preferences, id);
            mDeviceId = id;
        } else {
            mDeviceId = id;
        }

        return id;

    }

    public SoundLibPreferences getPreferences()
    {
        return mPreferences;
    }

    public static void showToast(Context context, int stringId)
    {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int stringId)
    {
        Toast.makeText(mApplicationContext, stringId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(CharSequence message)
    {
        Toast.makeText(mApplicationContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * These values live only in memory and are null until set; the device id parameter comes from
     * getDeviceId instead.
     */
    public void setDefaultParamBuild(String build){ this.defaultParamBuild = build;}
    public void setDefaultParamFrom(String from){ this.defaultParamFrom = from;}
    public void setDefaultParamGAID(String gaid){ this.defaultParamGAID = gaid;}

    public String getDefaultParamBuild(){ return defaultParamBuild;}
    public String getDefaultParamFrom(){ return defaultParamFrom;}
    public String getDefaultParamDID(){ return getDeviceId();}
    public String getDefaultParamGAID(){ return defaultParamGAID;}
}
