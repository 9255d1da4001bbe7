/*
 * Loads and shows an AppLovin MAX rewarded ad. loadInternal needs an Activity context, obtains the
 * rewarded ad for the unit id and registers this object as its listener, so each MAX callback
 * below maps to one state change and one inherited notification. show checks the activity and the
 * ad's readiness before calling showAd, and releaseInternal destroys the ad.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

class ApplovinRewardVideo extends ApplovinAdapter implements MaxRewardedAdListener {

    private MaxRewardedAd rewardedAd;

    public ApplovinRewardVideo(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        // A non-Activity context resets the state to ST_NONE and throws, so the caller gets an
        // exception instead of a load-failure callback.
        if (!(context instanceof Activity)) {
            setState(ST_NONE);
            throw new IllegalArgumentException("context must be activity");
        }
        rewardedAd = MaxRewardedAd.getInstance(unitId, (Activity) context);
        rewardedAd.setListener(this);
        rewardedAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        setState(ST_LOAD_SUCCESS);
        onLoadSuccess();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        setState(ST_LOAD_FAILURE);
        // The message joins the error text and the load failure info with a newline.
        onLoadFailure(error.getCode(), "load failure:" + error.getMessage() + "\n" + error.getAdLoadFailureInfo());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        setState(ST_SHOW_SUCCESS);
        onShowSuccess();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        setState(ST_CLICKED);
        onClicked();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        setState(ST_CLOSED);
        onClosed();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        setState(ST_SHOW_FAILURE);
        onShowFailure("show failure:" + error.getMessage() + "\n" + error.getAdLoadFailureInfo());
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // An amount of 0 is reported as 1, so a reward with amount 0 becomes onRewarded(label, 1);
        // other amounts pass unchanged.
        int amount = reward.getAmount();
        if (amount == 0) {
            amount = 1;
        }
        onRewarded(reward.getLabel(), amount);
    }

    @Override
    public void releaseInternal() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            // With the reference cleared, a later show finds no ad and reports not ready.
            rewardedAd = null;
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        setState(ST_SHOWING);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("activity is finishing or destroyed");
            return;
        }

        // getUnitId() is passed as the placement argument; success is reported later by
        // onAdDisplayed, and only a thrown exception is handled here.
        if (rewardedAd != null && rewardedAd.isReady()) {
            try {
                rewardedAd.showAd(getUnitId());
            } catch (Exception e) {
                setState(ST_SHOW_FAILURE);
                onShowFailure(e.getMessage());
            }
            return;
        }
        setState(ST_SHOW_FAILURE);
        // With name "a" and type "b" the message reads "adapter<a,b> has not ready".
        onShowFailure(String.format("adapter<%s,%s> has not ready", name, type));
    }
}
