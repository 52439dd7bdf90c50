/*
 * Parses a server-time JSON answer with Gson and checks that the text time is kept as given, while
 * the timestamp and the zone offset, sent in seconds, are read as milliseconds: 10800 s becomes
 * three hours in ms.
 */
package com.galvadex.telefm.pojo.dictionaries;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeTest {

    @Test
    public void theServersClockAndZoneComeInUnixSecondsAndAreReadAsMilliseconds() {
        ServerTime time = new Gson().fromJson(
                "{\"now\": \"2024-05-01 12:00:00\", \"timestamp\": 1714554000, \"timeZone\": 10800}",
                ServerTime.class);

        assertEquals("2024-05-01 12:00:00", time.getNow());
        assertEquals(1714554000000L, time.getTimestamp());
        assertEquals(3 * 60 * 60 * 1000L, time.timeZone);
    }
}
