// Stand-in for Facebook Audience Network (com.facebook.ads.CacheFlag): not the real SDK.
package com.facebook.ads;

import java.util.EnumSet;

public enum CacheFlag {
    NONE,
    ICON,
    IMAGE,
    VIDEO;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}
