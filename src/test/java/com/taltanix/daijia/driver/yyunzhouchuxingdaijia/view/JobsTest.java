/*
 * Tests the behaviour that LoginActivity and WorkActivity share through BaseActivity: joining
 * ActivityStack, destroy tasks, the progress dialog, translucent status, reactions to broadcasts,
 * the leaving-app toast, GPS and Wi-Fi checks, and the back control. Broadcasts go through send,
 * and the dialog helpers always read the newest dialog.
 */
package com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.TextView;

import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * Receivers run from the main looper, so idling it right after sending lets every receiver
     * finish before the caller asserts.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String string(int id) {
        return app.getString(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * This returns the most recently created dialog, so after several broadcasts the helpers see
     * only the newest one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * AlertDialog delivers button callbacks and its own dismiss through a Handler message, so the
     * looper is idled before any effect is checked.
     */
    private static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With no isLogin flag saved, LoginActivity stays open instead of jumping to work, so it can
     * receive broadcasts.
     */
    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static ActivityController<WorkActivity> work() {
        return Robolectric.buildActivity(WorkActivity.class).setup();
    }

    @Test
    public void screenJoinsStackAndRunsDestroyTasks() {
        ActivityController<WorkActivity> controller = work();
        int[] runs = {0};
        controller.get().destroyHelper.add(() -> runs[0]++);
        // finishAllActivities only marks the screen as finishing; the task runs when the
        // controller drives the screen to destroy, so runs is checked after that and must be
        // exactly 1.
        ActivityStack.getInstance().finishAllActivities();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, runs[0]);
    }

    @Test
    public void progressNotCancelableAsAskedClosesOnDismissAndStop() {
        ActivityController<WorkActivity> controller = work();
        controller.get().showProgress(false);
        ProgressDialog progress = controller.get().progressDialog;
        assertEquals(string(R.string.wait), shadowOf(progress).getMessage());
        assertFalse(shadowOf(progress).isCancelable());
        controller.get().dismissProgress();
        assertFalse(progress.isShowing());
        controller.get().showProgress(true);
        // Stopping must close a dialog opened by showProgress(true); the field is read again
        // because that call may have replaced the earlier dialog.
        controller.pause().stop();
        assertFalse(controller.get().progressDialog.isShowing());
    }

    @Test
    public void translucentStatus() {
        WorkActivity work = work().get();
        work.setTranslucentStatus();
        assertNotEquals(0, work.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertTrue(content(work).getFitsSystemWindows());
    }

    @Test
    public void pushLostCancelClosesAndOkRestartsPushService() {
        login();
        send(new Intent(BaseActivity.RECONNECTED_GETUI_ACTION));
        assertEquals(string(R.string.yi_chang), message());
        click(BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        send(new Intent(BaseActivity.RECONNECTED_GETUI_ACTION));
        // The negative button must restart nothing; only the positive button of the second dialog
        // stops and then starts the push service.
        assertNull(shadowApp.getNextStoppedService());
        click(BUTTON_POSITIVE);
        assertNotNull(shadowApp.getNextStoppedService());
        assertNotNull(shadowApp.getNextStartedService());
    }

    @Test
    public void netLostDialogNeverTwiceAtOnceAndConnectedShowsNone() {
        WorkActivity work = work().get();
        // A flag of 0 reports the network as lost and 1 as back, as the texts asserted below show.
        Intent lost = new Intent(BaseActivity.RECONNECTED_NET_ACTION).putExtra("flag", 0);
        send(lost);
        send(lost);
        assertEquals(string(R.string.no_net), message());
        assertEquals(string(R.string.net_lost), text(work, R.id.tv_net));
        click(BUTTON_POSITIVE);
        send(lost);
        click(BUTTON_POSITIVE);
        send(new Intent(BaseActivity.RECONNECTED_NET_ACTION).putExtra("flag", 1));
        // Worked count: two lost broadcasts in a row open one dialog, a lost broadcast after that
        // dialog is closed opens a second, and flag 1 opens none, giving 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(string(R.string.net_connected), text(work, R.id.tv_net));
    }

    /**
     * The flag is saved as true first so that clearing it is visible; the receiver must then
     * finish the work screen and start LoginActivity, as DriverApp.logout does.
     */
    private void assertLoggedOut(String action) {
        AppConfig.getInstance().getPreferences().edit().putBoolean("isLogin", true).apply();
        WorkActivity work = work().get();
        send(new Intent(action));
        assertFalse(AppConfig.getInstance().getPreferences().getBoolean("isLogin", true));
        assertTrue(work.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenOutDateLogsOut() {
        assertLoggedOut("com.taltanix.daijia.driver.yyunzhouchuxingdaijia.location.TOKEN_OUT_DATE");
        assertEquals(string(R.string.login_out_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forceOfflineStopsPushServiceAndLogsOut() {
        assertLoggedOut(BaseActivity.FORCE_OFFLINE_ACTION);
        // Unlike the token case, a forced offline must also stop the push service.
        assertNotNull(shadowApp.getNextStoppedService());
    }

    @Test
    public void newNoticeShowsOnStartedWorkScreenOnly() {
        ActivityController<WorkActivity> controller = work();
        send(new Intent(BaseActivity.NEW_NOTICE_ACTION));
        assertEquals(string(R.string.new_notice), text(controller.get(), R.id.tv_notice));
        // A second screen that is paused and stopped must ignore the notice and keep its empty
        // text, while the started one above shows it.
        WorkActivity stopped = work().pause().stop().get();
        send(new Intent(BaseActivity.NEW_NOTICE_ACTION));
        assertEquals("", text(stopped, R.id.tv_notice));
    }

    @Test
    public void workCarStateReachesWorkScreenBehindAnother() {
        WorkActivity work = work().pause().stop().get();
        login();
        // The work screen is stopped and a login screen is in front, yet its work-car text must
        // still change. ActivityStack.onLoseWorkCar and onGetWorkCar make this possible by
        // reaching every WorkActivity on the stack.
        send(new Intent(BaseActivity.LOSE_WORKCAR_ACTION));
        assertEquals(string(R.string.work_car_lost), text(work, R.id.tv_work_car));
        send(new Intent(BaseActivity.GET_WORKCAR_ACTION));
        assertEquals(string(R.string.work_car_got), text(work, R.id.tv_work_car));
    }

    @Test
    public void locFailedToasts() {
        login();
        send(new Intent(BaseActivity.LOC_FAILED_ACTION));
        assertEquals(string(R.string.lc_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAppToastsOnlyInBackground() {
        ActivityController<WorkActivity> controller = work();
        controller.pause().resume();
        assertEquals(0, ShadowToast.shownToastCount());
        // AppUtils.isAppInBackground reads only processName and importance, so the pid 0 and the
        // null package list here have no effect.
        RunningAppProcessInfo info = new RunningAppProcessInfo(app.getPackageName(), 0, null);
        info.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(info));
        // With importance set to IMPORTANCE_CACHED, isAppInBackground returns true, and this pause
        // must show the leaving toast.
        controller.pause();
        assertEquals("已离开代驾司机，注意信息安全", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsAndWifiChecks() {
        LoginActivity login = login();
        assertTrue(login.checkGpsAndWifi());
        assertEquals(0, ShadowToast.shownToastCount());
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With Wi-Fi off and GPS disabled, the check fails, shows the closed_wifi toast and opens
        // a dialog asking to open GPS; that dialog's negative button must open the location
        // settings screen.
        assertFalse(login.checkGpsAndWifi());
        assertEquals(string(R.string.closed_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(string(R.string.please_open_gps), message());
        click(BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowApp.getNextStartedActivity().getAction());
        location.removeProvider(LocationManager.GPS_PROVIDER);
        login.checkGpsAndWifi();
        assertTrue(ShadowToast.showedToast(string(R.string.no_gps)));
        // With this manufacturer value, the same negative button must only show the
        // please_open_gps toast and start no activity.
        ShadowBuild.setManufacturer("ZTE");
        click(BUTTON_NEGATIVE);
        assertEquals(string(R.string.please_open_gps), ShadowToast.getTextOfLatestToast());
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void backFinishesScreen() {
        // Child 3 of the layout root is expected to be the back control, and clicking it must
        // finish the screen.
        WorkActivity work = work().get();
        ((ViewGroup) content(work)).getChildAt(3).performClick();
        assertTrue(work.isFinishing());
    }
}
