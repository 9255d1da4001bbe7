/*
 * Starts the program the way the launcher does under Robolectric. The manifest's ScreenshotApp is
 * the application, and its start-up opens the object store and creates the video folder.
 * SplashActivity then hands over to the next screen after a delay. The guide preference decides
 * which screen: left unset on a first run, it leads to GuideWelcomeActivity; set to false, it
 * leads to HomeActivity.
 */
package com.solvavan.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.solvavan.screenshot.ui.activity.HomeActivity;
import com.solvavan.screenshot.ui.activity.SplashActivity;
import com.solvavan.screenshot.welcome.GuideWelcomeActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.res.BoxStoreProvider;
import util.PreferenceUtils;

/** The program as the host starts it: the real ScreenshotApp from the manifest, then SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return intent;
    }

    /** Runs the splash until its fallback has passed and returns the screen it started. */
    static Intent runSplash(Activity[] splash) {
        // Idling the main looper through 11 seconds of clock time lets the splash's delayed
        // fallback run, after which the activity it started can be read.
        splash[0] = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        return shadowOf(splash[0]).getNextStartedActivity();
    }

    @Test
    public void startOpensTheStoreAndNamesFilesInTheVideoFolder() {
        assertEquals(ScreenshotApp.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull(BoxStoreProvider.getStore());
        // New video paths lie directly in the video folder and end in ".mp4", and the folder
        // exists after start-up.
        String path = ScreenshotApp.newVideoPath();
        assertEquals(new File(ScreenshotApp.getVideoDir()), new File(path).getParentFile());
        assertTrue(path.endsWith(".mp4"));
        assertTrue(new File(ScreenshotApp.getVideoDir()).isDirectory());
    }

    @Test
    public void firstRunSplashMovesOnToTheWelcomeGuide() {
        Activity[] splash = new Activity[1];
        Intent next = runSplash(splash);
        assertEquals(GuideWelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after handing over.
        assertTrue(splash[0].isFinishing());
    }

    @Test
    public void laterRunsSplashMovesOnToHome() {
        // Turning show_guide off skips the welcome guide.
        PreferenceUtils.putPreference("show_guide", false);
        Intent next = runSplash(new Activity[1]);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
