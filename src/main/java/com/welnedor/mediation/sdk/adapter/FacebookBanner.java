/*
 * Wraps a Facebook Audience Network banner as one mediation adapter. loadInternal builds an AdView
 * sized from the width and height extras, SDK callbacks map to adapter states, and show moves the
 * loaded view into a fresh MediationFrameLayout in the caller's container. The adView field links
 * these steps: each load destroys and replaces it, show refuses when it is null or invalidated,
 * and releaseInternal clears it. Load outcome comes from the SDK listener, while show success
 * comes from onDisplay through the layout callback.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.welnedor.mediation.sdk.distribution.MediationFrameLayout;

import com.welnedor.mediation.sdk.distribution.MediationLog;

public class FacebookBanner extends FacebookAdapter
                            implements AdListener, MediationFrameLayout.DisplayListener {

    public AdView adView;

    public FacebookBanner(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String placementId) {

        // A repeated load destroys the previous banner before the field is replaced, so only one
        // AdView is live at a time.
        if (adView != null) {
            adView.destroy();
        }

        int width  = 0;
        int height = 0;

        if (extras.containsKey("width")) {//width  for banner ad
            // A null value fails on unboxing and a non-Integer value fails the cast; both are
            // caught and leave width at 0, which triggers the fallback below.
            try {
                width  = (Integer) extras.get("width");
            } catch (Exception e) {
            }
        }

        if (extras.containsKey("height")) {//height for banner ad
            try {
                height = (Integer) extras.get("height");
            } catch (Exception e) {
            }
        }

        // For example, with no width extra on a display 1080 pixels wide, width becomes 1080
        // divided by the display density. If no WindowManager is available, width stays 0.
        if (width <= 0) {
            MediationLog.logDebug("adapter<%s,%s> width unspecified", name, type);

            WindowManager manager = ContextCompat.getSystemService(context, WindowManager.class);
            if (manager != null) {
                Display displayMetrics = manager.getDefaultDisplay();

                DisplayMetrics metrics = new DisplayMetrics();
                displayMetrics.getMetrics(metrics);
                width = (int) (metrics.widthPixels / metrics.density);
            }
        }

        // Zero or negative height, including a failed height extra, becomes 50, so a banner with
        // no extras is the screen width in density-independent units by 50.
        if (height <= 0) {
            MediationLog.logDebug("adapter<%s,%s> height unspecified", name, type);

            height = (int) (50F);
        }

        AdSize adSize = AdSize.fromWidthAndHeight(width, height);

        adView = new AdView(context, placementId, adSize);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(this).build());
    }

    @Override
    public void onAdClicked(Ad ad) {
        setState(ST_CLICKED);
        onClicked();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        setState(ST_LOAD_SUCCESS);
        onLoadSuccess();
    }

    @Override
    public void onDismiss() {
        setState(ST_CLOSED);
        onClosed();
    }

    @Override
    public void onError(Ad ad, AdError error) {

        String message = error.getErrorMessage();

        setState(ST_LOAD_FAILURE);
        onLoadFailure(error.getErrorCode(), message);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        setState(ST_IMPRESSION);
    }

    @Override
    public void onDisplay() {
        setState(ST_SHOW_SUCCESS);
        onShowSuccess();
    }

    @Override
    public void releaseInternal() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // ST_SHOWING is set first, and each failure path below overwrites it with ST_SHOW_FAILURE.
        setState(ST_SHOWING);

        if (container == null) {
            setState(ST_SHOW_FAILURE);
            onShowFailure( "container is null" );
            return;
        }

        if (adView == null) {
            setState(ST_SHOW_FAILURE);
            onShowFailure( "adapter<" + name + "," + type + "> has not ready" );
            return;
        }
        if (adView.isAdInvalidated()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure( "adapter<" + name + "," + type + "> is invalidate" );
            return;
        }

        try {
            // A view can have only one parent, so a banner shown before is detached from its old
            // container; otherwise addView would throw.
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }

            MediationFrameLayout layout = new MediationFrameLayout(container.getContext());

            layout.setCallback(this);
            layout.addView(adView);
            container.addView(layout);

            // keep only the newly added layout
            int index = 0, size = container.getChildCount();
            // Removes the first size - 1 children, leaving only the layout just appended; for
            // example, with 3 children, index 0 is removed twice.
            while (index < size - 1) {
                container.removeViewAt(0);
                ++ index;
            }

        } catch (Exception e) {
            // Any exception while moving views is reported as a show failure carrying its message.
            setState(ST_SHOW_FAILURE);
            onShowFailure( e.getMessage() );
        }
    }

}
