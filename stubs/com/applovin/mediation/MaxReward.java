// Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxReward): not the real SDK.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
