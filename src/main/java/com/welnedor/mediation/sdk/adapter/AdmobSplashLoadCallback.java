/*
 * Receives the result of an app-open ad load for one AdmobSplash and drives that adapter. On
 * success it stores the ad, attaches revenue and full-screen listeners, and reports load success;
 * on failure it passes on the SDK's error code and message. The full-screen listeners clear the
 * stored ad on dismiss and on show failure, so AdmobSplash.show reports not ready afterwards.
 * States here are set with numeric literals.
 */
package com.welnedor.mediation.sdk.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.welnedor.mediation.sdk.distribution.MediationLog;

import revenue.AdValueInfo;

class AdmobSplashLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    final AdmobSplash splash;

    public AdmobSplashLoadCallback(AdmobSplash splash) {
        this.splash = splash;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        splash.setState(4);
        splash.onLoadFailure(loadAdError.getCode(), loadAdError.getMessage());
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd ad) {
        splash.splashAd = ad;
        ad.setOnPaidEventListener(value -> splash.onPaidEvent(new AdValueInfo(value.getCurrencyCode(), value.getValueMicros(), value.getPrecisionType())));
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The reference is cleared before onClosed, so a listener that calls show again
                // finds no ad.
                splash.setState(1058);
                splash.splashAd = null;
                splash.onClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                splash.setState(66);
                splash.splashAd = null;
                splash.onShowFailure(adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                splash.setState(34);
                splash.onShowSuccess();
            }
        });
        // Logged after the listeners are attached; a null adapter class name is logged as
        // "unknown".
        String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
        MediationLog.logInfo("%s on %s splash loaded, adapter: %s", splash.getPid(), splash.name, adapterClassName == null ? "unknown" : adapterClassName);
        splash.setState(2);
        splash.onLoadSuccess();
    }
}
