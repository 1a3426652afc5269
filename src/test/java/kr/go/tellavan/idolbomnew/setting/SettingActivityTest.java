/*
 * Tests SettingActivity's two switches. The push switch follows FingerPushManager's device record,
 * kept in SharedPreferences. The auto-login switch follows the member-keeplogin cookie for
 * AppConfig.domain. CookieManager is a process-wide singleton, so cookies are cleared after each
 * test. Registration goes through IntentService.
 */
package kr.go.tellavan.idolbomnew.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.fingerpush.android.FingerPushFcmListener;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;

import config.AppConfig;

import kr.go.tellavan.idolbomnew.R;
import kr.go.tellavan.idolbomnew.push.IntentService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }

    // Registers this device with the push server, as a new token does.
    private void registerDevice() {
        Intent intent = new Intent(FingerPushFcmListener.ACTION_NEW_TOKEN).putExtra("token", "device-token");
        // The new-token intent reaches FingerPushFcmListener.onNewToken, which registers the token
        // with activity "A", so push starts on.
        Robolectric.buildService(IntentService.class, intent).create().startCommand(0, 1);
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private void assertSwitch(ImageView view, boolean on, int description) {
        assertEquals(on, view.isSelected());
        assertEquals(context.getString(description), view.getContentDescription());
    }

    private String pushActivity() {
        // A one-element array lets the anonymous listener hand back its result. This works because
        // getDeviceInfo answers before returning. On error the result stays null.
        String[] activity = new String[1];
        FingerPushManager.getInstance(context).getDeviceInfo(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject data) {
                activity[0] = data.optString("activity");
            }

            @Override
            public void onError(String code, String message) {
            }
        });
        return activity[0];
    }

    @Test
    public void switchesShowPushStateAndKeepLoginCookie() {
        registerDevice();
        CookieManager.getInstance().setCookie(AppConfig.domain, "member-keeplogin=Y");
        SettingActivity on = open();
        assertSwitch(on.pushSwitch, true, R.string.desc_pushoff_switch_on);
        assertSwitch(on.autoLoginSwitch, true, R.string.desc_autologin_switch_on);

        // Turning push off is stored as activity "D", and the keep-login cookie becomes N, so a
        // newly opened screen must show both switches off.
        on.pushSwitch.performClick();
        CookieManager.getInstance().setCookie(AppConfig.domain, "member-keeplogin=N");
        SettingActivity off = open();
        assertSwitch(off.pushSwitch, false, R.string.desc_pushoff_switch_off);
        assertSwitch(off.autoLoginSwitch, false, R.string.desc_autologin_switch_off);
    }

    @Test
    public void switchesKeepLayoutStateWithoutRegistrationOrCookie() {
        // With no registration and no keep-login cookie, both switches keep their unselected
        // state.
        CookieManager.getInstance().setCookie(AppConfig.domain, "other=Y");
        SettingActivity setting = open();
        assertSwitch(setting.pushSwitch, false, R.string.desc_pushoff_switch_off);
        assertSwitch(setting.autoLoginSwitch, false, R.string.desc_autologin_switch_off);
    }

    @Test
    public void pushClickFlipsSwitchAndServerState() {
        registerDevice();
        SettingActivity setting = open();

        setting.pushSwitch.performClick();
        assertSwitch(setting.pushSwitch, false, R.string.desc_pushoff_switch_off);
        // The first click turns push off ("D") and the second turns it back on ("A").
        assertEquals("D", pushActivity());

        setting.pushSwitch.performClick();
        assertSwitch(setting.pushSwitch, true, R.string.desc_pushoff_switch_on);
        assertEquals("A", pushActivity());
    }

    @Test
    public void autoLoginClickWritesOppositeOfStoredCookie() {
        CookieManager.getInstance().setCookie(AppConfig.domain, "session=1");
        CookieManager.getInstance().setCookie(AppConfig.domain, "lang=ko");
        // The extra cookies check that writing keep-login leaves the other cookies alone.
        CookieManager.getInstance().setCookie(AppConfig.domain, "member-keeplogin=Y");
        SettingActivity setting = open();
        // The stored value decides, not what the switch shows.
        setting.autoLoginSwitch.setSelected(false);

        // The stored Y means this click writes N and shows off, even though the switch was already
        // unselected.
        setting.autoLoginSwitch.performClick();
        assertSwitch(setting.autoLoginSwitch, false, R.string.desc_autologin_switch_off);
        assertTrue(CookieManager.getInstance().getCookie(AppConfig.domain).contains("member-keeplogin=N"));
        assertFalse(CookieManager.getInstance().getCookie(AppConfig.domain).contains("member-keeplogin=Y"));

        setting.autoLoginSwitch.performClick();
        // The second click writes Y again; the exact string shows the other two cookies unchanged
        // and in place.
        assertEquals("session=1; lang=ko; member-keeplogin=Y", CookieManager.getInstance().getCookie(AppConfig.domain));
    }

    @Test
    public void backFinishes() {
        SettingActivity setting = open();
        setting.backButton.performClick();
        assertTrue(setting.isFinishing());
    }
}
