package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Interstitial adapter. The SDK displays the ad itself, so showAd never uses the activity or
 * container.
 */
public class FacebookInterstitial extends FacebookAdapter implements InterstitialAdListener {

    public InterstitialAd interstitialAd;

    public FacebookInterstitial(int supplierId, String name, String path) {
        super(supplierId, name, path);
    }

    @Override
    public void onLoad(Context context, String placementId) {

        // Only one InterstitialAd is kept, so a reload destroys the previous instance first.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        interstitialAd = new InterstitialAd(context, placementId);
        // The listener receives the load result, and CacheFlag.ALL requests caching of all ad
        // assets.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(this)
                .withCacheFlags(CacheFlag.ALL)
                .build()
        );
    }

    @Override
    public void onAdClicked(Ad ad) {
        updateState(290);
        notifyClicked();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        updateState(2);
        notifyLoaded();
    }

    @Override
    public void onError(Ad ad, AdError error) {

        String message = error.getErrorMessage();

        updateState(4);
        notifyLoadFailed(message);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        updateState(1058);
        notifyDismissed();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        updateState(34);
        notifyShown();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        updateState(802);
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup container) {
        updateState(18);

        // Showing requires a loaded ad that has not been invalidated. Otherwise a show failure is
        // reported and nothing is displayed.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            updateState(66);
            notifyShowFailed( "adapter<" + sourceName + "," + adUnitId + "> has not ready" );
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            updateState(66);
            notifyShowFailed( "adapter<" + sourceName + "," + adUnitId + "> is invalidate" );
            return;
        }

        try {
            interstitialAd.show();
        } catch (Exception e) {
            // Exceptions thrown by show() are turned into a show failure.
            updateState(66);
            notifyShowFailed( e.getMessage() );
        }
    }

}
