package com.selbenix.Hospital.Register.Lib.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's device token: push messaging is Google's service and is
 * not here, so a token of the same shape (with a ':') is made once and kept on the device.
 */
public class FCMHelper {
    private final SharedPreferences preferences;

    public FCMHelper(Context context) {
        preferences = context.getSharedPreferences("FCMToken", Context.MODE_PRIVATE);
    }

    public String getDeviceToken() {
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
