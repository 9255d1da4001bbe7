// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): not the real SDK.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
