// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAdListener): not the real SDK.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
