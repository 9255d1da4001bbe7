/*
 * Loads and shows an AdMob rewarded ad in one of two forms, chosen by the "style" extra: style 1
 * uses a rewarded interstitial, and any other value uses a plain rewarded ad. loadInternal parses
 * the style and calls the matching loader. The loader's callback stores the ad, hooks up revenue
 * and full-screen callbacks, and reports load success or failure. show reads the same style field
 * to pick the matching show method, so that field links a load to the show that follows it.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.welnedor.mediation.sdk.distribution.MediationLog;

import revenue.AdValueInfo;

class AdmobRewardVideo extends AdmobAdapter {
    /**
     * Set only by the plain rewarded load callback; showRewardedNormal reports not ready while it
     * is null.
     */
    private RewardedAd rewardedAd;
    /**
     * Set only by the rewarded interstitial load callback and read by showRewardedInterstitial.
     */
    RewardedInterstitialAd interstitialAd;
    /**
     * Zero until a load parses a "style" extra. It keeps its last parsed value when later extras
     * omit the key or fail to parse.
     */
    private int style;

    public AdmobRewardVideo(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void releaseInternal() {

    }

    /**
     * The result reaches the adapter only through the callback below, which runs after this method
     * has returned.
     */
    private void loadRewardedInterstitial(Context context, String unitId) {
        RewardedInterstitialAd.load(context, unitId, createRequest(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                final String error = loadAdError.getMessage();
                MediationLog.logError("adapter<%s, %s> load failure: %s", name, type, error);
                setState(ST_LOAD_FAILURE);
                onLoadFailure(loadAdError.getCode(), error);
            }

            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedAd) {
                String adapterClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                MediationLog.logInfo("%s on %s rewarded interstitial loaded, adapter: %s", AdmobRewardVideo.this.pid, name, adapterClassName == null ? "unknown" : adapterClassName);
                // Stored before success is reported, so a show triggered from onLoadSuccess finds
                // the ad.
                interstitialAd = rewardedAd;
                // Revenue arrives in micros and is passed on unchanged in an AdValueInfo; for
                // example, 1500 micros of a currency is 0.0015 units of it.
                rewardedAd.setOnPaidEventListener(value -> onPaidEvent(new AdValueInfo(value.getCurrencyCode(), value.getValueMicros(), value.getPrecisionType())));
                // These callbacks map full-screen events onto adapter states. The reward itself is
                // reported from the listener passed to show.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setState(ST_CLOSED);
                        onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        setState(ST_SHOW_FAILURE);
                        onShowFailure(adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(ST_SHOW_SUCCESS);
                        onShowSuccess();
                    }
                });
                // Listeners are attached before success is reported, so they are in place before
                // any caller can show the ad.
                setState(ST_LOAD_SUCCESS);
                onLoadSuccess();
            }
        });
    }

    /**
     * Same flow as loadRewardedInterstitial, but for a plain rewarded ad; its failure log also
     * includes the adapter id.
     */
    private void loadRewardedNormal(Context context, String unitId) {
        RewardedAd.load(context, unitId, createRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                final String error = loadAdError.getMessage();
                MediationLog.logError("adapter<%s,%s,%s> load failure: %s", id, name, type, error);
                setState(ST_LOAD_FAILURE);
                onLoadFailure(loadAdError.getCode(), error);
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                AdmobRewardVideo.this.rewardedAd = rewardedAd;
                String adapterClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                MediationLog.logInfo("%s on %s rewarded loaded, adapter: %s", AdmobRewardVideo.this.pid, name, adapterClassName == null ? "unknown" : adapterClassName);
                rewardedAd.setOnPaidEventListener(value -> onPaidEvent(new AdValueInfo(value.getCurrencyCode(), value.getValueMicros(), value.getPrecisionType())));
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        setState(ST_CLOSED);
                        onClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        setState(ST_SHOW_FAILURE);
                        onShowFailure(adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        setState(ST_SHOW_SUCCESS);
                        onShowSuccess();
                    }
                });
                setState(ST_LOAD_SUCCESS);
                onLoadSuccess();
            }
        });
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        // A missing key leaves style unchanged. A non-String value throws ClassCastException and a
        // non-numeric one throws NumberFormatException; both are caught and logged, and style
        // stays as it was. For example, "1" selects the rewarded interstitial, while "0" or "2"
        // selects the plain rewarded ad.
        if (extras.containsKey("style")) {
            try {
                Object value = extras.get("style");
                if (null != value) {
                    style = Integer.parseInt((String) value);
                }
            } catch (Exception e) {
                MediationLog.logWarningWithCause(e, "%s on %s obtain style error.", name, this.pid);
            }
        }
        if (style == 1) {
            loadRewardedInterstitial(context, unitId);
        } else {
            loadRewardedNormal(context, unitId);
        }
    }

    /**
     * With no loaded ad this fails at once with a not-ready message. The reward listener forwards
     * the SDK's reward type and amount to onRewarded.
     */
    private void showRewardedInterstitial(Activity context, ViewGroup container) {
        RewardedInterstitialAd ad = interstitialAd;
        if (null == ad) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            ad.show(context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    onRewarded(rewardItem.getType(), rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            // Any exception thrown by show becomes a show failure instead of reaching the caller.
            setState(ST_SHOW_FAILURE);
            onShowFailure(e.getMessage());
        }
    }

    /**
     * Mirror of showRewardedInterstitial for the plain rewarded ad.
     */
    private void showRewardedNormal(Activity context, ViewGroup container) {
        RewardedAd ad = rewardedAd;
        if (null == ad) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            ad.show(context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    onRewarded(rewardItem.getType(), rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            setState(ST_SHOW_FAILURE);
            onShowFailure(e.getMessage());
        }
    }

    @Override
    public void show(Activity context, ViewGroup container) {
        // This method sets ST_SHOWING just below, so a second call made before the state changes
        // again returns here with no callback.
        if (getState() >= ST_SHOWING) {
            return;
        }
        setState(ST_SHOWING);
        // The activity check runs after ST_SHOWING is set, so a finishing activity moves the state
        // straight from showing to show failure.
        if (null == context || context.isFinishing() || context.isDestroyed()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("activity is finishing or destroyed");
            return;
        }
        // Uses the style parsed at load time, so the show method matches the loader that filled
        // the corresponding field.
        if (style == 1) {
            showRewardedInterstitial(context, container);
        } else {
            showRewardedNormal(context, container);
        }
    }
}
