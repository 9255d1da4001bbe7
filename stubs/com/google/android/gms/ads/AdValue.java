// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdValue): not the real SDK. 
package com.google.android.gms.ads;

public class AdValue {
    private AdValue() {
    }

    public String getCurrencyCode() {
        return "USD";
    }

    public long getValueMicros() {
        return 0L;
    }

    public int getPrecisionType() {
        return 0;
    }
}
