// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MediaContent): not the real SDK. 
package com.google.android.gms.ads;

public interface MediaContent {
}
