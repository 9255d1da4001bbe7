// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.ResponseInfo): not the real SDK. 
package com.google.android.gms.ads;

public class ResponseInfo {
    private ResponseInfo() {
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
