/*
 * Loads and shows an AppLovin MAX interstitial. Each load creates a new MaxInterstitialAd bound to
 * the activity and registers this adapter as its listener. All MAX events therefore arrive in the
 * callbacks here, and each one maps to an adapter state and a listener call. show checks the
 * activity and the ad's readiness before asking MAX to display it.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

class ApplovinInterstitial extends ApplovinAdapter implements MaxAdListener {
    private MaxInterstitialAd interstitialAd;

    public ApplovinInterstitial(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        // Only an Activity can host the ad; any other context resets the state to ST_NONE and
        // throws.
        if (!(context instanceof Activity)) {
            setState(ST_NONE);
            throw new IllegalArgumentException("context must be activity");
        }
        interstitialAd = new MaxInterstitialAd(unitId, (Activity) context);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        setState(ST_LOAD_SUCCESS);
        onLoadSuccess();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        setState(ST_LOAD_FAILURE);
        // The failure text joins MAX's message and its load failure info on separate lines.
        onLoadFailure(error.getCode(), "load failure:" + error.getMessage() + "\n" + error.getAdLoadFailureInfo());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Show success is reported when MAX says the ad is displayed, not when showAd returns.
        setState(ST_SHOW_SUCCESS);
        onShowSuccess();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        setState(ST_CLOSED);
        onClosed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        setState(ST_CLICKED);
        onClicked();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        setState(ST_SHOW_FAILURE);
        onShowFailure("show failure:" + error.getMessage() + "\n" + error.getAdLoadFailureInfo());
    }

    @Override
    public void releaseInternal() {
        // The MAX ad is destroyed before the reference is dropped, so a later show reports not
        // ready.
        if (null != interstitialAd) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void show(Activity context, ViewGroup container) {
        setState(ST_SHOWING);
        if (null == context || context.isFinishing() || context.isDestroyed()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("activity is finishing or destroyed");
            return;
        }
        final MaxInterstitialAd ad = interstitialAd;
        // isReady covers a load that has not finished or has failed; this is reported as not ready
        // instead of calling showAd.
        if (null == ad || !ad.isReady()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            interstitialAd.showAd(context);
        } catch (Exception e) {
            setState(ST_SHOW_FAILURE);
            onShowFailure(e.getMessage());
        }
    }
}
