package com.brarero.fivepopgame.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarero.fivepopgame.utils.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.GameServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric; it holds no game logic. It starts the
 * game-server stand-in on a free loopback port (or points the app at a closed one, offline), runs
 * the main looper in step with real time, starts each activity and service that the app starts
 * (delivering activity results back as Android does) and prints each screen it reaches with the
 * player's level, hearts and bombs.
 */
public class AppHost {

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity requester;
        Intent intent;
        int requestCode;
        boolean stopped;
    }

    public final GameServerStub server;
    private final List<Entry> stack = new ArrayList<>();
    private final PrintStream out;
    private long lastReal = System.currentTimeMillis();
    private String lastScreen = "";

    public AppHost(boolean online, PrintStream out) throws Exception {
        this.out = out;
        // The device plays any sound it is given; Robolectric decodes none, so each lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A new app process: no view animation is left running from an earlier run in this JVM,
        // whose main looper messages are gone (the animation library keeps its lists per thread).
        for (String list : new String[] {"sAnimations", "sPendingAnimations", "sDelayedAnims", "sEndingAnims",
                "sReadyAnims"}) {
            ThreadLocal<List<?>> animations = ReflectionHelpers.getStaticField(
                    com.nineoldandroids.animation.ValueAnimator.class, list);
            animations.get().clear();
        }
        if (online) {
            server = GameServerStub.start(0);
            System.setProperty("gameserver.url", server.getUrl());
        } else {
            server = null;
            int closedPort;
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            System.setProperty("gameserver.url", "http://localhost:" + closedPort);
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity, as the launcher does. */
    public Activity launch(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setComponent(new ComponentName(app(), "com.brarero.fivepopgame.activities.Splash"));
        }
        open(intent, null, -1);
        pump();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public void stop() {
        while (!stack.isEmpty()) {
            Entry entry = stack.remove(stack.size() - 1);
            entry.controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the app for this many milliseconds of real time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            pump();
            sleep(10);
        }
    }

    /** Runs the app until the condition holds; false when it did not within the time. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(10);
        }
        return false;
    }

    public boolean runUntilScreen(Class<? extends Activity> screen, long timeoutMillis) {
        return runUntil(() -> screen.isInstance(top()), timeoutMillis);
    }

    /** One step: the main looper advances by the real time passed, then starts and finishes. */
    public void pump() {
        long now = System.currentTimeMillis();
        long passed = Math.max(1, now - lastReal);
        lastReal = now;
        ShadowSystemClock.advanceBy(Duration.ofMillis(passed));
        runDueMessages();
        boolean changed = true;
        while (changed) {
            changed = startActivities() | finishActivities() | startServices();
            if (changed) {
                runDueMessages();
            }
        }
        printScreen();
    }

    /**
     * Handles the main looper's messages that are due, in order, as the device's looper does. A
     * handler that reposts itself at once (the game's clock) gets its turn among the others, so the
     * looper is never run "until idle".
     */
    private void runDueMessages() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000; i++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > SystemClock.uptimeMillis()) {
                return;
            }
            looper.runOneTask();
        }
    }

    private boolean startActivities() {
        boolean started = false;
        ShadowActivity.IntentForResult next;
        while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            shadowOf(app()).getNextStartedActivity();
            open(next.intent, top(), next.requestCode);
            started = true;
        }
        return started;
    }

    private void open(Intent intent, Activity requester, int requestCode) {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            out.println("[host] outside the app: " + intent);
            if (requester != null && requestCode >= 0) {
                shadowOf(requester).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null && !previous.stopped) {
            previous.controller.pause();
        }
        Entry entry = new Entry();
        entry.intent = intent;
        entry.requester = requester;
        entry.requestCode = requestCode;
        entry.controller = Robolectric.buildActivity(type, intent);
        stack.add(entry);
        // The window is shown before onResume: Robolectric's visible() runs the looper until it is
        // idle, which a screen that keeps a clock ticking from onResume never is.
        entry.controller.create().start().postCreate(null).visible().resume().postResume();
        if (previous != null && !previous.stopped) {
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            return null;
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private boolean finishActivities() {
        boolean finished = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            finished = true;
            if (wasTop && !entry.stopped) {
                entry.controller.pause();
            }
            Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (wasTop && below != null && below.stopped) {
                below.controller.restart();
                below.stopped = false;
            }
            if (wasTop && entry.requestCode >= 0 && entry.requester != null
                    && below != null && below.controller.get() == entry.requester) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(entry.requester).receiveResult(entry.intent, shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            if (!activity.isDestroyed()) {
                if (!entry.stopped) {
                    entry.controller.stop();
                }
                entry.controller.destroy();
            }
            if (wasTop && below != null) {
                below.controller.resume();
            }
        }
        return finished;
    }

    private boolean startServices() {
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                out.println("[host] service started: " + type.getSimpleName());
            } catch (ClassNotFoundException e) {
                out.println("[host] outside the app: " + intent);
            }
            started = true;
        }
        return started;
    }

    private void printScreen() {
        Activity activity = top();
        if (activity == null) {
            return;
        }
        Context context = app();
        String screen = activity.getClass().getSimpleName()
                + "  level " + SharedPrefs.getCurrentLevel(context)
                + "  hearts " + SharedPrefs.getHeartCount(context)
                + "  bombs " + SharedPrefs.getBombCount(context);
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            out.println("[screen] " + screen);
        }
    }

    /**
     * Puts back the app's preferences and files from an earlier run, as a device keeps an installed
     * app's data between starts.
     */
    public void restoreData(File from) throws IOException {
        if (!from.isDirectory()) {
            return;
        }
        copy(from.toPath(), app().getDataDir().toPath());
        ReflectionHelpers.callInstanceMethod(app().getBaseContext(), "reloadSharedPreferences");
    }

    /** Keeps the app's preferences and files for the next run. */
    public void saveData(File to) throws IOException {
        copy(app().getDataDir().toPath(), to.toPath());
    }

    private static void copy(Path from, Path to) throws IOException {
        for (String part : new String[] {"shared_prefs", "files"}) {
            Path source = from.resolve(part);
            if (!Files.isDirectory(source)) {
                continue;
            }
            try (Stream<Path> paths = Files.walk(source)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path target = to.resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    // ---- what a person does on the device ----

    /** The shown view with this id name, in the top dialog or else the top activity. */
    public View view(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        if (id == 0) {
            return null;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (isShownOnTop(dialog)) {
                View found = dialog.getWindow().getDecorView().findViewById(id);
                if (found != null) {
                    return found;
                }
            }
        }
        Activity activity = top();
        return activity == null ? null : activity.findViewById(id);
    }

    /** A dialog shows over its own screen only; one left by a screen that is gone shows nowhere. */
    private boolean isShownOnTop(Dialog dialog) {
        return dialog.isShowing() && dialog.getWindow() != null
                && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == top());
    }

    /** A finger down and up on the middle of the view. */
    public boolean tap(String idName) {
        View view = view(idName);
        if (view == null) {
            out.println("[host] no view " + idName);
            return false;
        }
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        pump();
        return true;
    }

    public void touch(View view, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public void back() {
        Activity activity = top();
        if (activity != null) {
            activity.onBackPressed();
        }
        pump();
    }

    /** The texts of the shown text views, top dialog first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (isShownOnTop(dialog)) {
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        if (top() != null) {
            collectTexts(top().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() > 0 ? app().getResources().getResourceEntryName(view.getId()) : "";
            texts.add(name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    public List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
    }

    /** The alarm goes off: its broadcast reaches the app's receiver. */
    public void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf((android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        pump();
    }

    public StatusBarNotification[] notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getActiveNotifications();
    }

    /** The person taps a notification: its content intent starts the app's screen. */
    public void open(StatusBarNotification notification) {
        open(shadowOf(notification.getNotification().contentIntent).getSavedIntent(), null, -1);
        pump();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
