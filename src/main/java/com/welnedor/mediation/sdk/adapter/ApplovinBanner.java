/*
 * Loads and shows an AppLovin MAX banner view in one of three sizes, chosen by the "style" extra.
 * loadInternal builds and loads a MaxAdView bound to an activity. show wraps that view in a
 * MediationFrameLayout and places it in the caller's container. Show success and close come from
 * the layout's DisplayListener callbacks, onDisplay and onDismiss, and the MAX display and hide
 * events are ignored. Load, click and display-failure events come from the MAX listener.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.welnedor.mediation.sdk.distribution.MediationFrameLayout;
import com.welnedor.mediation.sdk.distribution.MediationLog;

class ApplovinBanner extends ApplovinAdapter implements MaxAdViewAdListener, MediationFrameLayout.DisplayListener {
    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_MREC = 1;
    private static final int STYLE_LEADER = 2;

    private MaxAdView bannerAd;
    /**
     * Kept from load so show can size the view to the chosen format's height.
     */
    private MaxAdFormat format;

    public ApplovinBanner(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        // A non-activity context resets the state to ST_NONE before the exception reaches the
        // caller.
        if (!(context instanceof Activity)) {
            setState(ST_NONE);
            throw new IllegalArgumentException("context must be activity");
        }
        int style = STYLE_NORMAL;
        if (extras.containsKey("style")) {
            try {
                Object value = extras.get("style");
                if (null != value) {
                    // String.valueOf accepts any value type, so both "1" and the integer 1 select
                    // MREC. A non-numeric value is logged and leaves the normal banner.
                    style = Integer.parseInt(String.valueOf(value));
                }
            } catch (Exception e) {
                MediationLog.logWarningWithCause(e, "%s on %s obtain style error.", name, this.pid);
            }
        }
        if (style == STYLE_NORMAL) {
            format = MaxAdFormat.BANNER;
        } else if (style == STYLE_MREC) {
            format = MaxAdFormat.MREC;
        } else if (style == STYLE_LEADER) {
            format = MaxAdFormat.LEADER;
        } else {
            // An out-of-range number such as 5 falls back to a normal banner and logs a warning.
            MediationLog.logWarning("%s on %s obtain a unknown style %d. use normal banner", name, this.pid, style);
            format = MaxAdFormat.BANNER;
        }
        bannerAd = new MaxAdView(unitId, format, (Activity) context);
        bannerAd.setListener(this);
        bannerAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        setState(ST_LOAD_SUCCESS);
        onLoadSuccess();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        setState(ST_LOAD_FAILURE);
        // The failure text joins MAX's message and its load failure info with a newline.
        onLoadFailure(error.getCode(), "load failure:" + error.getMessage() + "\n" + error.getAdLoadFailureInfo());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onDisplay() {
        setState(ST_SHOW_SUCCESS);
        onShowSuccess();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        setState(ST_SHOW_FAILURE);
        onShowFailure("show failure:" + error.getMessage() + "\n" + error.getAdLoadFailureInfo());
    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onDismiss() {
        setState(ST_CLOSED);
        onClosed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        setState(ST_CLICKED);
        onClicked();
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void releaseInternal() {
        if (null != bannerAd) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public void show(Activity context, ViewGroup container) {
        setState(ST_SHOWING);
        if (null == context || context.isFinishing() || context.isDestroyed()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("activity is finishing or destroyed");
            return;
        }
        if (null == container) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("container is null");
            return;
        }
        final MaxAdView ad = bannerAd;
        if (null == ad) {
            setState(ST_SHOW_FAILURE);
            onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            // Detaching the view from any earlier parent lets the same banner be shown again in a
            // new container.
            ViewParent parent = ad.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(ad);
            }
            // The wrapper's DisplayListener callbacks report show success and close for this
            // adapter.
            MediationFrameLayout bannerContainer = new MediationFrameLayout(container.getContext());
            bannerContainer.setCallback(this);
            DisplayMetrics dm = container.getContext().getResources().getDisplayMetrics();
            // Converts the format height from dp to pixels; for example, 50 dp at density 2.0
            // gives 100 px. The width matches the parent.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, format.getSize().getHeight(), dm);
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            bannerContainer.addView(ad, layoutParams);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            // The same params object was given to the banner and received center gravity before
            // this add, so both views share it.
            container.addView(bannerContainer, layoutParams);
            // keep only the banner container that was just added as the last child
            int count = container.getChildCount();
            // For example, with three children after the add, the loop removes index 0 twice.
            for (int i = 0; i < count - 1; i++) {
                container.removeViewAt(0);
            }
        } catch (Exception e) {
            setState(ST_SHOW_FAILURE);
            onShowFailure(e.getMessage());
        }
    }
}
