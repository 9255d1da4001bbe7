/*
 * Gates ad display and preloading for one ad key that a subclass supplies, and leaves the actual
 * show to showAdInternal. showAd first checks the flag from shouldShowAds, then asks AdManager
 * about this key. It then either runs the caller's runnable at once or hands off to the subclass.
 * Remove-ads dialogs are posted to the main handler and counted in AdManager after they are shown.
 */
package ads;

import app.ads.AdManager;

import app.capture.MessageDispatcher;

import app.res.StringResources;

import com.welnedor.mediation.sdk.distribution.MediationLog;

import com.solvavan.screenshot.ScreenshotApp;

import billing.BillingHelper;
import billing.PermissionUtil;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public abstract class AdHelper {

    /**
     * 显示“移除广告”弹窗
     * 仅当 AdManager 允许时才展示
     */
    public static void showRemoveAdsDialog(Activity activity) {
        // The liveness check sits inside the posted task because the activity may finish between
        // posting and running, and a dialog must not be attached to a finished activity.
        if (activity != null && AdManager.getInstance().shouldShowDigRemoveAd()) {
            MessageDispatcher.getMainHandler().post(() -> {
                if (activity.isDestroyed() || activity.isFinishing()) return;
                new AlertDialog.Builder(activity)
                        .setMessage(StringResources.remove_ads_tip)
                        .setPositiveButton(StringResources.upgrade_pro_no_ad, (dialog, which) -> {
                            BillingHelper.startPurchase(activity, "移除广告弹窗");
                        })
                        .show();
                AdManager.getInstance().recordDigRemoveAdShown();
            });
        }
    }

    // 返回 true 时跳过广告
    public static boolean shouldShowAds() {
        return PermissionUtil.isGranted(ScreenshotApp.getInstance());
    }

    public static void loadAdIfNeeded(Context context, String placementId) {
        // Preloads only when ads are not skipped, AdManager allows this placement, and the
        // mediation layer has nothing ready, so repeated calls do not start a second load for a
        // ready placement.
        if (!shouldShowAds() && AdManager.getInstance().shouldShowAd(placementId)) {
            if (!MediationLog.isReady(placementId))
                MediationLog.preload(placementId, context);
        }
    }

    /**
     * 根据状态与展示次数，决定是展示广告还是回调 runnable
     */
    public void showAd(Activity activity, Runnable runnable) {
        // A null activity returns without running the runnable, so the caller's follow-up action
        // is dropped.
        if (activity == null) {
            return;
        }
        if (shouldShowAds()) {
            if (runnable != null) runnable.run();
            return;
        }

        // When AdManager declines, the skipped opportunity is still recorded through recordAdView
        // before returning.
        boolean shouldShow = AdManager.getInstance().shouldShowAd(getAdKey());
        if (!shouldShow) {
            if (runnable != null) {
                runnable.run();
            }
            AdManager.getInstance().recordAdView(getAdKey());
            return;
        }

        showAdInternal(activity, runnable);
    }

    public void preload(Context context) {
        loadAdIfNeeded(context, getAdKey());
    }

    public void resetAdState() {
        MediationLog.releaseAd(getAdKey());
    }

    public abstract void showAdInternal(Activity activity, Runnable runnable);

    public abstract String getAdKey();
}
