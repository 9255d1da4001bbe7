package com.solvavan.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import appservice.AppService;

/**
 * The start command (README): does the host's part. It launches the LAUNCHER activity with the real
 * application, lets the main looper run, follows each screen the app starts and prints the screens
 * it reaches with their visible texts. The app's own service is the replacement in stubs/, unless the
 * run names one with -Dservice.url.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Runs before the application is created, so that ApiUrls reads the address. */
    @BeforeClass
    public static void startService() throws Exception {
        if (System.getProperty("service.url") == null) {
            System.setProperty("service.url", new AppService(0).url());
        }
    }

    @Test
    public void run() throws Exception {
        Intent intent = AppStartTest.launcherIntent();
        for (int screen = 0; screen < 3 && intent != null; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("== Screen: " + type.getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
