/*
 * Robolectric test of TimeFilterPreference against the "tviz" SharedPreferences under the key
 * "time_filter_data". With nothing stored, get() must return TimeFilter.TYPES_COUNT ranges,
 * indexed by the TimeFilter constants, with morning labelled from resources and running 5 to 12,
 * and evening running 18 to 24. A changed range must survive into a fresh instance. Deleting the
 * value, or storing an empty string, must bring back the default evening start of 18.
 */
package com.galvadex.telefm.util.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.filter.TimeFilter;
import com.galvadex.telefm.pojo.filter.TimeFilterRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeFilterPreferenceTest {
    private static final String KEY = "time_filter_data";

    @Test
    public void theScheduleTimeFilterStartsFromTheDefaultRangesKeepsAChangeAndForgetsItOnDelete() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences("tviz", Context.MODE_PRIVATE);

        TimeFilterPreference preference = new TimeFilterPreference(preferences, KEY, context);
        List<TimeFilterRange> ranges = preference.get();
        assertEquals(TimeFilter.TYPES_COUNT, ranges.size());
        assertEquals(context.getString(R.string.time_filter_morning), ranges.get(TimeFilter.MORNING).label);
        assertEquals(5, ranges.get(TimeFilter.MORNING).startTime);
        assertEquals(12, ranges.get(TimeFilter.MORNING).stopTime);
        assertEquals(24, ranges.get(TimeFilter.EVENING).stopTime);

        // The list from get() is changed in place and written back whole. A new instance must read
        // the evening start of 20 from storage.
        ranges.get(TimeFilter.EVENING).startTime = 20;
        preference.set(ranges);
        assertEquals(20, new TimeFilterPreference(preferences, KEY, context).get().get(TimeFilter.EVENING).startTime);

        preference.delete();
        assertFalse(preference.isSet());
        assertEquals(18, new TimeFilterPreference(preferences, KEY, context).get().get(TimeFilter.EVENING).startTime);

        // commit() writes the empty string at once, before the read. Empty stored text must read
        // as the defaults, evening start 18, as if no value were stored.
        preferences.edit().putString(KEY, "").commit();
        assertEquals(18, new TimeFilterPreference(preferences, KEY, context).get().get(TimeFilter.EVENING).startTime);
    }
}
