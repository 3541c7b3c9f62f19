/*
 * Handles the broadcasts scheduled by MyAlarmHelper: onReceive matches the intent action and posts
 * one of three notification kinds, day, comeback or full lives. Each builder method sets the same
 * title, vibration, auto-cancel and priority, picks icon and accent color by SDK level, and
 * attaches a PendingIntent from a matching open method that launches Splash. Comeback 1 and 4
 * texts are drawn at random from string arrays.
 */
package com.brarero.fivepopgame.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.activities.Splash;

public class MyAlarmReceiver extends BroadcastReceiver {
    /**
     * Shared by every notify call here, so only the latest notification from this receiver stays
     * visible.
     */
    private final int NOTIFICATION_ID = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or unrecognised action posts nothing; the last argument in each branch is passed
        // on as the campaign name.
        if (intent.getAction() != null) {
            if (intent.getAction().equals(MyAlarmHelper.ACTION_ALARM_DAY_1)) {
                notificationDays(context, context.getString(R.string.day_1_notification_content), "Day 1");
            } else if (intent.getAction().equals(MyAlarmHelper.ACTION_ALARM_DAY_3)) {
                notificationDays(context, context.getString(R.string.day_3_notification_content), "Day 3");
            } else if (intent.getAction().equals(MyAlarmHelper.ACTION_ALARM_DAY_7)) {
                notificationDays(context, context.getString(R.string.day_7_notification_content), "Day 7");
            } else if (intent.getAction().equals(MyAlarmHelper.ACTION_ALARM_DAY_30)) {
                notificationDays(context, context.getString(R.string.day_30_notification_content), "Day 30");
            } else if (intent.getAction().equals(MyAlarmHelper.ACTION_ALARM_COMEBACK_1)) {
                notificationComeBack(context, getContentForComeback1(context), "Comeback 1");
            } else if (intent.getAction().equals(MyAlarmHelper.ACTION_ALARM_COMEBACK_4)) {
                notificationComeBack(context, getContentForComeback4(context), "Comeback 4");
            } else if (intent.getAction().equals(MyAlarmHelper.ACTION_ALARM_COMEBACK_7)) {
                // Comeback 7 uses one fixed string rather than a random pick.
                notificationComeBack(context, context.getString(R.string.comeback_7_notification_content), "Comeback 7");
            } else if (intent.getAction().equals("full_your_lives")) {
                fullYourLivesNotification(context);
            }
        }
    }

    /**
     * Reports the campaign with source auto as soon as the notification is built, before any tap,
     * and returns an intent that opens Splash.
     */
    private PendingIntent openApp(Context context) {
        MyApplication.getInstance().sendCampaign("", "auto", "push", "full_live");
        Intent intent = new Intent(context, Splash.class);
        // All three open methods use request code 0 and the same Splash intent, so they resolve to
        // one PendingIntent that FLAG_UPDATE_CURRENT refreshes.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pIntent;
    }

    /**
     * Same as openApp but reports the given campaign with source local_notification.
     */
    private PendingIntent openAppFromComeBack(Context context, String campaign) {
        MyApplication.getInstance().sendCampaign("", "local_notification", "push", campaign);
        Intent intent = new Intent(context, Splash.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pIntent;
    }

    /**
     * Identical in body to openAppFromComeBack and used by notificationDays.
     */
    private PendingIntent openAppFromDaysAlarm(Context context, String campaign) {
        MyApplication.getInstance().sendCampaign("", "local_notification", "push", campaign);
        Intent intent = new Intent(context, Splash.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pIntent;
    }

    private void notificationComeBack(Context context, String content, String campaign) {
        // The sound is a raw resource addressed by package name and a fixed numeric id.
        Uri soundUri = Uri.parse("android.resource://"
                + context.getPackageName() + "/2131165213");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The vibrate pattern waits 1000 ms, then vibrates 1000 ms; auto-cancel removes the
        // notification when tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("5 Pop!")
                .setContentText(content)
                .setVibrate(new long[]{1000, 1000})
                .setSound(soundUri)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // Lollipop and newer get the accent color and notification_icon; older versions use
        // notification_icon_below_4 and no color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(ContextCompat.getColor(context, R.color.notification_background_color));
            mBuilder.setSmallIcon(R.mipmap.notification_icon);
        } else {
            mBuilder.setSmallIcon(R.mipmap.notification_icon_below_4);
        }
        mBuilder.setContentIntent(openAppFromComeBack(context, campaign));
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Same layout as notificationComeBack but with its own sound resource and day-alarm campaign
     * tracking.
     */
    private void notificationDays(Context context, String content, String campaign) {
        Uri soundUri = Uri.parse("android.resource://"
                + context.getPackageName() + "/2131165211");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("5 Pop!")
                .setContentText(content)
                .setVibrate(new long[]{1000, 1000})
                .setSound(soundUri)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(ContextCompat.getColor(context, R.color.notification_background_color));
            mBuilder.setSmallIcon(R.mipmap.notification_icon);
        } else {
            mBuilder.setSmallIcon(R.mipmap.notification_icon_below_4);
        }
        mBuilder.setContentIntent(openAppFromDaysAlarm(context, campaign));
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Posts the lives-full message with its own sound and the auto campaign from openApp.
     */
    private void fullYourLivesNotification(Context context) {
        Uri soundUri = Uri.parse("android.resource://"
                + context.getPackageName() + "/2131165201");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("5 Pop!")
                .setContentText(context.getResources().getString(R.string.your_lives_is_full))
                .setVibrate(new long[]{1000, 1000})
                .setSound(soundUri)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(ContextCompat.getColor(context, R.color.notification_background_color));
            mBuilder.setSmallIcon(R.mipmap.notification_icon);
        } else {
            mBuilder.setSmallIcon(R.mipmap.notification_icon_below_4);
        }
        mBuilder.setContentIntent(openApp(context));
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Math.random lies in [0, 1), so truncation gives 0 to length-1; with 4 entries, 0.99 becomes
     * 3.96 and index 3. An empty array makes index 0 out of bounds.
     */
    private String getContentForComeback1(Context context) {
        String[] comeBack1Content = context.getResources().getStringArray(R.array.comeback_1_array);
        int index = (int) (Math.random() * comeBack1Content.length);
        return comeBack1Content[index];
    }

    /**
     * Same random pick as getContentForComeback1, over the comeback 4 array.
     */
    private String getContentForComeback4(Context context) {
        String[] comeBack4Content = context.getResources().getStringArray(R.array.comeback_4_array);
        int index = (int) (Math.random() * comeBack4Content.length);
        return comeBack4Content[index];
    }
}
