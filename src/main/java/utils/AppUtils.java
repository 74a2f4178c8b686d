/*
 * Two helpers: a check of whether the app's own process is in the foreground, and a restart of the
 * push service.
 */
package utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import push.PushService;

public class AppUtils {
    /**
     * 应用进程是否已不在前台
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.processName.equals(context.getPackageName())) {
                // Any importance other than FOREGROUND counts as background; for example,
                // IMPORTANCE_CACHED gives true.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When no process matches, including an empty list, the app is treated as background.
        return true;
    }

    public static void restartPushService(Context context) {
        Intent intent = new Intent(context, PushService.class);
        // Stopping first makes the next start create the service anew, instead of only delivering
        // another start to a running instance.
        context.stopService(intent);
        context.startService(intent);
    }
}
