package com.welnedor.mediation.sdk.adapter;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.welnedor.mediation.sdk.distribution.AdAdapter;
import com.welnedor.mediation.sdk.distribution.AdapterLifecycleListener;

import com.welnedor.mediation.sdk.distribution.MediationLog;

/**
 * Shared SDK start-up for the Facebook adapters. initialize starts at most one initialization at a
 * time and answers at once when the SDK reports itself initialized. As for the other networks,
 * onInitSuccess tells the listener the SDK is ready and onInitFailure that it failed.
 */
public abstract class FacebookAdapter extends AdAdapter implements AudienceNetworkAds.InitListener {

    public boolean initializing = false;
    public boolean initialized  = false;
    private AdapterLifecycleListener callback;

    public FacebookAdapter(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    @Override
    public final void initialize(Context context, AdapterLifecycleListener listener) {
        if (initialized || AudienceNetworkAds.isInitialized(context)) {
            //NO re-initialization
            listener.onInitSuccess(this);
            return;
        }
        callback = listener;
        //NO multi-times-initialization
        if (initializing) {
            return;
        }

        // Set before initialize() so a second initialize call made while waiting for onInitialized
        // returns early.
        initializing = true;

        if (MediationLog.isDebugEnabled()) {
            AdSettings.addTestDevice("TEST_DEVICE_HASH_PLACEHOLDER");
        }

        if (isConsentPrivacy()) {//allow data processing
            AdSettings.setDataProcessingOptions(new String[0]);
        } else {
            // limited data use
            AdSettings.setDataProcessingOptions(new String[]{"LDU"});
        }

        AudienceNetworkAds.buildInitSettings(context).withInitListener(this).initialize();
    }

    @Override
    public final void onInitialized(AudienceNetworkAds.InitResult result) {
        initializing = false;
        // A null or unsuccessful result leaves initialized false, so a later initialize call can try
        // again.
        initialized  = result != null && result.isSuccess();
        AdapterLifecycleListener listener = callback;
        if (listener != null) {
            if (initialized) {
                listener.onInitSuccess(this);
            } else {
                listener.onInitFailure(this);
            }
        }
    }
}
