package adconfig;

import android.os.Bundle;

/** What every AdMob request carries: the request agent and the network extras. */
public class AdConfig {
    private final String requestAgent;
    private final Bundle extras;

    public AdConfig(String requestAgent, Bundle extras) {
        this.requestAgent = requestAgent;
        this.extras = extras;
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    public Bundle getExtras() {
        return extras;
    }
}
