package com.brarero.fivepopgame.utils;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The heart refill rule that Splash applies on each start, and the time label of the leaderboards. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private static final long MINUTE = 60 * 1000L;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The device has been up for a while, as after a day of use.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5));
    }

    /**
     * The player holds this many hearts; the countdown began this long ago by the wall clock and by
     * the elapsed realtime (they differ when the clock was changed), then the app starts.
     */
    private void startAfter(int hearts, long wallClockAgo, long elapsedAgo) {
        SharedPrefs.storeHeartCount(context, hearts);
        SharedPrefs.storeLastTimeValue(context, System.currentTimeMillis() - wallClockAgo);
        SharedPrefs.storeLastCPUTimeValue(context, SystemClock.elapsedRealtime() - elapsedAgo);
        Calculator.evaluateHeartTimer(context);
    }

    private void assertHeartsAndCountdown(int hearts, long countdown) {
        assertEquals(hearts, SharedPrefs.getHeartCount(context));
        assertEquals(countdown, Calculator.COUNTDOWN_MILISECONDS_INFUTURE, 1000);
    }

    @Test
    public void timeAwayGivesOneHeartPerTwentyMinutesUpToTheCap() {
        // 45 minutes: two hearts, and the next one 15 minutes on.
        startAfter(1, 45 * MINUTE, 45 * MINUTE);
        assertHeartsAndCountdown(3, 15 * MINUTE);
        // Evaluated again (a first start does so twice): the hearts counted are not added again.
        Calculator.evaluateHeartTimer(context);
        assertHeartsAndCountdown(3, 15 * MINUTE);
        // 19 minutes: no heart yet, one minute to go.
        startAfter(3, 19 * MINUTE, 19 * MINUTE);
        assertHeartsAndCountdown(3, MINUTE);
        // 100 minutes from 4 hearts: capped at 5, no countdown.
        startAfter(4, 100 * MINUTE, 100 * MINUTE);
        assertHeartsAndCountdown(5, 0);

        // A heart tester's cap is 10.
        SharedPrefs.storeHeartTester(context, true);
        assertEquals(10, SharedPrefs.getHeartConstantsCount(context));
        startAfter(4, 110 * MINUTE, 110 * MINUTE);
        assertHeartsAndCountdown(9, 10 * MINUTE);
        startAfter(9, 60 * MINUTE, 60 * MINUTE);
        assertHeartsAndCountdown(10, 0);
        SharedPrefs.storeHeartTester(context, false);
        assertEquals(5, SharedPrefs.getHeartConstantsCount(context));

        // With full hearts the countdown start follows now, so a later start adds nothing.
        startAfter(5, 100 * MINUTE, 100 * MINUTE);
        assertEquals(System.currentTimeMillis(), SharedPrefs.getLastTimeValue(context), 1000);
        assertEquals(5, SharedPrefs.getHeartCount(context));
    }

    @Test
    public void firstStartFillsTheHearts() {
        // Nothing stored: heart_count -1, last times 0.
        Calculator.evaluateHeartTimer(context);
        assertHeartsAndCountdown(5, 0);
    }

    @Test
    public void clockChangesCountOnlyTheRealElapsedTimeAndARebootTheWallClock() {
        // Clock set an hour forward: only the 5 minutes really passed count.
        startAfter(1, 65 * MINUTE, 5 * MINUTE);
        assertHeartsAndCountdown(1, 15 * MINUTE);
        assertEquals(System.currentTimeMillis() - 5 * MINUTE, SharedPrefs.getLastTimeValue(context), 1000);

        // Clock set back: the stored start lies in the future; 25 minutes really passed.
        startAfter(1, -30 * MINUTE, 25 * MINUTE);
        assertHeartsAndCountdown(2, 15 * MINUTE);

        // Rebooted: the stored elapsed realtime is ahead of the current one, the wall clock counts.
        startAfter(1, 45 * MINUTE, -60 * MINUTE);
        assertHeartsAndCountdown(3, 15 * MINUTE);
    }

    @Test
    public void convertValueToTimeShowsMinutesAndSecondsWithinTheHour() {
        assertEquals("00:00", Calculator.convertValueToTime(0));
        assertEquals("00:59", Calculator.convertValueToTime(59));
        assertEquals("12:34", Calculator.convertValueToTime(754));
        assertEquals("02:05", Calculator.convertValueToTime(3725));
    }
}
