/*
 * Receives FingerPush FCM callbacks: message bundles are either routed to the talk-room notifier
 * or turned into a system notification, and refreshed tokens are saved and sent to the server. In
 * onMessage, the "launch" value picks the path: "room" and "talk_read" build a RoomMessage from
 * the bundle's fields and hand it to TalkRoomNotifier. Any other bundle is repacked into an Intent
 * for MainActivity and shown through FingerNotification. Both onMessage's talk path and onNewToken
 * write AppConfig.serverUrl into the static TalkRoomNotifier.serverUrl before using the notifier.
 */
package kr.go.tellavan.idolbomnew.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.CmdLogger;
import net.CommandQueue;
import net.ParamSetter;

import com.fingerpush.android.FingerNotification;
import com.fingerpush.android.FingerPushFcmListener;
import com.fingerpush.android.FingerPushManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kr.go.tellavan.idolbomnew.R;
import kr.go.tellavan.idolbomnew.main.MainActivity;

import logging.AppLog;

import talk.TalkReadRunnable;
import talk.TalkRoomNotifier;
import talk.TokenCallback;

import cmd.CmdCodes;
import cmd.CmdInfo;
import cmd.CmdRequest;

import config.AppConfig;

import message.RoomMessage;
import prefs.Prefs;
import http.NetworkCommand;
import request.FcmRequest;

/**
 * Handles FingerPush FCM messages. Bundles with "launch" equal to "room" or "talk_read" go to the
 * talk-room notifier; every other bundle becomes a system notification that opens MainActivity.
 */
public class IntentService extends FingerPushFcmListener {
    @Override
    public void onMessage(Context context, Bundle bundle) {

        if (bundle == null) {
            return;
        }

        // The default "" keeps a bundle with no launch key out of the talk branch, so it falls
        // through to the plain notification path.
        String launch = bundle.getString("launch", "");
        if (launch != null && (launch.equals("room") || launch.equals("talk_read"))) {
            TalkRoomNotifier notifier = new TalkRoomNotifier();
            String serverUrl = AppConfig.serverUrl;
            // Talk messages are dropped entirely when no server URL is configured, because the
            // notifier reads the static URL set just below.
            if (serverUrl == null || serverUrl.isEmpty()) {
                return;
            }
            TalkRoomNotifier.serverUrl = serverUrl;

            try {
                AppLog.write("e", "## FCMMS getData : " + bundle.toString());
                RoomMessage msgData = new RoomMessage(1);

                msgData.launch = bundle.getString("launch");
                msgData.userId = bundle.getString("user_id");
                msgData.idx = bundle.getString("idx");
                msgData.message = bundle.getString("message");

                if (msgData.launch.equals("room")) {
                    notifier.show(this, msgData, R.mipmap.icon_launcher);
                    // After the room notification is shown, this broadcast lets any registered
                    // receiver refresh its talk-room list.
                    sendBroadcast(new Intent("sigmachain.app.caretalk.ACTION_UPDATE_TALK_ROOM_LIST"));
                } else if (msgData.launch.equals("talk_read")) {
                    // The read-receipt work is posted to the main looper, so TalkReadRunnable runs
                    // on the UI thread and not on this callback's thread.
                    new Handler(Looper.getMainLooper()).post(new TalkReadRunnable(notifier, msgData, this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String msgTag = FingerPushManager.getMessageId(bundle);
            String labelCode = FingerPushManager.getMessageLabel(bundle);
            String mode = FingerPushManager.getPushMode(bundle);
            String weblink = bundle.getString("data.weblink", "");

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title", bundle.getString("data.title"));

            try {
                // URLDecoder throws NullPointerException when "data.message" is missing and
                // IllegalArgumentException on a bad percent escape. In either case the catch below
                // skips it, and the intent simply carries no "message" extra.
                intent.putExtra("message", URLDecoder.decode(bundle.getString("data.message"), "utf-8"));

            } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
            }
            intent.putExtra("msgTag", msgTag);
            intent.putExtra("labelCode", labelCode);
            intent.putExtra("mode", mode);
            intent.putExtra("imageUrl", bundle.getString("data.imgUrl", ""));
            intent.putExtra("link", weblink);

            // The request code comes from the current time, so each notification gets its own
            // PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier one that matches the same
            // code and intent.
            PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

            FingerNotification notification = new FingerNotification(this);
            notification.setNotificationIdentifier((int) System.currentTimeMillis());
            notification.setIcon(R.mipmap.icon_launcher);
            notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_launcher));
            // Notification channels exist only from API 26 (Android O), so older devices skip
            // channel creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification.createChannel("TellavanNew", "알림");
            }
            notification.showNotification(bundle, contentIntent);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("FCMMessagingService", "onNewToken()=" + token);

        TalkRoomNotifier notifier = new TalkRoomNotifier();
        String serverUrl = AppConfig.serverUrl;
        TalkRoomNotifier.Callback callback = new TalkRoomNotifier.Callback() {
        };

        // The token is stored before any check, so it is kept even when no user is logged in or no
        // server URL is set.
        Prefs.put(this, "token", token);

        String userId = Prefs.get(this, "user_id");
        // Registration is sent only when a logged-in user id and a server URL are both known.
        if (userId == null || userId.isEmpty() || serverUrl == null || serverUrl.isEmpty()) {
            return;
        }
        TalkRoomNotifier.serverUrl = serverUrl;

        if (token == null || token.isEmpty()) {
            return;
        }

        final FcmRequest request = new FcmRequest();

        TokenCallback tokenCallback = new TokenCallback(notifier, request, this, callback);

        AppLog.debug("a", "setFcm");

        // 토큰 등록 요청을 구성합니다.
        CmdInfo cmdInfo = new CmdInfo(CmdCodes.SET_FCM);
        cmdInfo.mode = 1;
        // The new CmdRequest is shared with request.cmdRequest, so both names add parameters to
        // the same params map.
        CmdRequest cmdRequest = request.cmdRequest = new CmdRequest(cmdInfo);
        ParamSetter.put("user_id", userId, cmdRequest.params);
        ParamSetter.put("token", token, request.cmdRequest.params);

        cmdRequest.callback = tokenCallback;
        AppLog.debug("CmdReq", "CmdReq excute()");
        if (cmdInfo == null) {
            AppLog.debug("CmdReq", cmdInfo.toString());
        } else {
            CmdLogger.log(cmdInfo, new StringBuilder("type : "), "CmdReq");
            NetworkCommand command;
            // The constructor is chosen by whether extra parameters were attached; none are added
            // here, so the two-argument form is expected.
            if (cmdRequest.extraParams.size() > 0) {
                command = new NetworkCommand(CmdCodes.getUrl(cmdRequest.cmdInfo), cmdRequest.params, cmdRequest.extraParams);
            } else {
                command = new NetworkCommand(CmdCodes.getUrl(cmdRequest.cmdInfo), cmdRequest.params);
            }
            command.callback = cmdRequest.callback;
            // The command is queued rather than run directly; TokenCallback receives the server's
            // answer through command.callback.
            CommandQueue.add(command);
        }
    }
}
