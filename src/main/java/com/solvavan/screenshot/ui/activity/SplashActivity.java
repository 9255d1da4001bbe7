/*
 * Shows a launch screen that hands setup to ConsentManager.runAfterConsent, starts the ad
 * mediation SDK and, when a splash ad is due, loads and shows it before moving on to the guide,
 * home screen or video preview. onCreate reads the intent extras and updates launch preferences
 * before calling super.onCreate. initViews starts the SDK and, for unpurchased users, arms a
 * 10-second fallback that races the SDK and ad callbacks into navigateNext, which the navigated
 * flag lets act only once. The lifecycle flags wasStopped, pendingNavigate and adRequested decide
 * whether a ready ad is shown, skipped or followed by navigation when the screen comes back.
 */
package com.solvavan.screenshot.ui.activity;

import app.ads.AdManager;
import app.ads.ConsentManager;
import app.analytics.EventNames;
import billing.BillingHelper;
import billing.PermissionUtil;
import app.ui2.BaseActivity;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.signature.SignatureCheck;
import app.storage.ScreenUtils;

import ads.AdHelper;

import util.PreferenceUtils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.welnedor.mediation.sdk.distribution.DefaultAdListener;
import com.welnedor.mediation.sdk.distribution.InitCallback;
import com.welnedor.mediation.sdk.distribution.MediationLog;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.welcome.GuideWelcomeActivity;

