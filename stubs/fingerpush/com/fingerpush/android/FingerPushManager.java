/*
 * Stand-in for the FingerPush SDK and its push server, which no registry serves: only the members
 * that the app calls. The server's record of this device (its token, and whether push is on) is
 * kept in SharedPreferences, and the listeners are answered at once.
 */
package com.fingerpush.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerPushManager {
    private final SharedPreferences device;

    private FingerPushManager(Context context) {
        device = context.getSharedPreferences("fingerpush", Context.MODE_PRIVATE);
    }

    public static FingerPushManager getInstance(Context context) {
        return new FingerPushManager(context);
    }

    public static String getMessageId(Bundle bundle) {
        return bundle.getString("data.msgTag");
    }

    public static String getMessageLabel(Bundle bundle) {
        return bundle.getString("data.labelCode");
    }

    public static String getPushMode(Bundle bundle) {
        return bundle.getString("data.mode");
    }

    // Registers this device's token. A new registration has push on.
    void register(String token) {
        device.edit().putString("token", token).putString("activity", "A").apply();
    }

    // Answers {"activity": "A"} while push is on and {"activity": "D"} after it is turned off.
    public void getDeviceInfo(NetworkUtility.ObjectListener listener) {
        if (!device.contains("token")) {
            listener.onError("504", "device not registered");
            return;
        }
        try {
            listener.onComplete("200", "OK", new JSONObject().put("activity", device.getString("activity", "A")));
        } catch (JSONException e) {
            listener.onError("500", e.getMessage());
        }
    }

    public void setPushAlive(boolean alive, NetworkUtility.ObjectListener listener) {
        if (!device.contains("token")) {
            listener.onError("504", "device not registered");
            return;
        }
        device.edit().putString("activity", alive ? "A" : "D").apply();
        listener.onComplete("200", "OK", new JSONObject());
    }
}
