package com.brarero.fivepopgame.host;

import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: launches the app's Splash under Robolectric with the game-server stand-in
 * (see README), then takes what a person does from standard input, one command a line:
 * tap ID, touch ID down|move|up X Y, back, wait SECONDS, texts, alarms, fire N, notifications,
 * open N, quit. Arguments: --offline (no server), --push ID (started from a push), --fresh (a new
 * install: the data an earlier start left in target/device is not used).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Where the app's data stays between starts, as on a device. */
    private static final File DEVICE = new File("target/device");

    public static void main(String[] args) {
        // The test below runs in Robolectric's own class loader: the arguments go by a property.
        System.setProperty("start.args", String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        boolean online = true;
        boolean fresh = false;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String[] arguments = System.getProperty("start.args", "").split("\n");
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i].equals("--offline")) {
                online = false;
            } else if (arguments[i].equals("--fresh")) {
                fresh = true;
            } else if (arguments[i].equals("--push")) {
                intent.putExtra("pushId", arguments[++i]);
            }
        }
        AppHost host = new AppHost(online, System.out);
        if (host.server != null) {
            System.out.println("[host] game server stand-in at " + host.server.getUrl());
        }
        if (!fresh) {
            host.restoreData(DEVICE);
        }
        host.launch(intent);
        host.run(3000);
        BlockingQueue<String> lines = readInput();
        String line;
        while ((line = readLine(lines, host)) != null) {
            String[] word = line.trim().split("\\s+");
            switch (word[0]) {
                case "tap":
                    host.tap(word[1]);
                    break;
                case "touch":
                    View view = host.view(word[1]);
                    if (view == null) {
                        System.out.println("[host] no view " + word[1]);
                        break;
                    }
                    int action = word[2].equals("down") ? MotionEvent.ACTION_DOWN
                            : word[2].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    host.touch(view, action, Float.parseFloat(word[3]), Float.parseFloat(word[4]));
                    break;
                case "back":
                    host.back();
                    break;
                case "wait":
                    host.run((long) (Double.parseDouble(word[1]) * 1000));
                    break;
                case "texts":
                    host.texts().forEach(text -> System.out.println("  " + text));
                    break;
                case "alarms":
                    List<ShadowAlarmManager.ScheduledAlarm> alarms = host.alarms();
                    for (int i = 0; i < alarms.size(); i++) {
                        System.out.println("  " + i + ": " + shadowOf(alarms.get(i).operation).getSavedIntent().getAction()
                                + " at " + new java.util.Date(alarms.get(i).triggerAtTime));
                    }
                    break;
                case "fire":
                    List<ShadowAlarmManager.ScheduledAlarm> scheduled = host.alarms();
                    Integer alarm = listed(word[1], scheduled.size(), "alarm");
                    if (alarm != null) {
                        host.fire(scheduled.get(alarm));
                    }
                    break;
                case "notifications":
                    StatusBarNotification[] shown = host.notifications();
                    for (int i = 0; i < shown.length; i++) {
                        System.out.println("  " + i + ": " + shown[i].getNotification().extras.getCharSequence("android.title")
                                + " - " + shown[i].getNotification().extras.getCharSequence("android.text"));
                    }
                    break;
                case "open":
                    StatusBarNotification[] active = host.notifications();
                    Integer notification = listed(word[1], active.length, "notification");
                    if (notification != null) {
                        host.open(active[notification]);
                    }
                    break;
                case "quit":
                    quit(host);
                    return;
                case "":
                    break;
                default:
                    System.out.println("[host] unknown command: " + line);
            }
            host.run(300);
        }
        System.out.println("[host] end of input");
        quit(host);
    }

    /** The number of a listed alarm or notification; null, said on the output, past the list. */
    private static Integer listed(String number, int count, String what) {
        int index = Integer.parseInt(number);
        if (index >= 0 && index < count) {
            return index;
        }
        System.out.println("[host] no " + what + " " + number);
        return null;
    }

    /** The app is left as a person leaves it; its data stays on the "device" for the next start. */
    private static void quit(AppHost host) throws IOException {
        host.stop();
        host.saveData(DEVICE);
    }

    /** Reads the next command while the app keeps running; null at the end of the input. */
    private static String readLine(BlockingQueue<String> lines, AppHost host) throws InterruptedException {
        String line;
        while ((line = lines.poll()) == null) {
            host.run(100);
        }
        return line.equals(END) ? null : line;
    }

    private static final String END = "\u0000";

    private static BlockingQueue<String> readInput() {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // the input ends
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        return lines;
    }
}
