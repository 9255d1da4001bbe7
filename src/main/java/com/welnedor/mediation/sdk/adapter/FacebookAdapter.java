package com.welnedor.mediation.sdk.adapter;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import lib.mediation.sdk.core.base.MediationAdapter;
import lib.mediation.sdk.core.base.MediationLog;

/**
 * Shared SDK start-up for the Facebook adapters. initSdk starts at most one initialization at a
 * time and skips it once the SDK reports itself initialized.
 */
public abstract class FacebookAdapter extends MediationAdapter implements AudienceNetworkAds.InitListener {

    public boolean initializing = false;
    public boolean initialized  = false;

    public FacebookAdapter(int supplierId, String name, String path) {
        super(supplierId, name, path);
    }

    @Override
    public final void initSdk(Context context) {

        //NO multi-times-initialization
        if (initializing) {
            return;
        }
        if (initialized) {
            //NO re-initialization
            return;
        }

        if (AudienceNetworkAds.isInitialized(context)) {
            //NO re-initialization
            return;
        }

        // Set before initialize() so a second initSdk call made while waiting for onInitialized
        // returns early.
        initializing = true;

        if (MediationLog.isDebugEnabled()) {
            AdSettings.addTestDevice("TEST_DEVICE_HASH_PLACEHOLDER");
        }

        if (isDataProcessingAllowed()) {//allow data processing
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
        // A null or unsuccessful result leaves initialized false, so a later initSdk call can try
        // again.
        initialized  = result != null && result.isSuccess();
    }
}
