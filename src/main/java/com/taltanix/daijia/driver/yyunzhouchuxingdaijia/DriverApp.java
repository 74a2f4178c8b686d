/*
 * Application class that keeps a static reference to itself for code without a Context. It offers
 * two session actions: stopWork stops the push service, and logout clears the login flag, finishes
 * every tracked screen and opens the login screen.
 */
package com.taltanix.daijia.driver.yyunzhouchuxingdaijia;

import android.app.Application;
import android.content.Intent;

import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.LoginActivity;

import push.PushService;

public class DriverApp extends Application {
    private static DriverApp instance;

    public static DriverApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 司机停止工作，停止推送服务
     */
    public void stopWork() {
        stopService(new Intent(this, PushService.class));
    }

    /**
     * 退出登录，关闭所有页面并打开登录页
     */
    public void logout() {
        // The flag must be false before LoginActivity starts, or its onCreate would jump straight
        // back to work.
        AppConfig.getInstance().getPreferences().edit().putBoolean("isLogin", false).apply();
        ActivityStack.getInstance().finishAllActivities();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required because the start comes from the Application and not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
