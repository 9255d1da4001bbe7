/*
 * Loads a Google native ad and renders it into an inflated template, either inline in a caller's
 * container or as an overlay on the activity's content view. loadInternal destroys any previous
 * ad, reads the style from extras and builds an AdLoader through TaskExecutor. It then posts the
 * actual request to the main thread, but only if the adapter is still loading. The loaded ad
 * arrives in onNativeAdLoaded and is kept for show(). show() chooses a template by style, fills it
 * through renderCustomTemplate and puts it in a MediationFrameLayout whose display callbacks
 * report success and dismissal back here.
 */
package com.welnedor.mediation.sdk.adapter;

import app.signature.TaskExecutor;
import app.res2.AdLayoutIds;
import app.res2.AdTemplateIds;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.welnedor.mediation.sdk.distribution.MediationFrameLayout;
import com.welnedor.mediation.sdk.distribution.MediationLog;

import revenue.AdValueInfo;

/**
 * Admob Native 适配器
 */
class AdmobNative extends AdmobAdapter implements NativeAd.OnNativeAdLoadedListener, MediationFrameLayout.DisplayListener {
    /**
     * Main-thread handler that sends the load request after the loader has been built through
     * TaskExecutor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the currently loaded ad. It is destroyed before each new load and on release, and the
     * render methods require it to be non-null.
     */
    private NativeAd nativeAd;
    /**
     * Kept across loads, so if later extras have no style or an unparsable one, the earlier value
     * stays. Style 1 is the overlay, 2 and 3 are the other large templates, and any other value
     * uses the first large template.
     */
    private int style;

