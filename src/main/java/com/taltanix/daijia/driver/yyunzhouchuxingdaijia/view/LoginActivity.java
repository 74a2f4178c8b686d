/*
 * Entry screen that skips straight to WorkActivity when the saved isLogin flag is true, and
 * otherwise shows the login layout; login sets the flag and then takes the same path. In both
 * cases the screen finishes itself after starting WorkActivity, so it never stays underneath, and
 * the early return keeps a logged-in user from ever seeing the layout.
 */
package com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.AppConfig;
import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.R;

/**
 * 登录页；登录服务不在此处，登录按钮代替它
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.getInstance().getPreferences().getBoolean("isLogin", false)) {
            toWork();
            return;
        }
        setContentView(R.layout.activity_login);
    }

    public void login(View view) {
        AppConfig.getInstance().getPreferences().edit().putBoolean("isLogin", true).apply();
        toWork();
    }

    private void toWork() {
        startActivity(new Intent(this, WorkActivity.class));
        finish();
    }
}
