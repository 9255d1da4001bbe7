// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds): not the real SDK. Initialisation completes at once (READY) on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private MobileAds() {
    }

    public static String getVersion() {
        return "0.0.0";
    }

    /**
     * Ignored in this stub; the real SDK applies the configuration to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus ready = new AdapterStatus() {
            @Override
            public State getInitializationState() {
                return State.READY;
            }

            @Override
            public String getDescription() {
                return "stand-in";
            }

            @Override
            public int getLatency() {
                return 0;
            }
        };
        NoFill.post(() -> listener.onInitializationComplete(
                () -> Collections.singletonMap("com.google.android.gms.ads.MobileAds", ready)));
    }

    public static void setAppMuted(boolean muted) {
    }
}
