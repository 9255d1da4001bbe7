/*
 * Loads a Google full-screen interstitial and shows it over an activity, reporting each stage to
 * the base adapter. loadInternal requests the ad asynchronously. Only in the success callback is
 * the ad wired with revenue and full-screen listeners, stored in the field and announced as
 * loaded, so show() sees a non-null ad only after a successful load. Presenting the ad needs only
 * a live activity.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welnedor.mediation.sdk.distribution.MediationLog;

import revenue.AdValueInfo;

class AdmobInterstitial extends AdmobAdapter {
    /**
     * Set only in the load success callback and cleared by releaseInternal. While it is null,
     * show() reports not ready.
     */
    InterstitialAd interstitialAd;

    public AdmobInterstitial(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        // Keeps the outer adapter in a local so the nested callbacks can call its base methods.
        final AdmobInterstitial interstitial = AdmobInterstitial.this;
        InterstitialAd.load(context, unitId, createRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                String description = loadAdError.getMessage();
                MediationLog.logError("adapter<%s, %s> load failure: %d, %s", name, type, loadAdError.getCode(), description);
                setState(ST_LOAD_FAILURE);
                interstitial.onLoadFailure(loadAdError.getCode(), description);
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Paid events are converted to AdValueInfo with currency, micro-units value and
                // precision, the same way as for the banner.
                interstitialAd.setOnPaidEventListener(value -> interstitial.onPaidEvent(new AdValueInfo(value.getCurrencyCode(), value.getValueMicros(), value.getPrecisionType())));
                // Full-screen events map to states: dismissal to closed, a show error to show
                // failure, an impression to impression, and shown to show success.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setState(ST_CLOSED);
                        interstitial.onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        setState(ST_SHOW_FAILURE);
                        interstitial.onShowFailure(adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        setState(ST_IMPRESSION);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(ST_SHOW_SUCCESS);
                        interstitial.onShowSuccess();
                    }
                });
                // The ad is stored only after its listeners are set, and then success is reported,
                // so a show() triggered from onLoadSuccess finds a fully wired ad.
                AdmobInterstitial.this.interstitialAd = interstitialAd;
                String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                MediationLog.logInfo("%s on %s interstitial loaded, adapter: %s", pid, name, adapterClassName == null ? "unknown" : adapterClassName);
                setState(ST_LOAD_SUCCESS);
                interstitial.onLoadSuccess();
            }
        });
    }

    @Override
    public void releaseInternal() {
        // Only drops the reference, so show() fails as not ready until the next successful load.
        interstitialAd = null;
    }

    @Override
    public void show(Activity host, ViewGroup container) {
        setState(ST_SHOWING);
        // The interstitial is presented over this activity, so the activity must still be alive.
        if (host == null || host.isFinishing() || host.isDestroyed()) {
            setState(ST_SHOW_FAILURE);
            AdmobInterstitial.this.onShowFailure("activity is finishing or destroyed");
            return;
        }
        if (interstitialAd == null) {
            setState(ST_SHOW_FAILURE);
            AdmobInterstitial.this.onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            // An exception thrown while presenting becomes a show failure here. Errors the SDK
            // reports afterwards arrive through the full-screen callback instead.
            interstitialAd.show(host);
        } catch (Exception e) {
            setState(ST_SHOW_FAILURE);
            AdmobInterstitial.this.onShowFailure(e.getMessage());
        }
    }
}
