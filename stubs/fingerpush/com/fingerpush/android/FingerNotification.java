/*
 * Stand-in for the FingerPush SDK's notification builder, which no registry serves: only the
 * members that the app calls. It posts a real notification for a push message's bundle.
 */
package com.fingerpush.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FingerNotification {
    private final Context context;
    private final NotificationManager manager;
    private int identifier;
    private int icon;
    private Bitmap largeIcon;
    private String channelId;

    public FingerNotification(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setNotificationIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void createChannel(String channelId, String name) {
        manager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
        this.channelId = channelId;
    }

    // Shows data.title and the URL-decoded data.message.
    public void showNotification(Bundle bundle, PendingIntent contentIntent) {
        String text = bundle.getString("data.message");
        try {
            text = URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 && channelId != null
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(bundle.getString("data.title"))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(identifier, builder.build());
    }
}
