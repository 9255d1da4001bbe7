// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded.RewardedAdLoadCallback): not the real SDK. 
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
