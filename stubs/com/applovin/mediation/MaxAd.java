// Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxAd): not the real SDK. The stand-in never delivers one.
package com.applovin.mediation;

public interface MaxAd {
}