/**
 * 启动页.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Passed to MediationLog.loadWithTimeout together with the splash placement after the ad load
     * is requested.
     */
    private int timeoutSeconds = 10;
    /**
     * Destination read by navigateNext: 0 or 1 opens home, 2 opens the video preview, and any
     * other value just finishes; onCreate replaces the -1 default with the "go_where" extra, or 0
     * if the extra is absent.
     */
    private int goWhere = -1;
    /**
     * Set in onStop and cleared in onStart; while it is set, showSplashAdIfReady does nothing, so
     * no ad is shown into a stopped screen, and onStart retries on return.
     */
    private boolean wasStopped;
    /**
     * Makes navigateNext act only once, although the timeout, the SDK callbacks and the ad
     * callbacks can each call it.
     */
    private boolean navigated;
    /**
     * Set once showing the splash ad has been attempted or given up, so a later onAdReady or
     * onStart neither shows the ad again nor navigates a second time.
     */
    private boolean adRequested;
    private boolean pendingNavigate;
    /**
     * Snapshot taken in initMediation; when false, neither SDK callback navigates, and the
     * 10-second fallback (or the purchased path) moves on instead.
     */
    private boolean networkAvailable = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The "from" extra; 13 marks a launch through forwardToSplash, which keeps this activity even
     * when it is not the task root and skips the home banner.
     */
    private int fromSource;
    /**
     * When true (the preference default), navigateNext opens the guide instead of the goWhere
     * destination.
     */
    private boolean showGuide = false;
    /**
     * True only when no "fs_time" value had been stored before this launch.
     */
    private boolean firstLaunch;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-activity contexts, which cannot start an
     * activity without it; CLEAR_TASK then empties the target task so the splash starts it fresh.
     */
    public static Intent newIntent(Context context, boolean hasAd) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Does nothing while the activity from ScreenshotApp.getActivity is resumed; otherwise starts
     * the splash with go_where 1, through a PendingIntent when fromSystemHandler is set or
     * directly, and finishes the caller if it is an activity.
     */
    public static void launchSplash(Context context, boolean fromSystemHandler, boolean force) {
        Activity activity = ScreenshotApp.getInstance().getActivity();
        if (activity != null && activity.isResumed()) {
        } else {
            Intent intent = newIntent(context, force);
            intent.putExtra("go_where", 1);
            intent.putExtra("show_ad", true);
            if (fromSystemHandler) {
                PendingIntent pending = PendingIntent.getActivity(context, 0, intent, ScreenUtils.getPendingIntentFlags(true));
                BaseActivity.sendIntentSafely(pending);
            } else {
                context.startActivity(intent);
            }

            if (context instanceof Activity) {
                ((Activity)context).finish();
            }

        }
    }

    /**
     * Only starts the splash when online and a splash ad is due, and returns whether it did.
     * "from" 13 lets initViews keep this splash even when it is not the task root.
     */
    public static boolean forwardToSplash(Activity activity, int goWhere, Intent intent) {
        if (PermissionUtil.isNetworkAvailable(activity.getApplicationContext()) &&
                AdManager.getInstance().shouldShowAd("srl_splash")) {
            Intent splashIntent = new Intent(activity, SplashActivity.class);
            // Copies only the action and data of the incoming intent; navigateNext copies them
            // again into the preview intent, so a VIEW intent's URI reaches VideoPreviewActivity.
            splashIntent.fillIn(intent, Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
            splashIntent.putExtra("from", 13);
            splashIntent.putExtra("go_where", goWhere);
            activity.startActivity(splashIntent);
            return true;
        }
        return false;
    }

    @Override
    protected void init() {
        ConsentManager.runAfterConsent(this, this::finishInit);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_splash;
    }

    @Override
    protected void onAfterCreate() {

    }

    @Override
    protected void initViews() {
        // A second launch into an existing task finishes at once, unless it was forwarded with
        // from 13.
        if (!isTaskRoot() && fromSource != 13) {
            finish();
        } else {
            initMediation();
            // Purchased users navigate at once; others get a 10-second fallback, which
            // navigateNext removes when it runs and onAdReady removes before showing the ad.
            if (BillingHelper.isPurchased()) {
                navigateNext();
            } else {
                handler.postDelayed(this::navigateNext, 10 * 1000);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent launchIntent = getIntent();
        // The extras and preferences are read before super.onCreate, so these fields are already
        // set when the base class setup runs.
        goWhere = launchIntent.getIntExtra("go_where", 0);
        fromSource = launchIntent.getIntExtra("from", 0);
        showGuide = (Boolean) PreferenceUtils.getPreference("show_guide", true);
        // With the guide turned off, "purchasing_shown_on_welcome" is reset to false on every
        // launch.
        if (!showGuide) {
            PreferenceUtils.putPreference("purchasing_shown_on_welcome", false);
        }
        // Either the package name or the signing signature must match.
        boolean valid = SignatureCheck.isPackageNameValid(this) || SignatureCheck.isSignatureValid(this);
        // The stored value is 0 only before the first launch; the current time is then written, so
        // later launches read a nonzero value.
        firstLaunch = (Long)PreferenceUtils.getPreference("fs_time", 0L) == 0;
        if (firstLaunch) {
            PreferenceUtils.putPreference("fs_time", Long.valueOf(System.currentTimeMillis()));
        }

        // Incremented and stored on every onCreate, including recreation of the activity.
        int times = (Integer)PreferenceUtils.getPreference("open_times", 0);
        PreferenceUtils.putPreference("open_times", ++times);
        // The piracy event is logged at most once while the k_p_rep preference persists, because
        // the flag is set before the event is logged.
        if (!valid && !(Boolean)PreferenceUtils.getPreference("k_p_rep", false)) {
            PreferenceUtils.putPreference("k_p_rep", true);
            ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.piracy);
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the splash placement whether or not an ad was loaded.
        MediationLog.releaseAd("srl_splash");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home keys are swallowed while the splash is shown.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Set by onAdShown: navigation waits until the user returns from the ad.
        if (pendingNavigate) {
            pendingNavigate = false;
            navigateNext();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a restart after onStop retries the ad; on the first onStart wasStopped is still
        // false.
        if (wasStopped) {
            wasStopped = false;
            showSplashAdIfReady();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
    }

    private void initMediation() {
        networkAvailable = PermissionUtil.isNetworkAvailable(getApplicationContext());
        MediationLog.setActivityProvider(ScreenshotApp.getInstance());
        // On failure it navigates only when online; offline, navigation is left to the fallback
        // timer, or it has already happened for purchased users.
        MediationLog.initSdk(this, "srl_oversea", false, true, true, new InitCallback() {
            @Override
            public void onFailure(String errorMessage) {
                if (SplashActivity.this.networkAvailable) {
                    navigateNext();
                }

            }

            @Override
            public void onSuccess() {
                if (SplashActivity.this.networkAvailable) {
                    // When no splash ad is due, the banner loads, navigation happens and
                    // recordAdView is still recorded for the splash placement.
                    if (AdManager.getInstance().shouldShowAd("srl_splash")) {
                        requestSplashAd();
                    } else {
                        showHomeBanner();
                        navigateNext();
                        AdManager.getInstance().recordAdView("srl_splash");
                    }

                }
            }
        });
    }

    private void finishInit() {
        // Runs the BaseActivity init only once the consent callback fires, then resets navigated
        // and logs the launch event.
        super.init();
        navigated = false;
        ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.appLaunch);

    }

    private void requestSplashAd() {
        // The listener is registered before loadWithTimeout so that no load callback is missed.
        MediationLog.setCallback("srl_splash", new DefaultAdListener() {
            @Override
            public void onLoadFailure(int errorCode, String description) {
                // Marking adRequested stops a later onStart from trying to show an ad that failed
                // to load.
                if (!adRequested) {
                    adRequested = true;
                }
                proceed();

            }

            @Override
            public void onAdClosed(boolean exitClicked) {
                if (!adRequested) {
                    adRequested = true;
                }
                // Navigation after the ad closes is posted to the main-thread handler instead of
                // running inside the SDK callback.
                handler.post(this::proceed);
            }

            @Override
            public void onAdReady() {
                // The ad is shown only while the splash is in the foreground; otherwise the
                // fallback stays armed, and onStart after a stop can still show the ad once it is
                // ready.
                if (isResumed() && !isFinishing() && !isDestroyed()) {
                    // Removing the 10-second fallback first keeps it from navigating away while
                    // the ad is on screen.
                    handler.removeCallbacksAndMessages(null);
                    showSplashAdIfReady();
                    showHomeBanner();
                }

            }

            @Override
            public void onAdShown() {
                // Navigation waits for onResume after the ad, and the loading view is hidden
                // meanwhile.
                pendingNavigate = true;
                findViewById(ViewIds.loadingView).setVisibility(View.INVISIBLE);
            }

            private void proceed() {
                navigateNext();
            }
        });
        MediationLog.loadWithTimeout("srl_splash", this, timeoutSeconds);
    }

    private void navigateNext() {
        // Example: the fallback fires and sets navigated, so a later onAdClosed returns here
        // without starting a second activity.
        if (!navigated) {
            navigated = true;
            handler.removeCallbacksAndMessages(null);
            // showGuide takes priority over goWhere; for goWhere 2 the preview gets "from" set to
            // "starting", which stops its redirect back here and its own ad preload.
            if (showGuide) {
                startActivity(new Intent(this, GuideWelcomeActivity.class));
            } else if (goWhere == 0) {
                HomeActivity.start(this, true);
            } else if (goWhere == 1) {
                HomeActivity.start(this, true);
            } else if (goWhere == 2) {
                Intent previewIntent = new Intent(this, VideoPreviewActivity.class);
                previewIntent.fillIn(getIntent(), Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
                previewIntent.putExtra("from", "starting");
                startActivity(previewIntent);
            }

            finish();
        }
    }

    private void showHomeBanner() {
        // Skipped for forwarded launches (from 13).
        if (fromSource != 13) {
            AdHelper.loadAdIfNeeded(this, "sr_home_banner");
        }

    }

    private void showSplashAdIfReady() {
        // Runs only once; offline or with no ready ad it navigates instead of waiting any longer.
        if (!wasStopped && !adRequested) {
            adRequested = true;
            if (networkAvailable && MediationLog.isReady("srl_splash")) {
                MediationLog.showAd("srl_splash", this, null);
                AdManager.getInstance().recordAdShown("srl_splash");
            } else {
                navigateNext();
            }

        }
    }
}
