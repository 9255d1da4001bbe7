// Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxAdViewAdListener): not the real SDK.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
