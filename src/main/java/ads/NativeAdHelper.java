/*
 * Renders a native ad for one key into a supplied FrameLayout. If the ad is not ready, it
 * registers a listener and preloads, then shows into the container once the load reports ready. If
 * the ad is ready, it shows at once and registers a listener that resets the ad when it is closed
 * or fails to show.
 */
package ads;

import app.ads.AdManager;

import app.res.AppLogger;

import com.welnedor.mediation.sdk.distribution.AdAdapter;
import com.welnedor.mediation.sdk.distribution.DefaultAdListener;
import com.welnedor.mediation.sdk.distribution.MediationLog;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdHelper extends AdHelper {

    public final FrameLayout adContainer;
    public final String adKey;

    public NativeAdHelper(String adKey, FrameLayout adContainer) {
        this.adKey = adKey;
        this.adContainer = adContainer;
    }

    @Override
    public String getAdKey() {
        return adKey;
    }

    @Override
    public void showAdInternal(Activity activity, Runnable runnable) {
        if (!MediationLog.isReady(getAdKey())) {
            // This listener handles only readiness; close and show-failure events on this path
            // fall to DefaultAdListener's own behaviour.
            MediationLog.setCallback(getAdKey(), new DefaultAdListener() {
                @Override
                public void onAdReady() {
                    try {
                        adContainer.setVisibility(View.VISIBLE);
                        // Clearing old children first keeps an earlier ad view from staying in the
                        // container under the new one.
                        adContainer.removeAllViews();

                        MediationLog.showAd(getAdKey(), activity, adContainer);
                        AdManager.getInstance().recordAdShown(getAdKey());
                    } catch (Throwable e) {
                        e.printStackTrace();
                        AppLogger.logThrowable(e);
                    }
                }
            });

            MediationLog.preload(getAdKey(), activity);
        } else {
            MediationLog.showAd(getAdKey(), activity, adContainer);
            AdManager.getInstance().recordAdShown(getAdKey());

            // This listener replaces whatever was set for the key and is registered after showAd
            // has already been called.
            MediationLog.setCallback(getAdKey(), new DefaultAdListener() {
                @Override
                public void onClosed(AdAdapter adapter, boolean exitClicked) {
                    super.onClosed(adapter, exitClicked);
                    AppLogger.log("NativeAdHelper", " onClosed :" + getAdKey());
                    resetAdState();
                }

                @Override
                public void onAdShowFailed(String msg) {
                    super.onAdShowFailed(msg);
                    AppLogger.log("NativeAdHelper", " onShowFailure :" + getAdKey());
                    resetAdState();
                }
            });

        }

    }


    public void showNativeAd(Activity activity) {
        showAd(activity, null);
    }

}
