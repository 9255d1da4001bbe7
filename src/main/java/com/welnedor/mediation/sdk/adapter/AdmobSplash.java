/*
 * Loads and shows an AdMob app-open ad. Loading hands every result to an AdmobSplashLoadCallback,
 * which stores the ad in splashAd and clears it again when the ad is dismissed or fails to show,
 * so each loaded ad can be shown once.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.appopen.AppOpenAd;

class AdmobSplash extends AdmobAdapter {
    /**
     * Package-visible because the load callback writes it.
     */
    AppOpenAd splashAd;

    public AdmobSplash(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        AppOpenAd.load(context, unitId, createRequest(), new AdmobSplashLoadCallback(this));
    }

    @Override
    public void releaseInternal() {
        splashAd = null;
    }

    @Override
    public void show(Activity context, ViewGroup container) {
        setState(ST_SHOWING);
        if (null == context || context.isFinishing() || context.isDestroyed()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("activity is finishing or destroyed");
            return;
        }
        final AppOpenAd ad = splashAd;
        // Also reached on a second show after dismissal, because the callback sets this field back
        // to null.
        if (null == ad) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("adapter<" + id + "," + name + "," + type + "> has not ready");
            return;
        }
        try {
            ad.show(context);
        } catch (Exception e) {
            setState(ST_SHOW_FAILURE);
            onShowFailure(e.getMessage());
        }
    }
}
