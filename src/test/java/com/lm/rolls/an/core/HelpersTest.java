/*
 * Covers small static helpers on their own. The tests check typed preference reads and writes,
 * splitting a number of seconds into hours, minutes and seconds, formatting millisecond durations,
 * and calendar-day checks. The last test covers the click debounce, which keeps the last accepted
 * click in a static field on AppEnv.
 */
package com.lm.rolls.an.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppEnv;
import app.util.DateUtils;
import app.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void prefsReturnTheStoredValueTypedLikeTheDefault() {
        // The type of the default picks the type returned: an int default gives back the stored
        // int, and before any write the default itself comes back.
        assertEquals(0, PrefUtils.get("shoot_photo_count", 0));
        PrefUtils.put("shoot_photo_count", 7);
        PrefUtils.put("expire_time", 1234567890123L);
        PrefUtils.put("is_pro", true);
        PrefUtils.putString("user_id", "u1");

        assertEquals(7, PrefUtils.get("shoot_photo_count", 0));
        assertEquals(7, PrefUtils.getInt("shoot_photo_count"));
        assertEquals(1234567890123L, PrefUtils.getLong("expire_time"));
        assertTrue(PrefUtils.getBoolean("is_pro", false));
        assertEquals("u1", PrefUtils.getString("user_id", ""));
        // A long key that was never written reads as 0.
        assertEquals(0L, PrefUtils.getLong("never_written"));
    }

    @Test
    public void countdownSplitsIntoHoursMinutesSeconds() {
        // 3725 seconds is 3600 + 120 + 5, so 1 hour, 2 minutes and 5 seconds; 3599 stays under an
        // hour, giving 0 hours and 59 minutes.
        assertEquals(1, DateUtils.getHours(3725));
        assertEquals(2, DateUtils.getMinutes(3725));
        assertEquals(5, DateUtils.getSeconds(3725));
        assertEquals(0, DateUtils.getHours(3599));
        assertEquals(59, DateUtils.getMinutes(3599));
        // 65000 ms is 1 minute 5 seconds and has no hour field; 3665000 ms is 1 hour 1 minute 5
        // seconds, and the hour is not padded to two digits.
        assertEquals("01:05", DateUtils.formatDuration(65_000));
        assertEquals("1:01:05", DateUtils.formatDuration(3_665_000));
    }

    @Test
    public void todayAndDaysSince() {
        long now = System.currentTimeMillis();
        assertTrue(DateUtils.isToday(now));
        assertFalse(DateUtils.isToday(now - DateUtils.DAY_MILLIS));
        assertFalse(DateUtils.isToday(0));
        // 47 hours back must count as 1 day, not 2.
        assertEquals(1, DateUtils.daysSince(now - 47 * 3600_000L));
        assertEquals(3, DateUtils.daysSince(now - 3 * DateUtils.DAY_MILLIS));
    }

    @Test
    public void clicksWithinHalfASecondAreDropped() {
        AppEnv.mLastClickTime = 0;
        // With the stored time at 0, the first click always passes.
        assertTrue(AppEnv.isValidClick());
        SystemClock.sleep(499);
        // 499 ms after the first click, this click is dropped. It must also leave the stored time
        // at the first click, or the click 1 ms later, exactly 500 ms after the first, would fail
        // too.
        assertFalse(AppEnv.isValidClick());
        SystemClock.sleep(1);
        assertTrue(AppEnv.isValidClick());
    }
}
