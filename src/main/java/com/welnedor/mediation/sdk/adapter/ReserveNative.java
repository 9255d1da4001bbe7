/*
 * Loads a native ad through the AdLoader2 singleton and renders it into a layout picked by the
 * style extra. loadInternal detaches any earlier ad view, reads style, then passes this adapter as
 * the listener to AdLoader2.loadAd; the loaded AdView2 is kept in nativeAd. show inflates a
 * template, binds the icon, title, description, media image, call-to-action and close controls to
 * the AdView2, adds the result to the container, drops older children and reports show success
 * itself. releaseInternal detaches the view and forgets the ad.
 */
package com.welnedor.mediation.sdk.adapter;

import app.seltarix.Ad;
import app.seltarix.AdLoader2;
import app.seltarix.AdRequest2;
import app.seltarix.AdView2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.welnedor.mediation.sdk.distribution.MediationLog;

import app.res2.AdLayoutIds;
import app.res2.AdTemplateIds;

class ReserveNative extends ReserveAdapter implements AdView2.AdViewListener {

    private AdView2 nativeAd;

    private int style;

    public ReserveNative(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String unitId) {
        // Only the view is detached here; nativeAd stays set until onAdLoaded replaces it.
        if (nativeAd != null) {
            nativeAd.detachView();
        }
        // Same parsing as elsewhere: a String such as "3" sets style to 3, and a bad value is
        // logged and leaves style unchanged.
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
        AdLoader2 builder = getAdLoader();
        AdRequest2 request2 = getAdRequest(context, unitId);
        builder.loadAd(request2, this);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A loaded Ad that is not an AdView2 throws ClassCastException at this cast.
        onAdLoaded((AdView2) ad);
    }

    public void onAdLoaded(AdView2 adView2) {
        nativeAd = adView2;
        MediationLog.logInfo("%s on %s native loaded, adapter: %s", pid, name, "ReserveNative");
        setState(ST_LOAD_SUCCESS);
        onLoadSuccess();
    }

    public void onAdLoadFailed(int errorCode, String message) {
        setState(ST_LOAD_FAILURE);
        onLoadFailure(errorCode, message);
    }

    public void onAdShown() {
        setState(ST_SHOW_SUCCESS);
        onShowSuccess();
    }

    public void onAdClicked() {
        setState(ST_CLICKED);
        onClicked();
    }

    public void onAdClosed() {
        // Unlike the exit button, this path reports close without setting ST_CLOSED.
        onClosed();
    }

    public void onAdShowFailed(int i, String s) {
        setState(ST_SHOW_FAILURE);
        onShowFailure(s);
    }

    @Override
    public void releaseInternal() {
        if (nativeAd != null) {
            nativeAd.detachView();
            nativeAd = null;
        }
    }


    @Override
    public void show(Activity activity, ViewGroup container) {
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
            // Style 3 selects template 3; any other value, including the default 0, selects
            // template 1.
            int layoutId = style == 3 ? AdTemplateIds.reserve_large_template_3 : AdTemplateIds.reserve_large_template_1;
            // Inflating with the container but attachToRoot false gives the view layout params for
            // it without adding it yet; it is added further down.
            View view = LayoutInflater.from(activity).inflate(layoutId, container, false);
            // The view is bound to the ad before its child views are filled.
            nativeAd.setView(view);

            Ad.IconResource icon = nativeAd.getIcon();
            // The icon, headline and body views are used without null checks, so a template
            // lacking one fails the show through the catch below.
            AppCompatImageView iconItem = view.findViewById(AdLayoutIds.ad_icon);
            if (icon == null) {
                iconItem.setVisibility(View.GONE);
            } else {
                iconItem.setImageURI(icon.getUri(activity));
            }

            TextView headline = view.findViewById(AdLayoutIds.ad_headline);
            headline.setText(nativeAd.getTitle());

            TextView content = view.findViewById(AdLayoutIds.ad_body);
            content.setText(nativeAd.getDescription());

            // Only the first entry of getIcons is used; an empty array throws
            // ArrayIndexOutOfBoundsException, which also ends in a show failure.
            Ad.IconResource mediaIcon = nativeAd.getIcons() == null ? null : nativeAd.getIcons()[0];
            if (mediaIcon != null) {
                AppCompatImageView imageView = view.findViewById(AdLayoutIds.mediaView);
                imageView.setImageURI(mediaIcon.getUri(activity));
                // The media image and the call-to-action button are both registered as click
                // targets.
                nativeAd.setClickListeners(imageView);
            }

            Button callToAction = view.findViewById(AdLayoutIds.ad_cta);
            if (callToAction != null) {
                callToAction.setText(nativeAd.getActionLabel(activity));
                nativeAd.setClickListeners(callToAction);
            }

            boolean isExternal = nativeAd.isFeatured();
            View closeButton = view.findViewById(AdLayoutIds.ad_close);
            // A featured ad hides the close button and ad marker; INVISIBLE keeps their space in
            // the layout.
            if (isExternal) {
                if (closeButton != null) {
                    closeButton.setVisibility(View.INVISIBLE);
                }
                View adMarker = view.findViewById(AdLayoutIds.ad_mark);
                if (adMarker != null) {
                    adMarker.setVisibility(View.INVISIBLE);
                }
            } else {
                if (closeButton != null) {
                    // Close only removes the ad view from its parent, with no state change or
                    // callback.
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewParent parent1 = view.getParent();
                            if (parent1 instanceof ViewGroup) {
                                ((ViewGroup) parent1).removeView(view);
                            }
                        }
                    });
                }
            }

            View exit = view.findViewById(AdLayoutIds.exit);
            if (exit != null) {
                // The exit control sets ST_CLOSED and calls onClosed(true).
                exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setState(ST_CLOSED);
                        onClosed(true);
                    }
                });
            }

            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // keep only the view that was just added
            int count = container.getChildCount();
            // The new view was added last, so with 3 children the loop removes index 0 twice and
            // leaves only it.
            for (int i = 0; i < count - 1; i++) {
                container.removeViewAt(0);
            }
            // Success is reported here, right after the view is added, through onAdShown.
            onAdShown();
        } catch (Exception e) {
            // Any exception from inflating or binding becomes a show failure carrying its message.
            MediationLog.logWarningWithCause(e, "show admob native ad error");
            setState(ST_SHOW_FAILURE);
            onShowFailure(e.getMessage());
        }
    }
}
