/*
 * Sets up MainActivity, clicks the settings button and reads the intent that startActivity
 * recorded. It then builds SettingActivity from that intent and checks that, with no registered
 * push device, the push switch's description is the off text.
 */
package kr.go.tellavan.idolbomnew.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import kr.go.tellavan.idolbomnew.R;
import kr.go.tellavan.idolbomnew.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonOpensTheSettingsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.btn_open_setting).performClick();

        // Robolectric records the started intent instead of launching anything, so the next screen
        // has to be built by hand from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertEquals(setting.getString(R.string.desc_pushoff_switch_off), setting.pushSwitch.getContentDescription());
    }
}
