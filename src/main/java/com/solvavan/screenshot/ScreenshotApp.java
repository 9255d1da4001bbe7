/*
 * Application subclass that prepares the process at start and hands out output paths and shared
 * helpers. attachBaseContext runs before onCreate: it stores the raw context and wraps it in a
 * saved locale. onCreate then publishes the instance as ActivityTracker.app so getInstance works,
 * copies storage preferences into FileUtils, starts a data load whose callback fills cacheConfig,
 * and queues cache cleanup on a background task. The path helpers build time-stamped file names
 * under DCIM or cache directories through createOutputFile. getSessionManager and getShownCounter
 * create their objects on first call.
 */
package com.solvavan.screenshot;

import app.signature.TaskExecutor;

import android.content.Context;
import android.content.res.Configuration;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welnedor.mediation.sdk.distribution.MediationApplication;

import app.capture.ApiUrls;
import app.capture.AppInitializer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import tracker.ActivityTracker;

import util.AppInfoUtils;
import util.AppUtils;
import util.FileUtils;
import util.PreferenceUtils;
import util.RomUtils;

import app.billing2.ShownCounter;

import app.storage.ScreenUtils;

import app.analytics.AnalyticsTracker;
import app.remote.RemoteConfig;
import info.AppInfo;
import billing.BillingHelper;

public class ScreenshotApp extends MediationApplication {

    public AnalyticsTracker sessionManager;

    public RemoteConfig cacheConfig;

    public ShownCounter shownCounter;

    /**
     * The prefix is empty, so the name is only the timestamp, in the form yyyyMMdd_HHmmss.mp4.
     */
    public static String newVideoPath() {
        return createOutputFile(getVideoDir(), "", ".mp4");
    }

    public static String newScreenshotPath() {
        return createOutputFile(getScreenshotDir(), "screenshot_", ".jpg");
    }

    /**
     * The subdir argument is used as the file-name prefix, not as a folder, so the path sits
     * directly in the cache root: subdir "raw" with ".h264" gives <cache>/raw<time>.h264.
     */
    public static String createFileInSubdir(String subdir, String ext) {
        return createOutputFile(FileUtils.getCacheDirectory(AppUtils.getAppContext()), subdir, ext);
    }

    /**
     * Only builds a path; no file is created. The name uses second resolution, so the collision
     * check only sees files already written. For example, a second screenshot taken within the
     * same second gets screenshot_<millis>.jpg instead of screenshot_yyyyMMdd_HHmmss.jpg.
     */
    public static String createOutputFile(String dir, String prefix, String ext) {
        File dirFile = new File(dir);
        // The result of mkdirs is not checked, so a directory that cannot be created still yields
        // a path inside it.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        long now = System.currentTimeMillis();
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not safe to share between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStr = format.format(now);
        String path = dir + File.separator + prefix + timeStr + ext;
        if (new File(path).exists()) {
            path = dir + File.separator + prefix + now + ext;
        }
        return path;
    }

    /**
     * The cast result is null until onCreate or onConfigurationChanged has stored this instance in
     * ActivityTracker.app.
     */
    public static ScreenshotApp getInstance() {
        return (ScreenshotApp) ActivityTracker.app;
    }

    public static String getRootDir() {
        return FileUtils.getCacheDirectory(AppUtils.getAppContext());
    }

    public static String getChannel() {
        return AppInfoUtils.getMetaDataValue("channel");
    }

    public static String getFramesDir() {
        return FileUtils.getDcimSubDirectory("screen_record/frams");
    }

    public static String getVideoDir() {
        return FileUtils.getDcimSubDirectory("screen_record");
    }

    public static String getScreenshotDir() {
        return FileUtils.getDcimSubDirectory("screenshot");
    }

    public final void init() {
    }

    /**
     * Closes every open screen of the app (the notification's exit action).
     */
    public void exit() {
        common.ActivityTracker.INSTANCE.exitApp();
    }

    public final void setCacheConfig(RemoteConfig config) {
        cacheConfig = config;
    }

