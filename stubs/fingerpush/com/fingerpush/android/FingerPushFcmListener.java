/*
 * Stand-in for the FingerPush SDK's FCM service, which no registry serves, playing FCM's part as
 * well: a started service whose intent carries a push message's extras, or, with the action
 * com.google.firebase.messaging.NEW_TOKEN, a new token in the extra "token".
 */
package com.fingerpush.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class FingerPushFcmListener extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null) {
            onMessage(this, intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onMessage(Context context, Bundle bundle);

    // Registers this device's token with the push server.
    public void onNewToken(String token) {
        FingerPushManager.getInstance(this).register(token);
    }
}
