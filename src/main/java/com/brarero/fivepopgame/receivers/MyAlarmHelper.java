/*
 * Schedules and cancels one-shot AlarmManager alarms whose broadcasts go to MyAlarmReceiver, each
 * identified by an action string plus a request code. The day alarms store their fire time in
 * SharedPrefs keyed by interval, and startAlarmForComeBack reads those times back through
 * getDateTimeWithFormat to skip a comeback that would land on the same date, so day alarms should
 * be scheduled first. The heart refill alarm is timed from the stored heart counts and last refill
 * time.
 */
package com.brarero.fivepopgame.receivers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brarero.fivepopgame.utils.Calculator;
import com.brarero.fivepopgame.utils.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyAlarmHelper {

    /**
     * These actions must match the checks in MyAlarmReceiver.onReceive, which ignores any other
     * action.
     */
    public static final String ACTION_ALARM_DAY_1 = "alarm_day_1";
    public static final String ACTION_ALARM_DAY_3 = "alarm_day_3";
    public static final String ACTION_ALARM_DAY_7 = "alarm_day_7";
    public static final String ACTION_ALARM_DAY_30 = "alarm_day_30";
    public static final String ACTION_ALARM_COMEBACK_1 = "alarm_comeback_1";
    public static final String ACTION_ALARM_COMEBACK_4 = "alarm_comeback_4";
    public static final String ACTION_ALARM_COMEBACK_7 = "alarm_comeback_7";
    /**
     * Intervals count calendar days; the day intervals also serve as the SharedPrefs keys for
     * stored fire times.
     */
    public static final int INTERVAL_ALARM_DAY_1 = 1;
    public static final int INTERVAL_ALARM_DAYS_3 = 3;
    public static final int INTERVAL_ALARM_DAYS_7 = 7;
    public static final int INTERVAL_ALARM_DAYS_30 = 30;
    public static final int INTERVAL_ALARM_COMEBACK_1 = 1;
    public static final int INTERVAL_ALARM_COMEBACK_4 = 4;
    public static final int INTERVAL_ALARM_COMEBACK_7 = 7;

    /**
     * Distinct request codes keep each alarm's PendingIntent separate; stopAlarm and isAlarmActive
     * must be given the same action and code used when scheduling.
     */
    public static final int REQUEST_CODE_ALARM_DAY_1 = 1001;
    public static final int REQUEST_CODE_ALARM_DAY_3 = 1002;
    public static final int REQUEST_CODE_ALARM_DAY_7 = 1003;
    public static final int REQUEST_CODE_ALARM_DAY_30 = 1004;
    public static final int REQUEST_CODE_ALARM_COMEBACK_1 = 1005;
    public static final int REQUEST_CODE_ALARM_COMEBACK_4 = 1006;
    public static final int REQUEST_CODE_ALARM_COMEBACK_7 = 1007;

    private static MyAlarmHelper instance = null;

    public static MyAlarmHelper getInstance() {
        if (instance == null) {
            instance = new MyAlarmHelper();
        }
        return instance;
    }

    public void setAlarmToRefillHearts(Activity activity) {
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, MyAlarmReceiver.class);
        intent.setAction("full_your_lives");
        // Request code 0 with no flags means repeated calls reuse one PendingIntent, so each set
        // replaces the earlier refill alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0,
                intent, 0);
        // Missing hearts, less one for the heart already counting down; e.g. max 5 and 2 held
        // gives 3, then 2, while a full count stays 0.
        int additionalHeart = (SharedPrefs.getHeartConstantsCount(activity.getApplicationContext()) - SharedPrefs.getHeartCount(activity.getApplicationContext()));
        additionalHeart = additionalHeart != 0 ? additionalHeart - 1 : additionalHeart;
        // one heart refills every 20 minutes
        long heartRefillTime = System.currentTimeMillis() + (Calculator.TIME_FOR_HEART_COUNT - (System.currentTimeMillis() - SharedPrefs.getLastTimeValue(activity.getApplicationContext()))) + (additionalHeart * Calculator.TIME_FOR_HEART_COUNT);
        // The sum reduces to last time value + T + additionalHeart * T with T =
        // Calculator.TIME_FOR_HEART_COUNT; with 2 hearts owed after the current one, the alarm
        // fires 3T after the last recorded time.
        manager.set(AlarmManager.RTC_WAKEUP,
                heartRefillTime, pendingIntent);
    }

    /**
     * Schedules an alarm interval calendar days from now at the same clock time and records that
     * fire time under the interval key; FLAG_CANCEL_CURRENT first drops any PendingIntent with the
     * same action and code. Only the SharedPrefs write uses context.
     */
    public void startAlarmForDays(Context context, Activity activity, String action, int request_code, int interval) {
        AlarmManager alarmManager = (AlarmManager)activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, MyAlarmReceiver.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), request_code, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, interval);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        // This stored time is what getDateTimeWithFormat later compares comeback dates against.
        SharedPrefs.storeDaysTime(context.getApplicationContext(), interval, calendar.getTimeInMillis());
    }

    /**
     * Schedules a comeback alarm interval days ahead unless its date equals any of the four stored
     * day-alarm dates; only the date counts, so 09:00 and 21:00 on the same date clash.
     */
    public void startAlarmForComeBack(Context context, Activity activity, String action, int request_code, int interval) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DATE, interval);

        // skip when a day alarm already falls on the same date
        String comebackDateString = getDateTimeWithSecondFormat(context, calendar.getTimeInMillis());
        if(getDateTimeWithFormat(context, INTERVAL_ALARM_DAY_1).equals(comebackDateString) || getDateTimeWithFormat(context, INTERVAL_ALARM_DAYS_3).equals(comebackDateString)
                || getDateTimeWithFormat(context, INTERVAL_ALARM_DAYS_7).equals(comebackDateString) || getDateTimeWithFormat(context, INTERVAL_ALARM_DAYS_30).equals(comebackDateString))
            return;

        AlarmManager alarmManager = (AlarmManager)activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, MyAlarmReceiver.class);
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent, so rescheduling only moves
        // the alarm time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), request_code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Formats the fire time stored by startAlarmForDays for this interval as yy/MM/dd in the
     * default time zone.
     */
    public String getDateTimeWithFormat(Context context, int interval) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");
        Date date = new Date();
        date.setTime(SharedPrefs.getDaysTime(context, interval));
        return simpleDateFormat.format(date);
    }

    public String getDateTimeWithSecondFormat(Context context, long mills) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");
        Date date = new Date();
        date.setTime(mills);
        return simpleDateFormat.format(date);
    }

    /**
     * Rebuilds a PendingIntent matching the scheduled one by component, action and request code,
     * cancels the alarm, then cancels the PendingIntent itself so isAlarmActive afterwards returns
     * false.
     */
    public void stopAlarm(Context context, Activity activity, String action, int request_code) {
        AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, MyAlarmReceiver.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), request_code, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating one, so this reports whether a matching
     * PendingIntent exists, not whether AlarmManager still holds the alarm.
     */
    public boolean isAlarmActive(Activity activity, String action, int request_code) {
        AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, MyAlarmReceiver.class);
        intent.setAction(action);
        boolean alarmUp = (PendingIntent.getBroadcast(activity.getApplicationContext(), request_code,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        return alarmUp;
    }

}
