/*
 * Robolectric test of AdSettingsPreference against the "tviz" SharedPreferences under the key
 * "ad_settings". It steps through four states: nothing stored, settings stored just now, settings
 * stored 25 hours ago, and settings deleted. In each state it checks whether
 * AdSettings.needToUpdate() asks for a fresh fetch. Every read uses a new preference instance, so
 * the value comes from storage and not from the instance that wrote it.
 */
package com.galvadex.telefm.util.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.telefm.ad.AdSettings;
import com.galvadex.telefm.pojo.ad.AdEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdSettingsPreferenceTest {
    private static final String KEY = "ad_settings";

    @Test
    public void adSettingsAreFetchedWhenNoneAreStoredOrTheStoredOnesAreADayOld() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("tviz", Context.MODE_PRIVATE);

        AdSettingsPreference preference = new AdSettingsPreference(preferences, KEY);
        assertTrue(preference.isSet());
        // With nothing stored, get() still returns settings, and those ask to be updated.
        assertTrue(preference.get().needToUpdate());

        AdEntry entry = new AdEntry();
        entry.adv_type = "native";
        entry.adv_freq = 4;
        preference.set(new AdSettings(Collections.singletonList(entry), System.currentTimeMillis()));
        // The new instance must read back the same entry, type "native" with frequency 4, and
        // report the settings as current.
        AdSettings stored = new AdSettingsPreference(preferences, KEY).get();
        assertFalse(stored.needToUpdate());
        assertEquals("native", stored.adv.get(0).adv_type);
        assertEquals(Integer.valueOf(4), stored.adv.get(0).adv_freq);

        // 25 * 60 * 60 * 1000 = 90,000,000 ms, one hour more than a day. A timestamp that old must
        // make needToUpdate() true.
        preference.set(new AdSettings(stored.adv, System.currentTimeMillis() - 25 * 60 * 60 * 1000L));
        assertTrue(new AdSettingsPreference(preferences, KEY).get().needToUpdate());

        // After delete, isSet() is false, and a fresh read returns settings that ask for an
        // update, as in the empty start.
        preference.delete();
        assertFalse(preference.isSet());
        assertTrue(new AdSettingsPreference(preferences, KEY).get().needToUpdate());
    }
}
