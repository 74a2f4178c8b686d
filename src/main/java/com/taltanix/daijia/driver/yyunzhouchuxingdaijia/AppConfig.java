/*
 * Gives shared access to the private "config" preferences, where the login and logout code keep
 * the isLogin flag; it relies on DriverApp.onCreate having set its instance.
 */
package com.taltanix.daijia.driver.yyunzhouchuxingdaijia;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return DriverApp.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
