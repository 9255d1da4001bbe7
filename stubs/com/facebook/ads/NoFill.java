// Part of the Facebook Audience Network stand-in (not in the real SDK): every ad request ends in "no fill" on the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Every request of the stand-in ends here: "no fill" on the main thread. */
final class NoFill {
    private NoFill() {
    }

    static void post(Ad ad, AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, AdError.NO_FILL));
        }
    }
}
