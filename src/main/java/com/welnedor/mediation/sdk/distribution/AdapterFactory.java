/*
 * Builds ad adapters by reflection and caches them. A platform id maps to a lowercase name. The
 * name plus a suffix for the ad type forms a class name in com.welnedor.mediation.sdk.adapter, and
 * that class is constructed with the platform id, name, position code and type. Instances are kept
 * in a static SparseArray keyed by the hash of positionCode + platformId + type, so repeated calls
 * for the same triple return the same object.
 */
package com.welnedor.mediation.sdk.distribution;

import android.util.SparseArray;

import java.lang.reflect.Constructor;

public abstract class AdapterFactory {
    /**
     * Ids not listed here make createAdapter log an error and return null; 122 is the reserve
     * entry that ConfigLoader appends.
     */
    public static final SparseArray<String> platformNames;
    /**
     * Keyed by the int hash of the combined string, not the string itself; entries are only ever
     * added.
     */
    public static final SparseArray<AdAdapter> adapterCache;

    static {
        platformNames = new SparseArray<>();
        platformNames.put(104, "admob");
        platformNames.put(105, "facebook");
        platformNames.put(101, "tencent");
        platformNames.put(102, "tiktok");
        platformNames.put(103, "iflytek");
        platformNames.put(100, "happybee");
        platformNames.put(106, "vungle");
        platformNames.put(107, "applovin");
        platformNames.put(108, "pangle");
        platformNames.put(109, "kS");
        platformNames.put(122, "reserve");
        adapterCache = new SparseArray<>();
    }

    /**
     * Subtracts 32 from the first char, which turns a lowercase ASCII letter into uppercase: 'v'
     * (118) becomes 'V' (86). The input must be non-empty.
     */
    public static String capitalize(String source) {
        char[] chars = source.toCharArray();
        chars[0] -= 32;
        return String.valueOf(chars);
    }


    public static AdAdapter createAdapter(String positionCode, int platformId, String type) {
        // For position "home", platform 106 and type "splash", the key is the hash of
        // "home106splash".
        int hashCode = (positionCode + platformId + type).hashCode();
        AdAdapter adAdapter = adapterCache.get(hashCode);
        String name = platformNames.get(platformId);
        // Checked before the cache is consulted, so an unknown platform id always returns null.
        if (name == null) {
            MediationLog.logError("can not found name for %d", platformId);
            return null;
        }
        if (adAdapter == null) {
            String adapterName = "";
            // A type not listed leaves adapterName empty; Class.forName on the bare package prefix
            // then throws, the warning is logged and null is returned.
            switch (type) {
                case "banner":
                    adapterName = capitalize(name).concat("Banner");
                    break;
                case "feed":
                    adapterName = capitalize(name).concat("Native");
                    break;
                case "feed_express":
                    adapterName = capitalize(name).concat("NativeExpress");
                    break;
                case "interstitial":
                    adapterName = capitalize(name).concat("Interstitial");
                    break;
                case "splash":
                    adapterName = capitalize(name).concat("Splash");
                    break;
                case "fullscreen_video":
                    adapterName = capitalize(name).concat("FullscreenVideo");
                    break;
                case "reward_video":
                    adapterName = capitalize(name).concat("RewardVideo");
                    break;
            }
            try {
                // For example, platform 104 with type "banner" loads
                // com.welnedor.mediation.sdk.adapter.AdmobBanner. It must declare an (int, String,
                // String, String) constructor, which may be non-public.
                Class<? extends AdAdapter> aClass = Class.forName("com.welnedor.mediation.sdk.adapter."
                        + adapterName).asSubclass(AdAdapter.class);

                Constructor constructor = aClass.getDeclaredConstructor(int.class, String.class, String.class, String.class);
                constructor.setAccessible(true);
                adAdapter = (AdAdapter) constructor.newInstance(platformId, name, positionCode, type);
            } catch (Exception e) {
                MediationLog.logWarningWithCause(e, "can not found adapter for <%d, %s, %s>", platformId, name, type);
            }
            // Only successful constructions are cached, so a failed lookup is tried again on the
            // next call.
            if (adAdapter != null) {
                adapterCache.put(hashCode, adAdapter);
            }
        }
        return adAdapter;
    }
}
