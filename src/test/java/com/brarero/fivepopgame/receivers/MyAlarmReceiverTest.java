package com.brarero.fivepopgame.receivers;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.activities.GameActivity;
import com.brarero.fivepopgame.activities.MenuActivity;
import com.brarero.fivepopgame.activities.Splash;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The day reminders set at the first start and the comeback reminders set by each game start go
 * off as notifications with their texts and sounds; tapping one opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAlarmReceiverTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String DAY_SOUND = "android.resource://com.brarero.fivepopgame/2131165211";
    private static final String COMEBACK_SOUND = "android.resource://com.brarero.fivepopgame/2131165213";

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** The scheduled alarms by action. */
    private TreeMap<String, ShadowAlarmManager.ScheduledAlarm> alarms() {
        TreeMap<String, ShadowAlarmManager.ScheduledAlarm> byAction = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : host.alarms()) {
            byAction.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm);
        }
        return byAction;
    }

    /** The player starts level 1 from the menu (GameActivity sets the comeback reminders), then leaves it. */
    private void playALevel() {
        host.tap("btnPlay_MainMenu");
        host.tap("btnLetsPop_LevelActivity");
        assertTrue(host.runUntilScreen(GameActivity.class, 15000));
        host.top().finish();
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
    }

    /** The alarm goes off; returns the notification text after checking its title and sound. */
    private String fire(ShadowAlarmManager.ScheduledAlarm alarm, String sound) {
        host.fire(alarm);
        assertEquals(1, host.notifications().length);
        Notification notification = host.notifications()[0].getNotification();
        assertEquals("5 Pop!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(sound, notification.sound.toString());
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void remindersGoOffWithTheirTextsAndOpenTheApp() throws Exception {
        host = new AppHost(true, System.out);
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));
        Context app = host.app();
        long now = System.currentTimeMillis();

        // The first start sets the day 1, 3, 7 and 30 reminders (an hour's slack for daylight saving).
        TreeMap<String, ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(Arrays.asList("alarm_day_1", "alarm_day_3", "alarm_day_30", "alarm_day_7"),
                Arrays.asList(alarms.keySet().toArray()));
        for (int day : new int[]{1, 3, 7, 30}) {
            assertEquals(now + day * DAY, alarms.get("alarm_day_" + day).getTriggerAtMs(), 3600 * 1000 + 60000);
        }

        // A game the same day: comeback days 1 and 7 fall on the day 1 and day 7 reminders' dates.
        playALevel();
        assertEquals(Arrays.asList("alarm_comeback_4", "alarm_day_1", "alarm_day_3", "alarm_day_30", "alarm_day_7"),
                Arrays.asList(alarms().keySet().toArray()));
        assertEquals(5, host.alarms().size());

        // A game a day after the first start (its reminder dates stored a day earlier): all three
        // comebacks are set, comeback 4 is moved rather than added.
        for (int day : new int[]{1, 3, 7, 30}) {
            SharedPrefs.storeDaysTime(app, day, SharedPrefs.getDaysTime(app, day) - DAY);
        }
        playALevel();
        alarms = alarms();
        assertEquals(7, host.alarms().size());
        for (int day : new int[]{1, 4, 7}) {
            assertEquals(now + day * DAY, alarms.get("alarm_comeback_" + day).getTriggerAtMs(), 3600 * 1000 + 60000);
        }

        assertEquals(app.getString(R.string.day_1_notification_content), fire(alarms.get("alarm_day_1"), DAY_SOUND));
        assertEquals(app.getString(R.string.day_3_notification_content), fire(alarms.get("alarm_day_3"), DAY_SOUND));
        assertEquals(app.getString(R.string.day_7_notification_content), fire(alarms.get("alarm_day_7"), DAY_SOUND));
        assertEquals(app.getString(R.string.day_30_notification_content), fire(alarms.get("alarm_day_30"), DAY_SOUND));
        List<String> comeback1 = Arrays.asList(app.getResources().getStringArray(R.array.comeback_1_array));
        assertTrue(comeback1.contains(fire(alarms.get("alarm_comeback_1"), COMEBACK_SOUND)));
        List<String> comeback4 = Arrays.asList(app.getResources().getStringArray(R.array.comeback_4_array));
        assertTrue(comeback4.contains(fire(alarms.get("alarm_comeback_4"), COMEBACK_SOUND)));
        assertEquals(app.getString(R.string.comeback_7_notification_content),
                fire(alarms.get("alarm_comeback_7"), COMEBACK_SOUND));
        assertEquals("raw", app.getResources().getResourceTypeName(2131165211));
        assertEquals("raw", app.getResources().getResourceTypeName(2131165213));

        // Tapping it opens the app from its start.
        host.top().finish();
        host.pump();
        Notification notification = host.notifications()[0].getNotification();
        assertEquals(Splash.class.getName(), shadowOf(notification.contentIntent).getSavedIntent()
                .getComponent().getClassName());
        host.open(host.notifications()[0]);
        assertTrue(host.runUntil(() -> host.top() instanceof MenuActivity
                && host.server.received("/user/sync").size() == 1, 15000));
    }
}
