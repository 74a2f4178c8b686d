/*
 * Keeps one process-wide stack of open Activities so that logout can finish them all at once and
 * work-car changes reach every open WorkActivity, including ones not in front. Screens join
 * through addActivity, and finishAllActivities finishes each one and then empties the stack.
 */
package com.taltanix.daijia.driver.yyunzhouchuxingdaijia;

import android.app.Activity;

import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.WorkActivity;

import java.util.Stack;

/**
 * 保存所有打开的页面
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.push(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // The stack is cleared after the loop and not inside it, because removing from a Stack
        // while iterating it throws ConcurrentModificationException.
        activities.clear();
    }

    public void onLoseWorkCar() {
        for (Activity activity : activities) {
            if (activity instanceof WorkActivity) {
                ((WorkActivity) activity).onLoseWorkCar();
            }
        }
    }

    public void onGetWorkCar() {
        for (Activity activity : activities) {
            if (activity instanceof WorkActivity) {
                ((WorkActivity) activity).onGetWorkCar();
            }
        }
    }
}
