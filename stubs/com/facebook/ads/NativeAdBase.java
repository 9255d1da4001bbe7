// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAdBase): not the real SDK.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        NONE,
        ALL
    }
}
