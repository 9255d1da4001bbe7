// Stand-in for the AppLovin MAX SDK (com.applovin.mediation.ads.MaxRewardedAd): not the real SDK. A load reports no fill.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.NoFill;

public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, NoFill.error());
            }
        });
    }

    /**
     * Always false in this stub; in the MAX SDK it turns true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd(String placement) {
    }

    public void destroy() {
        listener = null;
    }
}
