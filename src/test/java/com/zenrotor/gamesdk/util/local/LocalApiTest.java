/*
 * Runs init, then checks two LocalApi behaviours. The first is prefAppendExtra, which keeps a
 * stored value and joins each new part with the given divider. The second is isFirstInitToday,
 * which is false right after init and true once the saved last-init time is moved to before
 * today's midnight.
 */
package com.zenrotor.gamesdk.util.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenrotor.gamesdk.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LocalApiTest {

    @Test
    public void appendsWithTheDividerAndTellsTheFirstInitOfTheDay() {
        Sdk.initAndWait();
        LocalApi localApi = LocalApi.getInstance();
        // The init just completed counts as today's, so this must be false.
        assertFalse(localApi.isFirstInitToday());
        // With nothing stored under roles yet, the value comes back alone and without a divider.
        assertEquals("a", localApi.prefAppendExtra("roles", "a", "|"));
        assertEquals("a|b", localApi.prefAppendExtra("roles", "b", "|"));

        // Milliseconds are left as they are, so this is up to 999 ms past midnight; the 1000 ms
        // taken off below still lands on the previous day, for example 00:00:00.400 becomes
        // 23:59:59.400.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // Written straight into LocalApi's preference file, so the next check reads a last init
        // time from yesterday.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zenrotor.huounion.sdk.pref", Context.MODE_PRIVATE)
                .edit().putLong("pref_last_init_time", midnight.getTimeInMillis() - 1000).commit();
        assertTrue(localApi.isFirstInitToday());
    }
}
