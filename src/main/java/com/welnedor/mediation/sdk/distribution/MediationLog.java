/*
 * Static entry point for the SDK. The log helpers write under the tag "mads". Debug and info
 * messages appear only while debugEnabled is true and use the default locale, while warnings and
 * errors always appear and use Locale.US. The remaining methods forward to the MediationManager
 * singleton or set ConfigLoader's static baseUrl and configFileName, which ConfigLoader reads when
 * downloading and loading the cached file.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Locale;
import java.util.Map;

public abstract class MediationLog {
    /**
     * Defaults to true, so debug and info output appears until setDebugEnabled(false); it also
     * decides whether ConfigLoader adds an HTTP logging interceptor.
     */
    public static boolean debugEnabled = true;

    public static void addExtras(String pid, Map extras) {
        MediationManager.getInstance().addExtras(pid, extras);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Formats with the default locale, unlike the warning and error helpers.
     */
    public static void logDebug(String format, Object... args) {
        if (debugEnabled) {
            Log.d("mads", String.format(format, args));
        }
    }

    public static void logInfo(String format, Object... args) {
        if (debugEnabled) {
            Log.i("mads", String.format(format, args));
        }
    }

    /**
     * Always logs, whatever debugEnabled holds; Locale.US keeps number formatting the same on
     * every device locale.
     */
    public static void logWarning(String format, Object... args) {
        Log.w("mads", String.format(Locale.US, format, args));
    }

    public static void logWarningWithCause(Throwable e, String format, Object... args) {
        Log.w("mads", String.format(Locale.US, format, args), e);
    }

    public static void logError(String format, Object... args) {
        Log.e("mads", String.format(Locale.US, format, args));
    }

    public static void logErrorWithCause(Throwable e, String format, Object... args) {
        Log.e("mads", String.format(Locale.US, format, args), e);
    }

    public static void initSdk(Context context, String appId, boolean remoteLoad, boolean includeReserve, boolean downloadDirectly,
                               InitCallback callback) {
        MediationManager.getInstance().startInit(context, appId, remoteLoad, includeReserve, downloadDirectly, callback);
    }

    public static boolean isAllFailed(String placement) {
        return MediationManager.getInstance().isAllFailed(placement);
    }

    /**
     * Asks MediationManager whether the placement is loaded.
     */
    public static boolean isReady(String placement) {
        return MediationManager.getInstance().isLoaded(placement);
    }

    public static boolean isShowing(String placement) {
        return MediationManager.getInstance().isShown(placement);
    }

    public static void preload(String placement, Context context) {
        MediationManager.getInstance().load(placement, context);
    }

    public static void loadWithTimeout(String placement, Context context, float timeout) {
        MediationManager.getInstance().loadWithTimeout(placement, context, timeout);
    }

    public static void releaseAd(String placement) {
        MediationManager.getInstance().release(placement);
    }

    public static void setCallback(String placement, AdEventListener callback) {
        MediationManager.getInstance().setCallback(placement, callback);
    }

    /**
     * Must run before AdApiEndpoints is first used, because adUrl copies baseUrl into a constant
     * only once.
     */
    public static void setBaseUrl(String url) {
        ConfigLoader.baseUrl = url;
    }

    /**
     * Read on each cache access, so a change applies to later downloads and loads.
     */
    public static void setConfigFileName(String name) {
        ConfigLoader.configFileName = name;
    }

    public static void setActivityProvider(ActivityProvider activityProvider) {
        MediationManager.getInstance().setActivityProvider(activityProvider);
    }

    /**
     * 展示广告
     */
    public static void showAd(String placement, Activity activity, ViewGroup container) {
        // Shows only an adapter that reports loaded.
        showAdWithOptions(placement, activity, container, false);
    }

    /**
     * 展示广告，使用额外的选项参数
     */
    public static void showAdWithOptions(String placement, Activity activity, ViewGroup container, boolean skipLoadedCheck) {
        // skipLoadedCheck is passed through unchanged; showAd always passes false.
        MediationManager.getInstance().show(placement, activity, container, skipLoadedCheck);
    }
}
