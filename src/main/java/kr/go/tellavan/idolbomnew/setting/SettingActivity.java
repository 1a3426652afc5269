/*
 * Shows the settings screen, which has a back button and two toggles kept in sync with outside
 * state. The push toggle starts from FingerPush device info, where an "activity" value of "A"
 * means on. Tapping it calls setPushAlive with the new state. The auto-login toggle reflects the
 * "member-keeplogin" cookie held by the WebView CookieManager for AppConfig.domain. Tapping it
 * rewrites that cookie as "Y" or "N". Each toggle uses its selected state as the on/off flag and
 * updates its content description to match, so accessibility text always agrees with the switch.
 */
package kr.go.tellavan.idolbomnew.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;

import base.BaseActivity;

import java.net.HttpCookie;
import java.util.List;

import kr.go.tellavan.idolbomnew.R;

import org.json.JSONObject;

import config.AppConfig;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    public static final int STATUS_NONE = 0;

    public ImageView autoLoginSwitch;
    public ImageView backButton;
    public ImageView pushSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        backButton = findViewById(R.id.iv_setting_back);
        pushSwitch = findViewById(R.id.iv_setting_push_status);
        autoLoginSwitch = findViewById(R.id.iv_setting_auto_login);



        backButton.setOnClickListener(this);
        pushSwitch.setOnClickListener(this);
        autoLoginSwitch.setOnClickListener(this);

        // The push switch's state arrives asynchronously. Until onComplete runs, it shows whatever
        // state the layout gave it.
        FingerPushManager.getInstance(this).getDeviceInfo(new NetworkUtility.ObjectListener() {

            @Override
            public void onError(String code, String message) {
                // 디바이스 정보를 불러오는 중에 에러가 생길시에 호출되는 함수입니다.
                int status = SettingActivity.STATUS_NONE;
            }

            @Override
            public void onComplete(String code, String message, JSONObject oObject) {
                // 디바이스 정보를 불러옵니다.
                int status = SettingActivity.STATUS_NONE;
                // A missing "activity" field defaults to "D", so the switch shows off unless the
                // server reports exactly "A".
                if (oObject.optString("activity", "D").equals("A")) {
                    pushSwitch.setSelected(true);
                    pushSwitch.setContentDescription(getString(R.string.desc_pushoff_switch_on));
                } else {
                    pushSwitch.setSelected(false);
                    pushSwitch.setContentDescription(getString(R.string.desc_pushoff_switch_off));
                }
            }
        });

        // The cookie header is a ";"-separated list like "a=1; member-keeplogin=Y". Each piece is
        // parsed on its own, and only the keep-login entry sets the switch.
        String cookies = CookieManager.getInstance().getCookie(AppConfig.domain);
        if (cookies != null) {
            String[] savedCookieList = cookies.split(";");
            for(String cookie : savedCookieList){
                List<HttpCookie> parsedCookies = HttpCookie.parse(cookie);
                if(parsedCookies.get(0).getName().equals("member-keeplogin")){

                    // Any value other than "Y", including "N", shows auto-login as off. If the
                    // cookie is absent, the switch is left untouched.
                    if(parsedCookies.get(0).getValue().equals("Y")){
                        autoLoginSwitch.setSelected(true);
                        autoLoginSwitch.setContentDescription(getString(R.string.desc_autologin_switch_on));
                    }else{
                        autoLoginSwitch.setSelected(false);
                        autoLoginSwitch.setContentDescription(getString(R.string.desc_autologin_switch_off));
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.backButton){
            finish();
        }else if(view == this.pushSwitch){
            // The switch and its description flip at once, without waiting for setPushAlive to
            // answer. The listeners below do not change the view.
            if(pushSwitch.isSelected()){
                pushSwitch.setSelected(false);
                pushSwitch.setContentDescription(getString(R.string.desc_pushoff_switch_off));
                FingerPushManager.getInstance(this).setPushAlive(false, new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String code, String message, JSONObject data) {
                        // 푸시 사용여부를 설정한 뒤에 불려지는 함수입니다.
                        int status = SettingActivity.STATUS_NONE;
                    }
                    @Override
                    public void onError(String code, String message) {
                        // 푸시 사용여부를 설정 중에 에러가 생길시에 불려지는 함수입니다.
                        int status = SettingActivity.STATUS_NONE;
                    }
                });
            }
            else{
                pushSwitch.setSelected(true);
                pushSwitch.setContentDescription(getString(R.string.desc_pushoff_switch_on));
                FingerPushManager.getInstance(this).setPushAlive(true, new NetworkUtility.ObjectListener() {
                    @Override
                    public void onError(String code, String message) {
                        // 푸시 사용여부를 설정 중에 에러가 생길시에 불려지는 함수입니다.
                        int status = SettingActivity.STATUS_NONE;
                    }

                    @Override
                    public void onComplete(String code, String message, JSONObject oObject) {
                        // 푸시 사용여부를 설정한 뒤에 불려지는 함수입니다.
                        int status = SettingActivity.STATUS_NONE;
                    }
                });
            }
        }else if (view == this.autoLoginSwitch){

            // Before toggling, the switch is resynced to the stored cookie value, so the flip
            // below starts from the saved state rather than only from what was displayed.
            String cookies = CookieManager.getInstance().getCookie(AppConfig.domain);
            if (cookies != null) {
                String[] savedCookieList = cookies.split(";");
                for(String cookie : savedCookieList){
                    List<HttpCookie> parsedCookies = HttpCookie.parse(cookie);
                    if(parsedCookies.get(0).getName().equals("member-keeplogin")){
                        // Only the keep-login cookie is expired; the other cookies, on every domain, stay.
                        CookieManager.getInstance().setCookie(AppConfig.domain, parsedCookies.get(0).getName() + "=; expires=Thu, 01 Jan 1970 00:00:00 GMT");

                        // For example, if the stored cookie is "Y", the switch is selected here.
                        // The block below then turns it off and writes "member-keeplogin=N".
                        if(parsedCookies.get(0).getValue().equals("Y")){
                            autoLoginSwitch.setSelected(true);
                        }else{
                            autoLoginSwitch.setSelected(false);
                        }
                    }
                }
            }

            // The new cookie is written after the expiring write above, so the final value for the
            // domain is the toggled one.
            if(autoLoginSwitch.isSelected()){
                autoLoginSwitch.setSelected(false);
                autoLoginSwitch.setContentDescription(getString(R.string.desc_autologin_switch_off));
                CookieManager.getInstance().setCookie(AppConfig.domain, "member-keeplogin=N");

            }
            else{
                autoLoginSwitch.setSelected(true);
                autoLoginSwitch.setContentDescription(getString(R.string.desc_autologin_switch_on));
                CookieManager.getInstance().setCookie(AppConfig.domain, "member-keeplogin=Y");

            }
        }
    }
}
