/*
 * Keeps the paid-channel account state. The customer id, auth key and tariff list are stored in
 * one private preferences file, and the tariffs are also cached in a static field. Reads and
 * writes of that file run under one shared lock, so a save and a read cannot interleave. A session
 * flag is set when an auth key is saved and cleared by deleteLogginSession. The IS_TEST switch
 * picks the fixed client id and API keys.
 */
package com.galvadex.telefm.paidchannels;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Microimpuls {

    /**
     * A compile-time switch between the TestCredits and ReleaseCredits values; while it is false,
     * every credential getter returns the release value.
     */
    public static final boolean IS_TEST = false;

    private static final String MICROIMPULS_AUTH_KEY = "microimpuls_auth_key";
    private static final String MICROIMPULS_CUSTOMER_ID_KEY = "microimpuls_customer_id_key";
    private static final String MICROIMPULS_BALANCE_KEY = "microimpuls_balance";
    private static final String MICROIMPULS_TARIFFS_KEY = "microimpuls_tariffs";

    /**
     * Guards the preferences file and the tariff cache.
     */
    private static Object lock = new Object();
    /**
     * Lives only in memory, so it is false again after a process restart, even when an auth key is
     * stored.
     */
    private static boolean isLogginedInThisSession = false;
    /**
     * Null until saveTariffs or getTariffs(Context) fills it, and null again after clearTariffs.
     */
    private static List<MITariff> current_tariffs;

    private static final class TestCredits {
        public static final int CLIENT_ID = 89;
        public static final String API_KEY = "TEST_API_KEY_PLACEHOLDER";
        public static final String BILLING_API_KEY = "TEST_BILLING_API_KEY_PLACEHOLDER";
    }

    private static final class ReleaseCredits {
        public static final int CLIENT_ID = 97;
        public static final String API_KEY = "API_KEY_PLACEHOLDER";
        public static final String BILLING_API_KEY = "BILLING_API_KEY_PLACEHOLDER";
    }

    public static int getClientId() {
        return IS_TEST ? TestCredits.CLIENT_ID : ReleaseCredits.CLIENT_ID;
    }

    public static String getApiKey() {
        return IS_TEST ? TestCredits.API_KEY : ReleaseCredits.API_KEY;
    }

    public static String getBillingApiKey() {
        return IS_TEST ? TestCredits.BILLING_API_KEY : ReleaseCredits.BILLING_API_KEY;
    }

    /**
     * Tests whether the key is present, not its value, so a saved -1 still counts as set.
     */
    static public boolean isCustomerSet(Context context) {
        synchronized (lock) {
            SharedPreferences sp = context.getSharedPreferences("tviz_microimpuls_storage", Context.MODE_PRIVATE);
            return sp.contains(MICROIMPULS_CUSTOMER_ID_KEY);
        }

    }

    static public long getCustomerId(Context context) {
        synchronized (lock) {
            SharedPreferences sp = context.getSharedPreferences("tviz_microimpuls_storage", Context.MODE_PRIVATE);
            // Returns -1 when no customer id has been saved.
            return sp.getLong(MICROIMPULS_CUSTOMER_ID_KEY, -1);
        }
    }

    static public void saveCustomerId(Context context, long customerId) {
        synchronized (lock) {
            SharedPreferences sp = context.getSharedPreferences("tviz_microimpuls_storage", Context.MODE_PRIVATE);

            // commit writes synchronously, and its success result is ignored.
            sp
                    .edit()
                    .putLong(MICROIMPULS_CUSTOMER_ID_KEY, customerId)
                    .commit();
        }
    }

    static public String getAuthKey(Context context) {
        synchronized (lock) {
            SharedPreferences sp = context.getSharedPreferences("tviz_microimpuls_storage", Context.MODE_PRIVATE);
            // Returns an empty string when no auth key has been saved.
            return sp.getString(MICROIMPULS_AUTH_KEY, "");
        }
    }

    static public void saveAuthKey(Context context, String authKey) {
        synchronized (lock) {
            // The flag is set before the write, even if the commit then fails.
            isLogginedInThisSession = true;
            SharedPreferences sp = context.getSharedPreferences("tviz_microimpuls_storage", Context.MODE_PRIVATE);

            sp
                    .edit()
                    .putString(MICROIMPULS_AUTH_KEY, authKey)
                    .commit();
        }
    }

    public static boolean getLogginedInThisSession() {
        return isLogginedInThisSession;
    }

    public static void deleteLogginSession() {
        // Clears only the flag; the stored auth key stays.
        isLogginedInThisSession = false;
    }

    /**
     * Returns only the cache and never reads the file, so it can be null while tariffs are stored.
     */
    static public List<MITariff> getTariffs() {
        return current_tariffs;
    }

    @Deprecated
    static public List<MITariff> getTariffs(Context context) {
        synchronized (lock) {
            // A filled cache wins over the stored JSON, so the file is parsed at most once until
            // clearTariffs runs.
            if (current_tariffs != null) return current_tariffs;

            SharedPreferences sp = context.getSharedPreferences("tviz_microimpuls_storage", Context.MODE_PRIVATE);
            String tariffInString = sp.getString(MICROIMPULS_TARIFFS_KEY, null);
            // Missing or empty JSON returns null and leaves the cache null.
            if (tariffInString == null || tariffInString.isEmpty())
                return null;

            // The anonymous TypeToken keeps the element type, so Gson builds MITariff objects
            // rather than generic maps.
            Type type = new TypeToken<ArrayList<MITariff>>() {
            }.getType();
            Gson gson = new Gson();
            List<MITariff> tariffs = gson.fromJson(tariffInString, type);
            current_tariffs = tariffs;
            return tariffs;
        }
    }

    /**
     * The first stored tariff, or null while none is stored.
     */
    static public MITariff getTariff(Context context) {
        // Reads through getTariffs(Context), so the first call may parse the stored JSON.
        List<MITariff> tariffs = getTariffs(context);
        return tariffs == null || tariffs.isEmpty() ? null : tariffs.get(0);
    }

    static public void saveTariffs(Context context, List<MITariff> tariffs) {
        synchronized (lock) {

            // The cache is updated before the write, so it holds the new list even if the commit
            // fails.
            current_tariffs = tariffs;

            SharedPreferences sp = context.getSharedPreferences("tviz_microimpuls_storage", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String tariffInString = gson.toJson(tariffs);

            sp
                    .edit()
                    .putString(MICROIMPULS_TARIFFS_KEY, tariffInString)
                    .commit();
        }
    }

    static public void clearTariffs(Context context) {
        synchronized (lock) {

            // The cache and the stored copy are both cleared, so either getTariffs variant then
            // returns null.
            current_tariffs = null;

            SharedPreferences sp = context.getSharedPreferences("tviz_microimpuls_storage", Context.MODE_PRIVATE);

            sp
                    .edit()
                    .remove(MICROIMPULS_TARIFFS_KEY)
                    .commit();
        }
    }

    static public String getKey() {
        return "KEY_PLACEHOLDER";
    }

    static public String getDateKey() {
        return "DATE_KEY_PLACEHOLDER";
    }
}
