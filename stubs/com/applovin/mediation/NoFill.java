// Part of the AppLovin MAX stand-in (not in the real SDK): every ad request ends in "no fill" on the main thread.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

/** Every request of the stand-in ends here: "no fill" on the main thread. */
public final class NoFill {
    private NoFill() {
    }

    public static MaxError error() {
        return MaxError.noFill();
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
