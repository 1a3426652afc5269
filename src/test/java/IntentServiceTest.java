/*
 * Robolectric tests that start IntentService with push-message extras or a new-token action. They
 * check the posted notifications, the room-list broadcast, the saved prefs and the logs.
 * AppConfig.serverUrl is static and shared across tests, so each test that changes it relies on
 * the @After restore.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fingerpush.android.FingerPushFcmListener;
import com.sun.net.httpserver.HttpServer;

import config.AppConfig;

import kr.go.tellavan.idolbomnew.main.MainActivity;
import kr.go.tellavan.idolbomnew.push.IntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import prefs.Prefs;

/**
 * The push-message service as the system starts it: with a message's extras, or with a new token.
 * In the default package, beside the talk-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this captures the value the test started with.
     */
    private final String serverUrl = AppConfig.serverUrl;

    @After
    public void restoreServerUrl() {
        AppConfig.serverUrl = serverUrl;
    }

    private void start(Intent intent) {
        // startCommand(0, 1) runs onStartCommand synchronously with flags 0 and startId 1, so the
        // assertions that follow see its effects.
        Robolectric.buildService(IntentService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private boolean roomListBroadcast() {
        return shadowOf(context).getBroadcastIntents().stream()
                .anyMatch(intent -> "sigmachain.app.caretalk.ACTION_UPDATE_TALK_ROOM_LIST".equals(intent.getAction()));
    }

    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void generalMessageShowsNotificationOpeningMainActivity() {
        // "a%20b+c" must be shown as "a b c": both %20 and + decode to a space. The title,
        // message, msgTag and weblink are expected on the opening intent as title, message, msgTag
        // and link.
        start(new Intent().putExtra("data.title", "공지").putExtra("data.message", "a%20b+c")
                .putExtra("data.msgTag", "17").putExtra("data.weblink", "http://localhost/notice"));

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("TellavanNew", notification.getChannelId());
        assertEquals("a b c", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("공지", opens.getStringExtra("title"));
        assertEquals("a b c", opens.getStringExtra("message"));
        assertEquals("17", opens.getStringExtra("msgTag"));
        assertEquals("http://localhost/notice", opens.getStringExtra("link"));
        assertFalse(roomListBroadcast());

        // A message that does not decode is still shown, as sent.
        start(new Intent().putExtra("data.title", "공지").putExtra("data.message", "100%"));
        // The lone % makes URLDecoder throw IllegalArgumentException, which FingerNotification
        // catches, so the raw text is shown. anyMatch is used because the first notification may
        // still be listed.
        assertTrue(notifications().stream().anyMatch(shown -> "100%".equals(shown.extras.getString(Notification.EXTRA_TEXT))));
    }

    @Test
    public void roomMessageShowsRoomNotificationAndUpdatesRoomList() {
        AppConfig.serverUrl = "http://localhost:8080";
        start(new Intent().putExtra("launch", "room").putExtra("idx", "12").putExtra("message", "안녕하세요"));

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("안녕하세요", notification.extras.getString(Notification.EXTRA_TEXT));
        // The link is expected to be serverUrl, then /room/, then the idx.
        assertEquals("http://localhost:8080/room/12", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("link"));
        assertTrue(roomListBroadcast());

        // Once the room is read, its notification goes.
        start(new Intent().putExtra("launch", "talk_read").putExtra("idx", "12"));
        // Idling the main looper runs any work posted while handling talk_read before the
        // notification list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void roomMessageWithoutServerUrlOrBundleIsDropped() {
        // An empty serverUrl means no talk server, so the room message must produce neither a
        // notification nor a broadcast. An intent with no extras must do nothing either.
        AppConfig.serverUrl = "";
        start(new Intent().putExtra("launch", "room").putExtra("idx", "12").putExtra("message", "hi"));
        start(new Intent());

        assertTrue(notifications().isEmpty());
        assertFalse(roomListBroadcast());
    }

    @Test
    public void newTokenIsSavedAndRegisteredWithTalkServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        HttpServer server = TalkServer.start(0);
        try {
            AppConfig.serverUrl = "http://localhost:" + server.getAddress().getPort();
            Prefs.put(context, "user_id", "user-7");

            start(new Intent(FingerPushFcmListener.ACTION_NEW_TOKEN).putExtra("token", "token-7"));

            assertEquals("token-7", Prefs.get(context, "token"));
            // Registration runs on CommandQueue's background thread, so this waits up to 100 × 50
            // ms = 5 s for TokenCallback's log line.
            for (int i = 0; i < 100 && !logged("TokenCallback", "success"); i++) Thread.sleep(50);
            assertEquals("token-7", TalkServer.TOKENS.get("user-7"));
            assertTrue(logged("TokenCallback", "200 {\"result\":\"success\"}"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void newTokenWithoutUserIsOnlySaved() {
        // Robolectric gives each test a fresh application, so no user_id is saved here and only
        // the token should be stored.
        start(new Intent(FingerPushFcmListener.ACTION_NEW_TOKEN).putExtra("token", "token-8"));

        assertEquals("token-8", Prefs.get(context, "token"));
        assertFalse(logged("a", "setFcm"));
    }
}
