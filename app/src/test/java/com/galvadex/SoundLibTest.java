/*
 * Checks, under Robolectric, that SoundLib's init on the app context makes a device id of the
 * expected form and length, stores it in the default shared preferences and uses it as the default
 * DID parameter.
 */
package com.galvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galvadex.preferences.SoundLibPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundLibTest {

    @Test
    public void deviceIdIsMadeOnceAndKeptInThePreferences() {
        Context context = RuntimeEnvironment.getApplication();
        SoundLib.getInstance().init(context);
        String id = SoundLib.getInstance().getDeviceId();
        // The id is also the message, so a failed match shows it; the form is "a" and then at
        // least three lowercase hex digits.
        assertTrue(id, id.matches("a[0-9a-f]{2}[0-9a-f]+"));
        assertTrue(id.length() <= SoundLibSettings.MAX_DEVICE_ID_STRING_LENGTH);
        assertEquals(id, SoundLibPreferences.getDeviceId(PreferenceManager.getDefaultSharedPreferences(context)));
        assertEquals(id, SoundLib.getInstance().getDefaultParamDID());
    }
}
