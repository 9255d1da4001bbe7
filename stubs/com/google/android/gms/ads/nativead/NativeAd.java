// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.nativead.NativeAd): not the real SDK. The stand-in never delivers one.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class NativeAd {
    public abstract void destroy();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract ResponseInfo getResponseInfo();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract MediaContent getMediaContent();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    /**
     * This stub's Image offers only getDrawable; the public class also gives the image's Uri and
     * scale.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
