// Stand-in for the AppLovin MAX SDK (com.applovin.sdk.AppLovinSdkSettings): not the real SDK.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setCreativeDebuggerEnabled(boolean enabled) {
    }

    public void setVerboseLogging(boolean enabled) {
    }

    public void setMuted(boolean muted) {
    }
}
