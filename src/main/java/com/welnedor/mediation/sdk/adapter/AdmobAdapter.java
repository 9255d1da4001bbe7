/*
 * Starts the Google Mobile Ads SDK once for every banner, interstitial and native adapter in the
 * process. It also gives them ad requests, error texts and the SDK version. The first initialize()
 * call sets up the request configuration, records a start time and starts the SDK with this
 * instance as the listener. Calls that arrive while that start is running are parked in a static
 * pending list, and calls that arrive after a successful start are answered at once. On completion
 * the starter's own callback is notified first, then each parked adapter through the callback it
 * passed last, all with the same outcome.
 */
package com.welnedor.mediation.sdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.welnedor.mediation.sdk.distribution.AdapterLifecycleListener;
import com.welnedor.mediation.sdk.distribution.AdAdapter;
import com.welnedor.mediation.sdk.distribution.MediationLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Google Admob 广告适配器基础实现，负责初始化任务
 */
abstract class AdmobAdapter extends AdAdapter implements OnInitializationCompleteListener {
    /**
     * Static, so both flags and the pending list are shared by all subclasses and one SDK start
     * serves every ad format. initializing stays true from the start call until the completion
     * callback.
     */
    private static boolean initializing;
    private static boolean initialized;
    /**
     * Holds adapters that asked to initialize while a start was already running. It is copied,
     * cleared and drained on completion.
     */
    private static final List<AdmobAdapter> pending = new ArrayList<>();
    /**
     * Holds the latest listener passed to initialize(). Completion reads it for the starter and
     * for each parked adapter.
     */
    private AdapterLifecycleListener callback;
    /**
     * Holds the uptime at start and is then overwritten with the elapsed milliseconds. For
     * example, a start at 10000 and a finish at 10850 leave 850.
     */
    private long initializeElapsedTime = 0;

    public AdmobAdapter(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    /**
     * Asks for a collapsible banner anchored at the bottom. Each call attaches a fresh random
     * request id, so no two requests share one.
     */
    public AdRequest createCollapsibleRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        extras.putString("collapsible", "bottom");
        extras.putString("collapsible_request_id",
                UUID.randomUUID().toString());
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return builder.build();
    }

    public AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Maps the four known load error codes to short texts, and any other code yields Unknown.
     */
    public final String getErrorMessage(int code) {
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
            default:
                return "Unknown";
        }
    }

    public final String getVersion() {
        return MobileAds.getVersion().toString();
    }

    @Override
    public final void initialize(Context context, AdapterLifecycleListener callback) {
        // The SDK has already started successfully, so this answers at once without storing the
        // callback or touching the SDK.
        if (initialized) {
            callback.onInitSuccess(this);
            return;
        }
        this.callback = callback;
        // A start is in flight, so this adapter is parked once (contains() prevents duplicates)
        // and onInitializationComplete notifies it later.
        if (initializing) {
            if (!pending.contains(this)) {
                pending.add(this);
            }
            return;
        }
        // Set before the SDK call, so any initialize() arriving before completion is parked
        // instead of starting a second time.
        initializing = true;
        boolean debug = MediationLog.isDebugEnabled();
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        // When debug logging is on, a test device id list is also registered in the request
        // configuration.
        if (debug) {
            builder.setTestDeviceIds(Arrays.asList("TEST_DEVICE_ID_PLACEHOLDER"));
        }
        isConsentPrivacy();
        MobileAds.setRequestConfiguration(builder.build());
        // The start time is taken just before initialize, so the elapsed value measures only the
        // SDK start.
        initializeElapsedTime = SystemClock.uptimeMillis();
        MobileAds.initialize(context, this);
        MobileAds.setAppMuted(true);
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        initializeElapsedTime = SystemClock.uptimeMillis() - initializeElapsedTime;
        Map<String, AdapterStatus> map = initializationStatus.getAdapterStatusMap();
        for (Map.Entry<String, AdapterStatus> entry : map.entrySet()) {
            AdapterStatus adapterStatus = entry.getValue();
            MediationLog.logDebug("advertising 中介网络 %s 延迟 %d 信息 %s", entry.getKey(), adapterStatus.getLatency(), adapterStatus.getDescription());
        }
        // Only the core SDK entry decides success. Other mediation network entries are logged
        // above but do not change the outcome.
        AdapterStatus adapterStatus = map.get("com.google.android.gms.ads.MobileAds");
        // Cleared before the outcome is decided, so after a failure the next initialize() call
        // starts a fresh attempt.
        initializing = false;
        // True only when the core entry exists and reports READY. A missing entry counts as
        // failure.
        initialized = adapterStatus != null && adapterStatus.getInitializationState() == AdapterStatus.State.READY;
        AdapterLifecycleListener listener = callback;
        if (listener != null) {
            if (initialized) {
                listener.onInitSuccess(this);
            } else {
                listener.onInitFailure(this);
            }
        }
        // Taking a copy and then clearing the list means the loop works on a snapshot and the list
        // is empty for any later attempt.
        List<AdmobAdapter> waiting = new ArrayList<>(pending);
        pending.clear();
        for (AdmobAdapter waiter : waiting) {
            AdapterLifecycleListener waiterListener = waiter.callback;
            // Skips the starter, which also sits in pending if it called initialize twice during
            // the start, so it is not notified twice.
            if (waiter == this || waiterListener == null) {
                continue;
            }
            if (initialized) {
                waiterListener.onInitSuccess(waiter);
            } else {
                waiterListener.onInitFailure(waiter);
            }
        }
    }
}
