/*
 * Builds AdMob ad requests from an AdConfig. Every request starts from newBuilder, which sets the
 * config's request agent and attaches the config's extras bundle for AdMobAdapter. The String
 * overload also sets an ad string when one is given.
 */
package ads.request;

import adconfig.AdConfig;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * 广告请求工厂
 */
public class AdRequestFactory {

    public AdConfig adConfig;

    public AdRequestFactory(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public AdRequest createAdRequest() {
        AdRequest.Builder builder = newBuilder();
        return builder.build();
    }

    /**
     * A null adString throws NullPointerException at isEmpty. An empty one falls back to the plain
     * request with no ad string set.
     */
    public AdRequest createAdRequest(String adString) {
        if (adString.isEmpty()) {
            return createAdRequest();
        }
        AdRequest.Builder builder = newBuilder();
        builder.setAdString(adString);
        return builder.build();
    }

    public AdRequest.Builder newBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest.Builder requestBuilder = builder.setRequestAgent(adConfig.getRequestAgent());
        return requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, adConfig.getExtras());
    }

}
