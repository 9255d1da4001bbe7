// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.OnPaidEventListener): not the real SDK. 
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
