/*
 * Converts pixels to sp or dp, formats seconds as mm:ss, and refills hearts over time.
 * evaluateHeartTimer reads stored wall-clock and elapsed-realtime stamps from SharedPrefs and
 * corrects them after a reboot or a clock change. It then adds one heart per full 20-minute
 * period, advances the stamps by those periods and caps the count at the stored maximum. The time
 * left until the next heart goes into a static field.
 */
package com.brarero.fivepopgame.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class Calculator {

    /**
     * One heart per 20 minutes, which is 1,200,000 ms.
     */
    public static final long TIME_FOR_HEART_COUNT = 20 * 60 * 1000;
    public static long TIME_ELAPSED_FOR_HEART_COUNT = 0;
    /**
     * Set by evaluateHeartTimer to the milliseconds left until the next heart, or 0 once full. It
     * stays unchanged when hearts were already full at the start of a call.
     */
    public static long COUNTDOWN_MILISECONDS_INFUTURE = 0;

    /**
     * Divides by scaledDensity; for example, 30 px at 1.5 gives 20 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }
    /**
     * Divides by density; for example, 30 px at 3.0 gives 10 dp.
     */
    public static float pixelsToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return px / density;
    }

    /**
     * While hearts are full, both stamps are reset to now on every call, so the first refill
     * period is measured from the last call made while full.
     */
    public static void evaluateHeartTimer(Context context) {

        if (SharedPrefs.getHeartCount(context.getApplicationContext()) == SharedPrefs.getHeartConstantsCount(context.getApplicationContext())) {
            SharedPrefs.storeLastTimeValue(context.getApplicationContext(), System.currentTimeMillis());
            SharedPrefs.storeLastCPUTimeValue(context.getApplicationContext(), SystemClock.elapsedRealtime());
        }

        // Elapsed realtime counts from boot and ignores clock settings, so comparing its change
        // with the wall-clock change reveals reboots and clock edits.
        long CPUtime = SystemClock.elapsedRealtime();
        long lastTimeCPUtime = SharedPrefs.getLastCPUTimeValue(context.getApplicationContext());

        long currentTimeMilliseconds = System.currentTimeMillis();
        long lastTimeMillis = SharedPrefs.getLastTimeValue(context.getApplicationContext());

        long lastTimeSecondsRestartTime = 0;
        int heartTotalCount = SharedPrefs.getHeartCount(context.getApplicationContext());

        if (lastTimeCPUtime > CPUtime) { // stored elapsed realtime is ahead of the current one: the device was rebooted

            Log.d("cputime" , "Phone has been restarted!");

            // Shifts the elapsed stamp back by the wall time since the last stamp, so the two
            // deltas agree again. For example, elapsed 60,000 with 300,000 ms of wall time passed
            // stores -240,000. The wall stamp is kept, so this call still counts wall time.
            SharedPrefs.storeLastCPUTimeValue(context.getApplicationContext(), SystemClock.elapsedRealtime() - (System.currentTimeMillis() - SharedPrefs.getLastTimeValue(context.getApplicationContext())));

            lastTimeSecondsRestartTime =  SystemClock.elapsedRealtime() - (System.currentTimeMillis() - SharedPrefs.getLastTimeValue(context.getApplicationContext()));

        } else if (SystemClock.elapsedRealtime() - lastTimeCPUtime - (System.currentTimeMillis() - SharedPrefs.getLastTimeValue(context.getApplicationContext())) < -1 && lastTimeCPUtime > 0) { // wall clock advanced more than elapsed realtime: the clock was changed

        Log.d("cputime" , "Time of the phone has been change!");

            // Rebuilds the wall stamp from the elapsed-realtime delta so the clock jump isn't
            // counted. If 5 minutes really passed but the clock moved an hour ahead, the stamp
            // becomes now minus 5 minutes. The local copy is updated too, so this call uses the
            // corrected value.
            SharedPrefs.storeLastTimeValue(context.getApplicationContext(), System.currentTimeMillis() - (CPUtime - lastTimeCPUtime));

            lastTimeMillis = System.currentTimeMillis() - (CPUtime - lastTimeCPUtime);

        } else if (System.currentTimeMillis() - SharedPrefs.getLastTimeValue(context.getApplicationContext()) < 0 ) { // wall clock is behind the stored time: the clock was set back

            Log.d("cputime" , "Time of the phone has been reverted to normal!");

            // Applies the same correction when the clock was set back, keeping elapsedMillis from
            // going negative.
            SharedPrefs.storeLastTimeValue(context.getApplicationContext(), System.currentTimeMillis() - (CPUtime - lastTimeCPUtime));

            lastTimeMillis = System.currentTimeMillis() - (CPUtime - lastTimeCPUtime);
        }

        // Example: 50 minutes elapsed (3,000,000 ms) gives 2 hearts and a remainder of 600,000, so
        // 600,000 ms (10 minutes) are left until the next heart.
        long elapsedMillis = currentTimeMilliseconds - lastTimeMillis ;
        long leftTime =  elapsedMillis % TIME_FOR_HEART_COUNT;
        leftTime = TIME_FOR_HEART_COUNT - leftTime;
        int numberofHearts = (int) ((elapsedMillis) / TIME_FOR_HEART_COUNT);

        // Refills only when hearts were below the maximum at the start of the call, adding whole
        // periods only.
        if (heartTotalCount < SharedPrefs.getHeartConstantsCount(context.getApplicationContext())) {
            SharedPrefs.storeHeartCount(context.getApplicationContext(), SharedPrefs.getHeartCount(context.getApplicationContext()) + numberofHearts);
            // The hearts added are counted off both stored times, so a later call adds only newer
            // periods.
            SharedPrefs.storeLastTimeValue(context.getApplicationContext(), lastTimeMillis + numberofHearts * TIME_FOR_HEART_COUNT);
            SharedPrefs.storeLastCPUTimeValue(context.getApplicationContext(), SharedPrefs.getLastCPUTimeValue(context.getApplicationContext()) + numberofHearts * TIME_FOR_HEART_COUNT);

            if (SharedPrefs.getHeartCount(context.getApplicationContext()) < SharedPrefs.getHeartConstantsCount(context.getApplicationContext())) {

                COUNTDOWN_MILISECONDS_INFUTURE = leftTime;

            } else if (SharedPrefs.getHeartCount(context.getApplicationContext()) >= SharedPrefs.getHeartConstantsCount(context.getApplicationContext())) { // cap the heart count at the maximum

                SharedPrefs.storeHeartCount(context.getApplicationContext(), SharedPrefs.getHeartConstantsCount(context.getApplicationContext()));

                COUNTDOWN_MILISECONDS_INFUTURE = 0;
            }
        }
    }

    /**
     * Takes seconds and drops whole hours because minutes are taken mod 60; for example, 3725
     * gives "02:05".
     */
    public static String convertValueToTime(int value) {

        int min = (value / 60) % 60;
        int sec = value % 60;

        return String.format("%02d:%02d", min, sec);
    }
}
