/*
 * Wraps a Facebook Audience Network interstitial as one mediation adapter. loadInternal creates
 * and loads the ad with all cache flags, SDK callbacks map to adapter states and listener calls,
 * and show hands display to the SDK. The interstitialAd field is shared: each load destroys and
 * replaces it, show needs it loaded and not invalidated, and releaseInternal clears it. Show
 * success is reported from onInterstitialDisplayed, not from show itself.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitial extends FacebookAdapter implements InterstitialAdListener {

    public InterstitialAd interstitialAd;

    public FacebookInterstitial(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String placementId) {

        // Destroying the old ad first keeps a reload from leaving an earlier interstitial alive.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(this)
                .withCacheFlags(CacheFlag.ALL)
                .build()
        );
    }

    @Override
    public void onAdClicked(Ad ad) {
        setState(ST_CLICKED);
        onClicked();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        setState(ST_LOAD_SUCCESS);
        onLoadSuccess();
    }

    @Override
    public void onError(Ad ad, AdError error) {

        String message = error.getErrorMessage();

        setState(ST_LOAD_FAILURE);
        onLoadFailure(error.getErrorCode(), message);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        setState(ST_CLOSED);
        onClosed();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        setState(ST_SHOW_SUCCESS);
        onShowSuccess();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        setState(ST_IMPRESSION);
    }

    @Override
    public void releaseInternal() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        setState(ST_SHOWING);

        // The activity and container are unused because the SDK presents the ad itself, so only
        // load state is checked; a released adapter reports not ready.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure( "adapter<" + name + "," + type + "> has not ready" );
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure( "adapter<" + name + "," + type + "> is invalidate" );
            return;
        }

        try {
            interstitialAd.show();
        } catch (Exception e) {
            setState(ST_SHOW_FAILURE);
            onShowFailure( e.getMessage() );
        }
    }

}
