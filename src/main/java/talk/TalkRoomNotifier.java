/*
 * Posts and removes one notification per talk room, using the tag msg.idx with id 0. show builds a
 * content intent that opens MainActivity with the room's link under serverUrl, and creates the
 * channel first on Android O and later. cancel, called through TalkReadRunnable, removes the same
 * tag and id. serverUrl is static state shared with CmdCodes.getUrl. It must be set before show,
 * or the link starts with the text "null".
 */
package talk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import http.NetworkCommand;

import kr.go.tellavan.idolbomnew.R;
import kr.go.tellavan.idolbomnew.main.MainActivity;

import message.RoomMessage;

/**
 * Shows one notification per talk room. A room's notification is tagged with its idx, so a new
 * message replaces the room's last one and cancel removes it.
 */
public class TalkRoomNotifier {
    public static final String CHANNEL = "TalkRoom";

    public static String serverUrl;

    public void show(Context context, RoomMessage msg, int icon) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("link", serverUrl + "/room/" + msg.idx);
        // Using idx.hashCode as the request code gives each room its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the link extra of an existing one. idx must be non-null.
        PendingIntent contentIntent = PendingIntent.getActivity(context, msg.idx.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel does not reset the user's settings for it, so doing
            // it on every message is harmless.
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL, "대화방", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg.message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The same tag and id mean that a second message for room 12 replaces room 12's
        // notification instead of adding another.
        manager(context).notify(msg.idx, 0, builder.build());
    }

    public void cancel(Context context, RoomMessage msg) {
        manager(context).cancel(msg.idx, 0);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Receives a talk-server answer, as TokenCallback hands it on.
     */
    public interface Callback extends NetworkCommand.Callback {
    }
}
