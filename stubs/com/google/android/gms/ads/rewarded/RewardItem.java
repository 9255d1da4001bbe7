// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded.RewardItem): not the real SDK. 
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
