// Stand-in for Facebook Audience Network (com.facebook.ads.AdSettings): not the real SDK.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setDataProcessingOptions(String[] options) {
    }
}
