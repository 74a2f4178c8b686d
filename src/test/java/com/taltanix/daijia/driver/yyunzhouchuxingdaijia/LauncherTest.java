/*
 * Starts whatever activity the package's launch intent names, checks that it is LoginActivity,
 * clicks the first child of its content view, and expects the screen to finish and open
 * WorkActivity. It then launches again and expects the saved login flag to make the new screen
 * finish at once and go to work.
 */
package com.taltanix.daijia.driver.yyunzhouchuxingdaijia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherOpensLoginScreenThatLeadsToWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the resolved launch intent rather than being hard-coded, so the
        // test fails if the launcher entry changes.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        print(activity.getWindow().getDecorView());
        assertTrue(activity instanceof LoginActivity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(WorkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Relies on the isLogin flag written by the earlier click still being saved within this
        // same test.
        assertTrue(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
        assertEquals(WorkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
