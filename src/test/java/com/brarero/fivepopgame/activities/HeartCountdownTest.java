/*
 * Runs the menu's heart countdown and the "lives are full" reminder from end to end. A first
 * launch waits for the menu and for the file at FileManager.FIVEPOP_FILE_PATH to hold data, then
 * closes the menu. The test then writes heart state so the next heart is 8 seconds away and
 * relaunches. It watches the timer count down and the count rise from 2 to 3, then closes the menu
 * and checks the one reminder alarm it schedules. Last, the test fires that alarm and checks the
 * notification and where tapping it leads.
 */
package com.brarero.fivepopgame.activities;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.brarero.fivepopgame.R;
import com.brarero.fivepopgame.helper.FileManager;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.Calculator;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A player short of hearts watches the menu's countdown bring one back, leaves the menu, and the
 * "lives are full" reminder comes when the rest would be back.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartCountdownTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Returns the label's text only while it is VISIBLE and "(hidden)" otherwise, so a single
     * string comparison covers both the shown value and the hidden state (GONE and INVISIBLE both
     * give "(hidden)").
     */
    private String text(String idName) {
        TextView view = (TextView) host.view(idName);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    @Test
    public void theMenuCountsDownToTheNextHeartAndTheFullLivesReminderFollows() throws Exception {
        host = new AppHost(true, System.out);
        host.launch(new Intent(Intent.ACTION_MAIN));
        // Waiting for the file to be non-empty as well as for the menu means the later steps only
        // run once that file has been written.
        assertTrue(host.runUntil(() -> host.top() instanceof MenuActivity
                && new File(FileManager.FIVEPOP_FILE_PATH).length() > 0, 15000));
        // No hearts are missing yet, so the countdown label is not visible.
        assertEquals("(hidden)", text("tvLifeCountDownTimer_MainMenu"));
        // Finishing and then pumping lets the menu's teardown run before the stored heart values
        // are overwritten.
        host.top().finish();
        host.pump();

        // Later: 2 hearts left, the next one 8 seconds away (stored as the countdown stores it).
        Context app = host.app();
        // This is one full heart interval less 8000 ms, so moving the stored times back by it
        // leaves exactly 8 seconds until the next heart.
        long passed = Calculator.TIME_FOR_HEART_COUNT - 8000;
        SharedPrefs.storeHeartCount(app, 2);
        // The wall-clock time and the elapsed-realtime time are both moved back by the same
        // amount, so whichever clock the countdown reads gives the same 8 seconds.
        SharedPrefs.storeLastTimeValue(app, System.currentTimeMillis() - passed);
        SharedPrefs.storeLastCPUTimeValue(app, SystemClock.elapsedRealtime() - passed);
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.runUntilScreen(MenuActivity.class, 15000));

        // The pattern accepts any value from 00:01 to 00:08, because some of the 8 seconds may
        // pass before the first tick is drawn.
        assertTrue(host.runUntil(() -> text("tvLifeCountDownTimer_MainMenu").matches("00:0[1-8]"), 5000));
        assertEquals("2", text("tvRemainingLife_MainMenu"));
        // The 15-second wait covers the 8 seconds left plus slack for the third heart to be added
        // and shown.
        assertTrue(host.runUntil(() -> text("tvRemainingLife_MainMenu").equals("3"), 15000));
        assertEquals(3, SharedPrefs.getHeartCount(app));
        // The next heart is counted from now.
        assertTrue(host.runUntil(() -> text("tvLifeCountDownTimer_MainMenu").startsWith("19:5"), 5000));

        // Leaving the menu: the reminder is set for when the 2 missing hearts are back.
        int before = host.alarms().size();
        host.top().finish();
        host.pump();
        // The size taken before the finish means only alarms scheduled by leaving the menu are
        // counted, and there must be exactly one.
        assertEquals(before + 1, host.alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // This picks the alarm whose PendingIntent carries the "full_your_lives" action, and the
        // last match wins; with no match, alarm stays null and the next assertion throws.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : host.alarms()) {
            if ("full_your_lives".equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                alarm = scheduled;
            }
        }
        // The trigger time is expected to be the stored last time (reset when the third heart
        // came) plus two intervals for the two missing hearts, within 1500 ms.
        assertEquals(SharedPrefs.getLastTimeValue(app) + 2 * Calculator.TIME_FOR_HEART_COUNT,
                alarm.getTriggerAtMs(), 1500);

        host.fire(alarm);
        assertEquals(1, host.notifications().length);
        Notification notification = host.notifications()[0].getNotification();
        assertEquals("5 Pop!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.your_lives_is_full),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The sound URI names the app package and a resource id; the next line pins that id's type
        // as raw without depending on its name.
        assertEquals("android.resource://com.brarero.fivepopgame/2131165201", notification.sound.toString());
        assertEquals("raw", app.getResources().getResourceTypeName(2131165201));

        // Tapping it opens the app from its start.
        assertEquals(Splash.class.getName(), shadowOf(notification.contentIntent).getSavedIntent()
                .getComponent().getClassName());
        // Opening the notification must bring up the menu, and by then the server must have
        // received exactly two /user/sync requests in total.
        host.open(host.notifications()[0]);
        assertTrue(host.runUntil(() -> host.top() instanceof MenuActivity
                && host.server.received("/user/sync").size() == 2, 15000));
    }
}
