package com.brarero.fivepopgame.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceId {

    private static final String DEVICE_ID = "device_id";

    /**
     * The device's ANDROID_ID. When the device has none, a random id is made once and kept in the
     * preferences, so the same id is sent every time.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.equals("")) {
            return androidId;
        }

        String deviceId = SharedPrefs.getFivePopPreferences(context).getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            SharedPrefs.getFivePopPreferences(context).edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
