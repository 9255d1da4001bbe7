// Stand-in for the AdMob mediation adapter class (com.google.ads.mediation.admob.AdMobAdapter): not the real
// SDK. The app only names the class as the key of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