    public AdmobNative(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // Unlike the banner, this casts the value to String, so a numeric value throws, is logged
        // and leaves style unchanged.
        if (extras.containsKey("style")) {
            try {
                Object value = extras.get("style");
                if (value != null) {
                    style = Integer.parseInt((String) value);
                }
            } catch (Exception e) {
                MediationLog.logWarningWithCause(e, "%s on %s obtain style error.", name, pid);
            }
        }
        // Video content in native ads starts muted.
        final VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        final NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        TaskExecutor.getInstance().execute(() -> {
            final AdLoader loader = new AdLoader.Builder(context, unitId).
                    forNativeAd(AdmobNative.this).
                    withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            setState(ST_CLICKED);
                            AdmobNative.this.onClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            setState(ST_CLOSED);
                            AdmobNative.this.onClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            String text = loadAdError.getMessage();
                            MediationLog.logError("adapter<%s, %s> load failure: %s", name, type, text);
                            setState(ST_LOAD_FAILURE);
                            AdmobNative.this.onLoadFailure(loadAdError.getCode(), text);
                        }

                        @Override
                        public void onAdImpression() {
                            setState(ST_IMPRESSION);
                        }
                    }).withNativeAdOptions(adOptions).build();
            // The request goes out on the main thread. It is dropped if the state left ST_LOADING
            // while the loader was being built.
            handler.post(() -> {
                if (getState() == ST_LOADING) {
                    loader.loadAd(createRequest());
                }
            });
        });
    }

    @Override
    public void onDismiss() {
        // Reports closing without changing the state, whereas the exit view in show() sets
        // ST_CLOSED first.
        AdmobNative.this.onClosed();
    }

    @Override
    public void onDisplay() {
        setState(ST_SHOW_SUCCESS);
        AdmobNative.this.onShowSuccess();
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // The AdLoader delivers the ad here through forNativeAd(this), and storing it is what
        // makes show() ready.
        AdmobNative.this.nativeAd = nativeAd;
        nativeAd.setOnPaidEventListener(value -> AdmobNative.this.onPaidEvent(new AdValueInfo(value.getCurrencyCode(), value.getValueMicros(), value.getPrecisionType())));
        String adapterClassName = nativeAd.getResponseInfo().getMediationAdapterClassName();
        MediationLog.logInfo("%s on %s native loaded, adapter: %s", pid, name, adapterClassName == null ? "unknown" : adapterClassName);
        setState(ST_LOAD_SUCCESS);
        AdmobNative.this.onLoadSuccess();
    }

    @Override
    public void releaseInternal() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Inflates layoutId as a NativeAdView, binds its asset views by fixed ids and fills them from
     * nativeAd, which must already be loaded. The wrapper is made clickable and focusable in touch
     * mode so it can take focus and receive key events, such as the back key the overlay template
     * handles.
     */
    public MediationFrameLayout renderCustomTemplate(Context context, int layoutId) {
        MediationFrameLayout wrapper = new MediationFrameLayout(context);
        wrapper.setClickable(true);
        wrapper.setFocusable(true);
        wrapper.setFocusableInTouchMode(true);

        // Inflated against the wrapper for layout parameters but not attached yet. It is added at
        // the end with match-parent width.
        NativeAdView template = (NativeAdView) LayoutInflater.from(context).inflate(layoutId, wrapper, false);
        template.setMediaView(template.findViewById(AdLayoutIds.ad_media));
        template.setHeadlineView(template.findViewById(AdLayoutIds.ad_headline));
        template.setBodyView(template.findViewById(AdLayoutIds.ad_body));
        template.setCallToActionView(template.findViewById(AdLayoutIds.ad_cta));
        template.setIconView(template.findViewById(AdLayoutIds.ad_icon));
        template.setAdvertiserView(template.findViewById(AdLayoutIds.ad_advertiser));
        // Every asset view is optional in the template, and a lookup that returns null is skipped.
        TextView headView = (TextView) template.getHeadlineView();
        if (headView != null) {
            headView.setText(nativeAd.getHeadline());
        }
        MediaContent mediaContent = nativeAd.getMediaContent();
        MediaView mediaView = template.getMediaView();
        if (mediaContent != null && mediaView != null) {
            mediaView.setMediaContent(mediaContent);
        }
        // Registers the ad with the view so the SDK can track impressions and clicks on the bound
        // assets.
        template.setNativeAd(nativeAd);
        View view = template.getBodyView();
        if (view != null) {
            String content = nativeAd.getBody();
            // A missing body, call to action or icon is hidden as INVISIBLE, which keeps its space
            // so the template layout does not shift.
            if (content == null) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                ((TextView) template.getBodyView()).setText(content);
            }

        }
        Button button = (Button) template.getCallToActionView();
        if (button != null) {
            String info = nativeAd.getCallToAction();
            if (info == null) {
                button.setVisibility(View.INVISIBLE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setText(info);
            }
        }
        ImageView iconView = (ImageView) template.getIconView();
        if (iconView != null) {
            NativeAd.Image image = nativeAd.getIcon();
            if (image == null) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(image.getDrawable());
            }
        }
        wrapper.addView(template, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wrapper;
    }

    public MediationFrameLayout renderInterstitialTemplate(Context context) {
        // In the overlay variant, the back key or the close view removes the overlay from its
        // parent. The template must contain ad_close, because otherwise the lookup returns null,
        // the call throws, and show() reports a failure.
        final MediationFrameLayout wrapper = renderCustomTemplate(context, AdTemplateIds.admob_interstitial_template);
        wrapper.setOnKeyListener((v, keyCode, event) -> {
            // The back key is consumed only when the overlay was actually removed, and otherwise
            // it passes on.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ViewParent parent = v.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(v);
                    return true;
                }
            }
            return false;
        });
        wrapper.findViewById(AdLayoutIds.ad_close).setOnClickListener(v -> {
            ViewParent parent = wrapper.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(wrapper);
            }
        });
        return wrapper;
    }

    @Override
    public void show(Activity host, ViewGroup container) {
        setState(ST_SHOWING);
        if (host == null || host.isFinishing() || host.isDestroyed()) {
            setState(ST_SHOW_FAILURE);
            AdmobNative.this.onShowFailure("activity is finishing or destroyed");
            return;
        }
        if (container == null) {
            setState(ST_SHOW_FAILURE);
            AdmobNative.this.onShowFailure("container is null");
            return;
        }
        // Checked here because both render methods dereference nativeAd.
        if (nativeAd == null) {
            setState(ST_SHOW_FAILURE);
            AdmobNative.this.onShowFailure("adapter<" + name + "," + type + "> has not ready");
            return;
        }
        try {
            MediationFrameLayout wrapper;
            switch (style) {
                case 1:
                    // Style 1 ignores the container and overlays the activity's content view. It
                    // returns before the exit view hookup and the child trimming below.
                    wrapper = renderInterstitialTemplate(host);
                    wrapper.setCallback(this);
                    ViewGroup viewGroup = host.getWindow().findViewById(android.R.id.content);
                    viewGroup.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return;

                case 2:
                    wrapper = renderCustomTemplate(host, AdTemplateIds.admob_large_template_2);
                    break;

                case 3:
                    wrapper = renderCustomTemplate(host, AdTemplateIds.admob_large_template_3);
                    break;

                default:
                    wrapper = renderCustomTemplate(host, AdTemplateIds.admob_large_template_1);
                    break;
            }

            // The large templates may contain an exit view, which sets ST_CLOSED and then calls
            // onClosed(true).
            View exit = wrapper.findViewById(AdLayoutIds.exit);
            if (exit != null) {
                exit.setOnClickListener(view -> {
                    setState(ST_CLOSED);
                    AdmobNative.this.onClosed(true);
                });
            }
            wrapper.setCallback(this);
            container.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // keep only the newly added view, which is the last child
            int length = container.getChildCount();
            // For example, one old child plus the new one give a length of 2, so index 0 is
            // removed once.
            for (int i = 0; i < length - 1; i++) {
                container.removeViewAt(0);
            }
        } catch (Exception e) {
            // Rendering errors, such as a missing template view or a view of the wrong type, are
            // logged and reported as a show failure.
            MediationLog.logWarningWithCause(e, "show admob native ad error");
            setState(ST_SHOW_FAILURE);
            AdmobNative.this.onShowFailure(e.getMessage());
        }
    }
}
