/*
 * Loads one AppLovin MAX native ad through a MaxNativeAdLoader and shows its prebuilt view inside
 * a caller's container. loadInternal first releases any earlier loader and ad, then registers a
 * listener whose callbacks keep the ad and its view and report load success or failure through the
 * inherited state and callback methods. show checks the activity, the container and the loaded ad,
 * detaches the view from any old parent, wraps it in a MediationFrameLayout and registers this
 * adapter as the wrapper's DisplayListener. onDisplay and onDismiss then report show success and
 * close, and releaseInternal destroys the ad and loader and clears all three references.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.welnedor.mediation.sdk.distribution.MediationFrameLayout;
import com.welnedor.mediation.sdk.distribution.MediationLog;

public class ApplovinNative extends ApplovinAdapter implements MediationFrameLayout.DisplayListener {

    private MaxNativeAdLoader nativeAdLoader;

    private MaxAd nativeAd;

    private int style;

    private MaxNativeAdView nativeAdView;

    public ApplovinNative(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        // Releasing first means a reload never keeps the previous loader or its ad alive alongside
        // the new one.
        releaseInternal();
        // The optional style extra must be a String holding an integer, such as "3" giving 3; a
        // non-String value or unparsable text is caught and logged, and style keeps its previous
        // value, 0 by default.
        if (extras.containsKey("style")) {
            try {
                Object o = extras.get("style");
                if (o != null) {
                    style = Integer.parseInt((String) o);
                }
            } catch (Exception e) {
                MediationLog.logWarningWithCause(e, "%s on %s obtain style error.", name, pid);
            }
        }
        nativeAdLoader = new MaxNativeAdLoader(unitId, context);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                // A later load callback on the same loader destroys the ad held so far, so at most
                // one ad is kept.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = maxAd;
                // The view may be null. show then adds nothing and reports a failure.
                nativeAdView = maxNativeAdView;
                // The state is set before the callback so anything reacting to onLoadSuccess
                // already sees ST_LOAD_SUCCESS.
                setState(ST_LOAD_SUCCESS);
                onLoadSuccess();
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {
                setState(ST_LOAD_FAILURE);
                onLoadFailure(maxError.getCode(), "load failure:" + maxError.getMessage());
            }

            @Override
            public void onNativeAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onNativeAdExpired(MaxAd maxAd) {

            }
        });
        nativeAdLoader.loadAd();
    }

    @Override
    public void onDismiss() {
        onClosed();
    }

    @Override
    public void onDisplay() {
        setState(ST_SHOW_SUCCESS);
        onShowSuccess();
    }

    @Override
    public void releaseInternal() {
        // Destroy errors are printed and swallowed so the three references below are still
        // cleared.
        try {
            if (nativeAd != null && nativeAdLoader != null) {
                nativeAdLoader.destroy(nativeAd);
            }
            if (nativeAdLoader != null) {
                nativeAdLoader.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nativeAd = null;
        nativeAdView = null;
        nativeAdLoader = null;
    }

    /**
     * Wraps the view in a clickable, focusable frame at full width and content height; the caller
     * must detach the view first, because addView throws IllegalStateException for a child that
     * already has a parent.
     */
    public MediationFrameLayout renderCustomTemplate(Context context, View nativeAdView) {
        MediationFrameLayout layout = new MediationFrameLayout(context);
        layout.setClickable(true);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        layout.addView(nativeAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }


    @Override
    public void show(Activity activity, ViewGroup container) {
        // ST_SHOWING is set before the checks; each failed check replaces it with ST_SHOW_FAILURE
        // and returns.
        setState(ST_SHOWING);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("activity is finishing or destroyed");
            return;
        }

        if (container == null) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("container is null");
            return;
        }

        if (nativeAd == null) {
            setState(ST_SHOW_FAILURE);
            onShowFailure(String.format("adapter<%s,%s> has not ready", name, type));
            return;
        }

        try {
            if (nativeAdView != null) {
                // Emptying the container leaves this ad as its only content.
                container.removeAllViews();
                // The view may still sit in the container of an earlier show, so it is detached
                // first.
                ViewParent parent = nativeAdView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(nativeAdView);
                }
                MediationFrameLayout layout = renderCustomTemplate(activity, nativeAdView);
                // Show success is not reported here; it waits for the wrapper to call onDisplay.
                layout.setCallback(this);
                container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                setState(ST_SHOW_FAILURE);
                onShowFailure("native ad view is null");
            }
        } catch (Exception e) {
            // Any exception from the view work becomes a show failure carrying the exception's
            // message.
            MediationLog.logWarningWithCause(e, "show admob native ad error");
            setState(ST_SHOW_FAILURE);
            onShowFailure(e.getMessage());
        }
    }
}
