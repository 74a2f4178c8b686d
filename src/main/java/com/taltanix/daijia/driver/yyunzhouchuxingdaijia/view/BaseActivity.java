/*
 * Base screen class that keeps this app's activities in step with app-wide broadcasts. In onStart
 * it creates eight receivers and registers them through the overridden registerReceiver, which
 * limits delivery to this app; onStop unregisters the same objects, so only started activities
 * react to token expiry, network changes, notices, forced logout and work-car events. Each
 * instance joins ActivityStack in onCreate, which lets receivers reach every open screen at once,
 * and releases its DestroyHelper in onDestroy. It also offers a shared progress dialog, a GPS and
 * wifi check, translucent status-bar setup and a back handler.
 */
package com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.ActivityStack;
import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.AppConfig;
import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.DriverApp;
import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.R;
import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.widget.LoadingDialog;

import helper.DestroyHelper;
import utils.DeviceStatus;
import utils.ResourceUtils;
import utils.ToastUtils;
import utils.AppUtils;

import java.util.Locale;

/**
 * 此基类处理一些常用代码的封装
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * activity之间广播的名字
     */
    public static final String RECONNECTED_GETUI_ACTION = "com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.RECONNECTED_GETUI";
    public static final String RECONNECTED_NET_ACTION = "com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.RECONNECTED_NET";
    public static final String NEW_NOTICE_ACTION = "com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.NEW_NOTICE";
    public static final String FORCE_OFFLINE_ACTION = "com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.FORCE_OFFLINE";
    public static final String HAVE_ORDER_PAY_ACTION = "com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.HAVE_ORDER_PAY";
    public static final String LOSE_WORKCAR_ACTION = "com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.LOSE_WORKCAR";
    public static final String GET_WORKCAR_ACTION = "com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.GET_WORKCAR";
    public static final String LOC_FAILED_ACTION = "com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.LOC_FAILED";

    /**
     * 释放资源
     */
    protected DestroyHelper destroyHelper;

    /**
     * Each receiver is a new object created in every onStart and passed to unregisterReceiver in
     * onStop, so the two methods must keep the same set; unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    protected ReconnectedGetuiReceiver reconnectedGetuiReceiver;
    protected ReconnectedNetReceiver reconnectedNetReceiver;
    protected TokenOutDateReceiver tokenOutDateReceiver;
    protected NewNoticeReceiver newNoticeReceiver;
    protected ForceOfflineReceiver forceOfflineReceiver;
    protected LoseWorkCarReceiver loseWorkCarReceiver;
    protected GetWorkCarReceiver getWorkCarReceiver;
    protected LocFailedReceiver locFailedReceiver;

    /**
     * Holds the dialog from the latest showProgress call; dismissProgress and onStop act only on
     * this reference.
     */
    protected LoadingDialog progressDialog;
    //是否开启了网络窗口
    private boolean netDialogShowing = false;

    /**
     * 页面是否可见
     */
    protected boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before subclasses run their own onCreate body, so it is ready whenever they call
        // super first; onDestroy calls destroy() on it.
        destroyHelper = new DestroyHelper();
        // Registering here is what lets ActivityStack finish every screen on token expiry and pass
        // work-car events to open activities.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        reconnectedGetuiReceiver = new ReconnectedGetuiReceiver();
        registerReceiver(reconnectedGetuiReceiver, new IntentFilter(RECONNECTED_GETUI_ACTION));

        reconnectedNetReceiver = new ReconnectedNetReceiver();
        registerReceiver(reconnectedNetReceiver, new IntentFilter(RECONNECTED_NET_ACTION));

        tokenOutDateReceiver = new TokenOutDateReceiver();
        // This filter uses a literal action from the location package instead of one of the
        // constants above, so a sender must use that exact string.
        registerReceiver(tokenOutDateReceiver, new IntentFilter("com.taltanix.daijia.driver.yyunzhouchuxingdaijia.location.TOKEN_OUT_DATE"));

        newNoticeReceiver = new NewNoticeReceiver();
        registerReceiver(newNoticeReceiver, new IntentFilter(NEW_NOTICE_ACTION));

        forceOfflineReceiver = new ForceOfflineReceiver();
        registerReceiver(forceOfflineReceiver, new IntentFilter(FORCE_OFFLINE_ACTION));

        loseWorkCarReceiver = new LoseWorkCarReceiver();
        registerReceiver(loseWorkCarReceiver, new IntentFilter(LOSE_WORKCAR_ACTION));

        getWorkCarReceiver = new GetWorkCarReceiver();
        registerReceiver(getWorkCarReceiver, new IntentFilter(GET_WORKCAR_ACTION));

        locFailedReceiver = new LocFailedReceiver();
        registerReceiver(locFailedReceiver, new IntentFilter(LOC_FAILED_ACTION));
    }

    //只收本应用发出的广播
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the flag RECEIVER_NOT_EXPORTED is given, so only broadcasts from this
            // app's own process are delivered.
            return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        }
        // Before API 33 the filter requires senders to hold the permission named by package name
        // plus ".BROADCAST"; passing null as the handler keeps delivery on the main thread.
        return super.registerReceiver(receiver, filter, getPackageName() + ".BROADCAST", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared only in onStop, not in onPause, so it stays true while a paused
        // activity is still partly visible.
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The warning is shown only when the whole app has gone to the background, not when one of
        // its own activities covers another.
        if (AppUtils.isAppInBackground(this)) {
            Toast.makeText(this, String.format(Locale.CHINESE, "已离开%s，注意信息安全", getString(R.string.app_name)), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        // Cleared before the receivers are removed, so code that checks resumed sees the activity
        // as hidden from this point on.
        resumed = false;
        unregisterReceiver(reconnectedGetuiReceiver);
        unregisterReceiver(reconnectedNetReceiver);
        unregisterReceiver(tokenOutDateReceiver);
        unregisterReceiver(newNoticeReceiver);
        unregisterReceiver(forceOfflineReceiver);
        unregisterReceiver(loseWorkCarReceiver);
        unregisterReceiver(getWorkCarReceiver);
        unregisterReceiver(locFailedReceiver);
        super.onStop();
        // Runs on every stop, so a loading dialog never stays open over a screen the user has
        // left.
        dismissProgress();
    }

    /**
     * 显示一个进度提示窗口
     */
    public void showProgress(boolean cancelable) {
        progressDialog = LoadingDialog.showLoading(this,
                ResourceUtils.getString(this, R.string.wait), false,
                cancelable, null);
    }

    /**
     * 关闭进度提示窗
     */
    public void dismissProgress() {
        // The null check covers screens where showProgress was never called.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setTranslucentStatus() {
        // The flag lets content draw under the status bar; marking the first child of the content
        // frame as fitting system windows gives it padding so it is not hidden. Call this after
        // setContentView, otherwise the child is null and only the flag is applied.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentFrameLayout = findViewById(Window.ID_ANDROID_CONTENT);
            View parentView = contentFrameLayout.getChildAt(0);
            if (parentView != null) {
                ViewCompat.setFitsSystemWindows(parentView, true);
            }
        }
    }

    class ReconnectedGetuiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Built with the activity, not the receiver context, because a dialog needs an
            // activity window. OK restarts the push service through AppUtils, while Cancel only
            // closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(ResourceUtils.getString(BaseActivity.this, R.string.hint));
            builder.setMessage(ResourceUtils.getString(BaseActivity.this, R.string.yi_chang));
            builder.setPositiveButton(ResourceUtils.getString(BaseActivity.this, R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.restartPushService(BaseActivity.this);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(ResourceUtils.getString(BaseActivity.this, R.string.cancel), null);

            builder.show();
        }
    }

    class ReconnectedNetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which is handled as a lost connection; any other value
            // counts as connected.
            int status = intent.getIntExtra("flag", 0);
            // netDialogShowing stops repeated disconnect broadcasts from stacking dialogs; OK or a
            // cancel (back key, touch outside) clears it so the next loss can show a dialog again.
            if (!netDialogShowing) {
                if (status == 0) {
                    netDialogShowing = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setTitle(ResourceUtils.getString(BaseActivity.this, R.string.hint));
                    builder.setMessage(ResourceUtils.getString(BaseActivity.this, R.string.no_net));
                    builder.setPositiveButton(ResourceUtils.getString(BaseActivity.this, R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            netDialogShowing = false;
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            netDialogShowing = false;
                        }
                    }).show();
                }
            }

            // WorkActivity is told about both states on every broadcast, whether or not a dialog
            // was shown.
            if (BaseActivity.this instanceof WorkActivity) {
                WorkActivity workActivity = (WorkActivity) BaseActivity.this;
                if (status == 0) {
                    workActivity.onNetDisconnected();
                } else {
                    workActivity.onNetConnected();
                }
            }
        }
    }

    class TokenOutDateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On token expiry the stored isLogin flag is cleared, all activities in ActivityStack
            // are finished and the login screen is started from this activity's context, so the
            // user must sign in again.
            ToastUtils.show(context, getResources().getString(R.string.login_out_date));
            SharedPreferences.Editor editor = AppConfig
                    .getInstance().getPreferences().edit();
            editor.putBoolean("isLogin", false);
            editor.apply();
            ActivityStack.getInstance().finishAllActivities();
            Intent loginIntent = new Intent();
            loginIntent.setClass(BaseActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }

    class NewNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only WorkActivity reacts to a new notice; other screens ignore it.
            if (BaseActivity.this instanceof WorkActivity) {
                WorkActivity workActivity = (WorkActivity) BaseActivity.this;
                workActivity.onNewNotice();
            }
        }
    }

    class ForceOfflineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Work is stopped before logout, so logging out happens with work already ended.
            DriverApp.getInstance().stopWork();
            DriverApp.getInstance().logout();
        }

    }

    class LoseWorkCarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handled in ActivityStack so that every open screen, not only this one, can react to
            // losing the work car.
            ActivityStack.getInstance().onLoseWorkCar();
        }

    }

    class GetWorkCarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Like the lose-car receiver, the event goes to ActivityStack rather than being
            // handled per activity.
            ActivityStack.getInstance().onGetWorkCar();
        }
    }

    class LocFailedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils.show(context, context.getString(R.string.lc_failed));
        }
    }


    /**
     * 检查gps和wifi是否打开，若未打开则提示
     *
     * @return 定位服务已开启返回true,否则返回false
     */
    protected boolean checkGpsAndWifi() {

        // Only GPS being off makes this return false; missing GPS hardware or wifi being off just
        // shows a long toast. The result is returned at once, before the user acts on the dialog.
        boolean ok = true;

        if (!DeviceStatus.isGpsSupported(this)) {
            ToastUtils.showWithDuration(this, getResources().getString(R.string.no_gps), Toast.LENGTH_LONG);
        }

        if (!DeviceStatus.isWifiOpen(this)) {
            ToastUtils.showWithDuration(this, getResources().getString(R.string.closed_wifi), Toast.LENGTH_LONG);
        }

        if (!DeviceStatus.isGpsOpen(this)) {
            ok = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.hint));
            builder.setMessage(getResources().getString(R.string.please_open_gps));
            // The button checks GPS again when pressed, so a user who turned it on meanwhile just
            // closes the dialog.
            builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!DeviceStatus.isGpsOpen(BaseActivity.this)) {
                        try {
                            // For devices from the manufacturer matched here only a toast is shown
                            // and the settings screen is not opened; on other devices a failure to
                            // start settings falls back to the same toast.
                            if("ZTE".equalsIgnoreCase(android.os.Build.MANUFACTURER))
                            {
                                ToastUtils.show(BaseActivity.this,getResources().getString(R.string.please_open_gps));
                            }
                            else
                            {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }

                        } catch (Exception e) {
                            ToastUtils.show(BaseActivity.this,getResources().getString(R.string.please_open_gps));
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }

        return ok;
    }


    /**
     * Takes a View so layouts can name it as an onClick handler; it just finishes the current
     * activity.
     */
    public void backAction(View view) {

        finish();
    }

    @Override
    protected void onDestroy() {
        // After the framework's own teardown, the DestroyHelper created in onCreate releases
        // whatever was added to it.
        super.onDestroy();
        //执行destroy任务
        destroyHelper.destroy();
    }
}
