// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.VideoOptions): not the real SDK. 
package com.google.android.gms.ads;

public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
