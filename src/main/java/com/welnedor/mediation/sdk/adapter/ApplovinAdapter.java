/*
 * Base for AppLovin MAX adapters that share one SDK initialization. The first initialize call
 * configures and starts the SDK. Every caller that arrives before completion is queued in a static
 * pending list with its listener, and onSdkInitialized notifies them all and clears the list.
 * Calls after completion get onInitSuccess at once. The class also maps MAX error codes to
 * readable messages.
 */
package com.welnedor.mediation.sdk.adapter;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.welnedor.mediation.sdk.distribution.AdAdapter;
import com.welnedor.mediation.sdk.distribution.AdapterLifecycleListener;
import com.welnedor.mediation.sdk.distribution.MediationLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

abstract class ApplovinAdapter extends AdAdapter implements AppLovinSdk.SdkInitializationListener {
    /**
     * Static, so these flags and the pending list are shared by every subclass instance rather
     * than kept per adapter.
     */
    private static boolean initializing;
    private static boolean initialized;
    private static final List<ApplovinAdapter> pending = new ArrayList<>();
    /**
     * Listener from the latest initialize call on this instance, used when the shared
     * initialization completes.
     */
    private AdapterLifecycleListener callback;

    public ApplovinAdapter(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    public String getVersion() {
        return null;
    }

    @Override
    public final void initialize(Context context, AdapterLifecycleListener listener) {
        if (initialized) {
            listener.onInitSuccess(this);
            return;
        }
        // The listener is stored even if this instance is already queued, so a repeat call
        // replaces the earlier listener; the contains check keeps each instance in the list once.
        this.callback = listener;
        if (!pending.contains(this)) {
            pending.add(this);
        }
        // Only the first caller starts the SDK; later callers wait in pending until
        // onSdkInitialized runs.
        if (!initializing) {
            initializing = true;
            final boolean debug = MediationLog.isDebugEnabled();
            AppLovinSdkSettings settings = AppLovinSdk.getInstance(context).getSettings();
            // The creative debugger and verbose logging follow the mediation debug flag, and the
            // SDK is always muted.
            settings.setCreativeDebuggerEnabled(debug);
            settings.setVerboseLogging(debug);
            settings.setMuted(true);
            AppLovinSdkInitializationConfiguration configuration = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY", context)
                    .setMediationProvider("max")
                    .build();
            AppLovinSdk.getInstance(context).initialize(configuration, this);
            // The advertising id is fetched only for a debug log. A failure here is logged and
            // does not stop initialization.
            try {
                String gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                MediationLog.logDebug("gaid:%s", gaid);
            } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                String message = e.getMessage();
                MediationLog.logWarningWithCause(e, "google advertising id client error. %s", message == null ? "" : message);
            }
        }
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        MediationLog.logDebug("applovin is ready.");
        initializing = false;
        initialized = true;
        // Runs on whichever instance started initialization, but notifies every queued adapter
        // through that adapter's own saved listener.
        for (ApplovinAdapter adapter : pending) {
            if (null != adapter.callback) {
                adapter.callback.onInitSuccess(adapter);
            }
        }
        pending.clear();
    }

    /**
     * Maps known MAX error codes to text. For example, -102 gives "Request timeout." and any
     * unlisted code gives "Unknown".
     */
    public String getErrorMessage(int errorCode) {
        if (errorCode == -1) {
            return "Mediation Adapter unknown error.";
        } else if (errorCode == 204) {
            return "No ads are eligible for this device.";
        } else if (errorCode == -102) {
            return "Request timeout.";
        } else if (errorCode == -103) {
            return "No network.";
        } else if (errorCode == -2051) {
            return "VPN not connected.";
        } else if (errorCode == -5001) {
            return "No filled.";
        } else if (errorCode == -5201) {
            return "Internal error in MAX.";
        } else if (errorCode == -5601) {
            return "Activity has been gc while reload ads.";
        } else {
            return "Unknown";
        }
    }
}
