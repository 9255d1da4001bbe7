/*
 * Wraps a Facebook Audience Network native ad as one mediation adapter. loadInternal loads a
 * NativeAd with all media cached, SDK callbacks map to adapter states, and show builds a view from
 * the large template and puts it in the caller's container. buildAdLayout fills the template from
 * the loaded ad, adds the privacy options view and registers the layout for clicks and
 * impressions. The nativeAd field is shared: load destroys and replaces it, show and buildAdLayout
 * need it loaded, and releaseInternal clears it.
 */
package com.welnedor.mediation.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.welnedor.mediation.sdk.distribution.MediationFrameLayout;

import app.res2.AdLayoutIds;
import app.res2.AdTemplateIds;

import java.util.ArrayList;
import java.util.List;

public class FacebookNative extends FacebookAdapter
                            implements NativeAdListener, MediationFrameLayout.DisplayListener {

    public NativeAd nativeAd;

    public FacebookNative(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public void loadInternal(Context context, String placementId) {

        // Destroys the previous ad before replacing the field, so reloading leaves one NativeAd
        // alive.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        nativeAd = new NativeAd(context, placementId);
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(this)
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .build()
        );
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

    /**
     * Media downloads change no adapter state; load success comes only from onAdLoaded.
     */
    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onDisplay() {
        setState(ST_SHOW_SUCCESS);
        onShowSuccess();
    }

    @Override
    public void releaseInternal() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        setState(ST_SHOWING);

        if (container == null) {
            setState(ST_SHOW_FAILURE);
            onShowFailure( "container is null" );
            return;
        }

        // Checks loaded and then invalidated, so buildAdLayout is reached only with a usable ad.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure( "adapter<" + name + "," + type + "> has not ready" );
            return;
        }
        if (nativeAd.isAdInvalidated()) {
            setState(ST_SHOW_FAILURE);
            onShowFailure( "adapter<" + name + "," + type + "> is invalidate" );
            return;
        }

        try {
            // Any exception from building the layout, including a null view from a template
            // missing an id, is caught below as a show failure.
            MediationFrameLayout layout = buildAdLayout(container.getContext());

            layout.setCallback(this);
            container.addView(layout);

            // keep only the newly added layout
            int index = 0, size = container.getChildCount();
            // Removes the first size - 1 children so only the layout just added remains; with one
            // child, nothing is removed.
            while (index < size - 1) {
                container.removeViewAt(0);
                ++ index;
            }
        } catch (Exception e) {
            setState(ST_SHOW_FAILURE);
            onShowFailure(e.getMessage());
        }
    }

    public MediationFrameLayout buildAdLayout(Context context) {

        MediationFrameLayout frameLayout = new MediationFrameLayout(context);

        // Inflates with attachToRoot false, so the template gets the frame's layout params but is
        // added to it only at the end, after registration.
        NativeAdLayout layout = (NativeAdLayout) LayoutInflater.from(context)
                .inflate(AdTemplateIds.facebook_large_templete, frameLayout, false);

        AdIconView      icon      = layout.findViewById(AdLayoutIds.ad_icon);

        TextView        title     = layout.findViewById(AdLayoutIds.ad_headline);
        TextView        body      = layout.findViewById(AdLayoutIds.ad_body);
        TextView        sponsor   = layout.findViewById(AdLayoutIds.ad_advertiser);
        ViewGroup       adContainer  = layout.findViewById(AdLayoutIds.ad_privacy_container);
        // A failure creating or adding the privacy options view is swallowed, so the ad still
        // shows without it.
        try {
            AdOptionsView  privacyView = new AdOptionsView(context, nativeAd, layout);
            adContainer.addView(privacyView);
        }catch (Exception e){}
        // cover stays null if the lookup throws, and is then passed as null to
        // registerViewForInteraction.
        MediaView       cover = null;
        try {
            cover = layout.findViewById(AdLayoutIds.ad_media);
        }catch (Exception e){}
        Button          cta       = layout.findViewById(AdLayoutIds.ad_cta);

        title  .setText(nativeAd.getAdHeadline());
        sponsor.setText(nativeAd.getAdvertiserName());
        body   .setText(nativeAd.getAdBodyText());
        cta    .setText(nativeAd.getAdCallToAction());

        // Only the headline and the call-to-action button are listed as clickable views for the
        // SDK.
        List<View>      clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(cta);

        nativeAd.registerViewForInteraction(layout, cover, icon, clickableViews);

        frameLayout.addView(layout);

        return frameLayout;
    }

}
