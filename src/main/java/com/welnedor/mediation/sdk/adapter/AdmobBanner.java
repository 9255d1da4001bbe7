/*
 * Loads a Google banner whose size is chosen from the style value in extras, and passes load,
 * click, impression, revenue and close events to the base adapter. loadInternal builds an AdView
 * with the chosen size and attaches listeners before it requests an ad. Later, show() moves that
 * view into a MediationFrameLayout placed in the caller's container. That wrapper reports display
 * and dismissal back through onDisplay and onDismiss. Each event sets the adapter state first and
 * then calls the matching base callback.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.welnedor.mediation.sdk.distribution.MediationFrameLayout;
import com.welnedor.mediation.sdk.distribution.MediationLog;

import revenue.AdValueInfo;

class AdmobBanner extends AdmobAdapter implements MediationFrameLayout.DisplayListener {
    private AdView bannerAd;

    public AdmobBanner(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        // Style 0 (adaptive full width) is the default when extras has no style or the value fails
        // to parse. String.valueOf accepts both numeric and text values, so "3" and 3 both give a
        // full banner.
        int style = 0;
        if (extras.containsKey("style")) {
            try {
                Object value = extras.get("style");
                if (value != null) {
                    style = Integer.parseInt(String.valueOf(value));
                }
            } catch (Exception e) {
                MediationLog.logWarningWithCause(e, "%s on %s obtain style error.", name, pid);
            }
        }
        AdSize adSize;
        if (style == 0) {
            adSize = new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
        } else if (style == 1) {
            adSize = AdSize.BANNER;
        } else if (style == 2) {
            adSize = AdSize.LARGE_BANNER;
        } else if (style == 3) {
            adSize = AdSize.FULL_BANNER;
        } else if (style == 4) {
            adSize = AdSize.LEADERBOARD;
        } else if (style == 5) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else if (style == 6) {
            adSize = AdSize.WIDE_SKYSCRAPER;
        } else if (style == 7) {
            // Custom size reads width and height the same way as style. Each one falls back on its
            // own to full width or auto height when it is missing, unparsable, zero or negative.
            int width = 0, height = 0;
            if (extras.containsKey("width")) {
                try {
                    Object value = extras.get("width");
                    if (value != null) {
                        width = Integer.parseInt(String.valueOf(value));
                    }
                } catch (Exception e) {
                    MediationLog.logWarningWithCause(e, "%s on %s obtain width error.", name, pid);
                }
            }
            if (extras.containsKey("height")) {
                try {
                    Object value = extras.get("height");
                    if (value != null) {
                        height = Integer.parseInt(String.valueOf(value));
                    }
                } catch (Exception e) {
                    MediationLog.logWarningWithCause(e, "%s on %s obtain height error.", name, pid);
                }
            }
            if (width <= 0) {
                width = AdSize.FULL_WIDTH;
                MediationLog.logDebug("adapter<%s,%s> width unspecified", name, type);
            }
            if (height <= 0) {
                height = AdSize.AUTO_HEIGHT;
                MediationLog.logDebug("adapter<%s,%s> height unspecified", name, type);
            }
            MediationLog.logDebug("adapter<%s,%s> use auto size", name, type);
            // A width of 320 with no height gives 320 by auto height, which is later turned into
            // an adaptive size. With both set, for example 300 by 250, the fixed size is used as
            // it stands.
            adSize = new AdSize(width, height);
        } else {
            // Styles above 7 or below 0 get a warning and the same adaptive full-width size as
            // style 0.
            MediationLog.logWarning("%s on %s obtain a unknown style %d. use auto size", name, pid, style);
            adSize = new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
        }
        // The view is built on the application context, so it holds no reference to an activity
        // passed in as the load context.
        bannerAd = new AdView(context.getApplicationContext());
        bannerAd.setAdUnitId(unitId);
        // A size with auto height reaches the view through the anchored adaptive call, which derives
        // the height from the width (the screen width for full width) and the current orientation.
        int adWidth = adSize.isFullWidth() ? (int) (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density) : adSize.getWidth();
        bannerAd.setAdSize(adSize.isAutoHeight() ? AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth) : adSize);
        // Each paid event becomes an AdValueInfo with currency code, value in micro-units and
        // precision, and goes to the base revenue handler.
        bannerAd.setOnPaidEventListener(value -> AdmobBanner.this.onPaidEvent(new AdValueInfo(value.getCurrencyCode(), value.getValueMicros(), value.getPrecisionType())));
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                setState(ST_CLICKED);
                AdmobBanner.this.onClicked();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                String text = loadAdError.getMessage();
                MediationLog.logError("adapter<%s, %s> load failure: %s", name, type, text);
                setState(ST_LOAD_FAILURE);
                AdmobBanner.this.onLoadFailure(loadAdError.getCode(), text);
            }

            @Override
            public void onAdImpression() {
                setState(ST_IMPRESSION);
            }

            @Override
            public void onAdLoaded() {
                // The mediation adapter class name is logged as unknown when the SDK gives none.
                String adapterClassName = bannerAd.getResponseInfo().getMediationAdapterClassName();
                MediationLog.logInfo("%s on %s banner loaded, adapter: %s", pid, name, adapterClassName == null ? "unknown" : adapterClassName);
                setState(ST_LOAD_SUCCESS);
                AdmobBanner.this.onLoadSuccess();
            }
        });
        bannerAd.loadAd(createRequest());
    }

    @Override
    public void onDismiss() {
        setState(ST_CLOSED);
        AdmobBanner.this.onClosed();
    }

    @Override
    public void onDisplay() {
        setState(ST_SHOW_SUCCESS);
        AdmobBanner.this.onShowSuccess();
    }

    @Override
    public void releaseInternal() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public void show(Activity host, ViewGroup container) {
        // The state goes to showing first, and each early exit below replaces it with show
        // failure. On success it stays showing until the wrapper calls onDisplay.
        setState(ST_SHOWING);
        if (host == null || host.isFinishing() || host.isDestroyed()) {
            setState(ST_SHOW_FAILURE);
            AdmobBanner.this.onShowFailure("activity is finishing or destroyed");
            return;
        }
        if (container == null) {
            setState(ST_SHOW_FAILURE);
            AdmobBanner.this.onShowFailure("container is null");
            return;
        }
        // Never loaded, released, or still loading all count as not ready.
        if (bannerAd == null || bannerAd.isLoading()) {
            setState(ST_SHOW_FAILURE);
            AdmobBanner.this.onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            // A view can have only one parent, so the banner is detached from any earlier
            // container before it is wrapped again.
            ViewParent parent = bannerAd.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bannerAd);
            }
            // The wrapper gets this adapter as its display listener, which is how onDisplay and
            // onDismiss are reached.
            MediationFrameLayout darkView = new MediationFrameLayout(container.getContext());
            darkView.setCallback(this);
            darkView.addView(bannerAd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(darkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // keep only the newly added view, which is the last child
            int length = container.getChildCount();
            // For example, two old children plus the new one give a length of 3, so index 0 is
            // removed twice.
            for (int i = 0; i < length - 1; i++) {
                container.removeViewAt(0);
            }
        } catch (Exception e) {
            // Any exception from detaching or adding views is reported as a show failure with its
            // message.
            setState(ST_SHOW_FAILURE);
            AdmobBanner.this.onShowFailure(e.getMessage());
        }
    }
}
