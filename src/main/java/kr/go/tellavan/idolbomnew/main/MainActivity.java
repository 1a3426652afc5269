/*
 * Inflates activity_main and wires btn_open_setting to start SettingActivity with an explicit
 * intent. setContentView must run first, or findViewById finds no button. Inside the lambda, this
 * is the activity.
 */
package kr.go.tellavan.idolbomnew.main;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

import kr.go.tellavan.idolbomnew.R;
import kr.go.tellavan.idolbomnew.setting.SettingActivity;

/**
 * The launcher screen. Its one button opens the settings screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_open_setting).setOnClickListener(view -> startActivity(new Intent(this, SettingActivity.class)));
    }
}