    /**
     * Returns false until the DataLoader callback has delivered a config, and also when that
     * config has no settings.
     */
    public boolean isFeatureEnabled() {
        RemoteConfig cacheConfig = ScreenshotApp.this.cacheConfig;
        RemoteConfig.Settings settings = cacheConfig != null ? cacheConfig.getSettings() : null;
        return settings != null && settings.isTrialEnabled();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Set before super, so that helpers such as ScreenUtils have a context before onCreate
        // replaces it with the application itself.
        AppUtils.appContext = newBase;

        // The locale wrap happens only when a language has been chosen, and before
        // super.attachBaseContext, so the application's resources are built with that locale.
        boolean languageChosen = !ScreenUtils.isLanguageUnset();
        if (languageChosen) {
            Locale locale = ScreenUtils.getCurrentLocale(newBase);
            newBase = ScreenUtils.applyLocale(newBase, locale);
        }
        super.attachBaseContext(newBase);
        startup.LocaleInitializer.init(newBase);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityTracker.app = this;
    }

    @Override
    public void onCreate() {
        AppUtils.appContext = this;
        super.onCreate();
        // Fragments inflate their views through the application context (AppUtils.inflateLayout),
        // so it carries the manifest's application theme.
        setTheme(getApplicationInfo().theme);
        ActivityTracker.app = this;

        new AppInitializer().initApp();

        FileUtils.appDirName = "srecorder";
        // A stored video_location of 0 (the default) sets forcePrimaryStorage to true; any other
        // value sets it to false.
        boolean isPrimary = (int) PreferenceUtils.getPreference("video_location", 0) == 0;
        FileUtils.forcePrimaryStorage = isPrimary;
        // The update_su_dir flag makes the media scan of the DCIM app directory run once for as
        // long as the preference is kept.
        boolean updateSuDir = (boolean) PreferenceUtils.getPreference("update_su_dir", false);
        if (!updateSuDir) {
            FileUtils.scanMediaFiles(FileUtils.getDcimAppDirectory());
            PreferenceUtils.putPreference("update_su_dir", true);
        }

        getSessionManager().setUserChannel();

        // Privacy data is requested until k_privacy_shown has been stored as true.
        boolean fetchPrivacy = !(boolean) PreferenceUtils.getPreference("k_privacy_shown", false);

        // cacheConfig is filled asynchronously through setCacheConfig, so code that reads it early
        // sees null.
        new app.capture.DataLoader().load(fetchPrivacy, ScreenshotApp.this::setCacheConfig);
        BillingHelper.init(this, false);
        init();

        Locale locale = ScreenUtils.getCurrentLocale(this);
        ScreenUtils.applyLocale(this, locale);
        AppInfo.getInstance().init(this, ApiUrls.SERVICE_URL,
                "YOUR_APP_ID", RomUtils.getAndroidId(this),
                ScreenUtils.getCurrentLocale(this), getChannel(),
                AppInfoUtils.getVersionCode(), AppInfoUtils.getVersionName());

        // Runs clearDirectory on the cache root off the main thread at every start, so paths from
        // createFileInSubdir and getRootDir are not kept across starts. Only then is an interrupted
        // recording repaired, as the repair writes its raw streams there.
        TaskExecutor.getInstance().execute(() -> {
            File file = new File(getRootDir());
            FileUtils.clearDirectory(file, false);
            app.capture.ScreenRecordChecker.getInstance().repairInterrupted();
        });
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Synchronized so that concurrent first calls share a single tracker instead of each creating
     * one.
     */
    public synchronized AnalyticsTracker getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new AnalyticsTracker(this);
        }
        return sessionManager;
    }

    @Override
    public Set getHosts() {
        // A new set is built on every call and holds one host string.
        Set<String> hosts = new HashSet<>();
        hosts.add(ApiUrls.TOOLS_URL.toString());
        return hosts;
    }

    /**
     * Creates and initializes the shown counter on first use.
     */
    public ShownCounter getShownCounter() {
        initShownCounter();
        return shownCounter;
    }

    /**
     * Called on every getShownCounter; the null check makes ShownCounter.init run only once. The
     * method is not synchronized.
     */
    public final void initShownCounter() {
        if (shownCounter == null) {
            shownCounter = ShownCounter.getInstance();
            shownCounter.init(ScreenshotApp.this);
        }
    }
}
