/*
 * Shows a full-screen ad for a fixed key and holds back the caller's runnable until the ad is
 * closed. showAdInternal registers a listener with MediationLog, then posts the show call to the
 * main handler. The listener records the impression, resets the ad on close, and may post the
 * remove-ads dialog before posting the runnable.
 */
package ads;

import app.ads.AdManager;

import app.capture.MessageDispatcher;

import app.res.StringResources;

import com.welnedor.mediation.sdk.distribution.AdAdapter;
import com.welnedor.mediation.sdk.distribution.DefaultAdListener;
import com.welnedor.mediation.sdk.distribution.MediationLog;

import billing.BillingHelper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class InterstitialAdHelper extends AdHelper {

    public final String adKey;

    public InterstitialAdHelper(String adKey) {
        this.adKey = adKey;
    }

    @Override
    public String getAdKey() {
        return adKey;
    }

    @Override
    public final void showAdInternal(Activity activity, Runnable runnable) {
        // With no ad loaded, the runnable runs right away so the caller does not wait on an ad
        // that cannot show.
        if (!MediationLog.isReady(getAdKey())) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        // The listener is set before the show is posted, so callbacks raised by that show reach
        // it.
        MediationLog.setCallback(getAdKey(), new DefaultAdListener() {

            public void onLoadSuccess(boolean result) {
                resetAdState();
            }

            @Override
            public void onAdReady() {
                MessageDispatcher.getMainHandler().post(() -> showAd(activity));
            }

            @Override
            public void onAdShown() {
                AdManager.getInstance().recordAdShown(getAdKey());
            }

            public final void showAd(Activity activity) {
                MediationLog.showAd(getAdKey(), activity, null);
            }

            @Override
            public void onClosed(AdAdapter adapter, boolean exitClicked) {
                // Resets this key's mediation state before the dialog and the runnable are queued.
                resetAdState();

                // 关闭后展示“移除广告”弹窗
                if (AdManager.getInstance().shouldShowDigRemoveAd()) {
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
                // The runnable is posted rather than run inline, so it runs on the main thread
                // after this callback returns and after the dialog task queued just above.
                if (runnable != null) {
                    MessageDispatcher.getMainHandler().post(runnable);
                }
            }
        });
        MessageDispatcher.getMainHandler().post(() -> showInterstitial(activity));
    }

    public final void showInterstitial(Activity activity) {
        MediationLog.showAd(getAdKey(), activity, null);
    }

    /**
     * Goes through the full gating in AdHelper.showAd with no follow-up action.
     */
    public void showAdIfReady(Activity activity) {
        showAd(activity, null);
    }
}
