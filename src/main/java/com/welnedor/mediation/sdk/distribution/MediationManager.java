/*
 * Keeps one process-wide registry of placements keyed by pid and routes the app's calls to them.
 * startInit starts a single configuration load, and when its result arrives in onConfigLoaded the
 * map is filled, each placement is wired to a shared forwarding listener, each adapter is wired to
 * its placement, and every distinct adapter is initialized. Until that has happened the map is
 * empty, so the pid-based calls only log a warning and return false or do nothing. For
 * interstitials, show checks the activity before handing off to the placement, and a refused show
 * is reported through the placement's own callback.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import revenue.AdValueInfo;
import w3.PlacementListener;

public class MediationManager implements ConfigLoader.ConfigCallback {

    /**
     * Backed by a holder class, so the instance is created on the first call and the constructor
     * stays private.
     */
    public static MediationManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Maps pid to Placement; replaced wholesale by each onConfigLoaded and read by every pid-based
     * method.
     */
    private final Map placements = new HashMap();
    /**
     * Together with initializing, this stops a second configuration load: initializing is set when
     * a load starts, and initialized is set when its result arrives.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean initializing = new AtomicBoolean(false);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InitCallback initCallback;
    /**
     * Copied into every adapter in onConfigLoaded, so only the value from the startInit call that
     * started the load takes effect.
     */
    private boolean downloadDirectly;
    /**
     * Chooses how show checks the activity for interstitials; see the two constants below.
     */
    private int showMode = SHOW_MODE_USE_ACTIVITY;

    /**
     * 将额外信息传递给广告位下的所有适配器
     *
     * @param pid    广告位 pid
     * @param extras 额外信息
     */
    public void addExtras(String pid, Map extras) {
        // Unknown pids are ignored without a log, and every adapter of the placement gets the same
        // extras map.
        Placement placement = (Placement) placements.get(pid);
        if (placement != null) {
            List adapters = placement.getAdapters();
            for (Object item : adapters) {
                AdAdapter adapter = (AdAdapter) item;
                adapter.addExtras(extras);
            }
        }
    }

    /**
     * 初始化, 可以被多次调用, 自动去重
     *
     * @param context  上下文
     * @param direct   是否直接下载
     * @param callback 初始化结果回调
     */
    public void startInit(Context context, final String appId, boolean remoteLoad, boolean includeReserve, boolean direct, InitCallback callback) {
        // Once initialized, the callback is answered at once and the app id and flags of this call
        // are ignored.
        if (initialized.get()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Stored even while a load is running, so the callback of the latest call is the one
        // answered when the load finishes; earlier callbacks are never called.
        initCallback = callback;
        // Only the first call starts a ConfigLoader, and this object receives its result through
        // onConfigLoaded.
        if (!initializing.get()) {
            initializing.set(true);
            downloadDirectly = direct;
            ConfigLoader loader = new ConfigLoader();
            loader.start(context, appId, remoteLoad, includeReserve, this);
        }
    }

    /**
     * Returns false for an unknown pid, so false here does not prove that some adapter is still
     * loading.
     */
    public boolean isAllFailed(final String pid) {
        Placement placement = (Placement) placements.get(pid);
        if (placement == null) {
            MediationLog.logWarning("can not found pid for %s on check loaded", pid);
            return false;
        }
        return placement.isAllFailed();
    }

    /**
     * 检查广告是否已经 load 完毕
     *
     * @param pid 广告位 id
     * @return true: loaded
     */
    public boolean isLoaded(final String pid) {
        Placement placement = (Placement) placements.get(pid);
        if (placement == null) {
            MediationLog.logWarning("can not found pid for %s on check loaded", pid);
            return false;
        }
        return placement.isLoaded();
    }

    public boolean isShown(final String pid) {
        Placement placement = (Placement) placements.get(pid);
        if (placement == null) {
            MediationLog.logWarning("can not found pid for %s on check shown", pid);
            return false;
        }
        return placement.isShown();
    }

    /**
     * 直接加载广告位广告
     *
     * @param pid 广告位 pid
     */
    public void load(final String pid, Context context) {
        // Goes through Placement.load, which applies a 10 second fallback timeout.
        Placement placement = (Placement) placements.get(pid);
        if (placement == null) {
            MediationLog.logWarning("can not found pid for %s on load", pid);
            return;
        }
        placement.load(context);
    }

    /**
     * 加载广告位广告, 由调用者来确定超时时间
     *
     * @param pid     广告位 pid
     * @param context 上下文
     * @param timeout 超时时间, 单位: 秒
     */
    public void loadWithTimeout(final String pid, Context context, float timeout) {
        // The seconds are passed on as a float and Placement turns them into milliseconds, so 2.5
        // becomes a 2500 ms fallback; zero or less sets none.
        Placement placement = (Placement) placements.get(pid);
        if (placement == null) {
            MediationLog.logWarning("can not found pid for %s on load use timeout", pid);
            return;
        }
        placement.loadWithTimeout(context, timeout);
    }

    /**
     * Unknown pids are ignored; the placement stays in the map and can be loaded again.
     */
    public void release(final String pid) {
        Placement placement = (Placement) placements.get(pid);
        if (placement != null) {
            placement.release();
        }
    }

    /**
     * Only the placement keeps this listener, and release clears it, so it must be set again after
     * a release.
     */
    public void setCallback(final String pid, AdEventListener callback) {
        Placement placement = (Placement) placements.get(pid);
        if (placement == null) {
            MediationLog.logWarning("can not found pid for %s on set callback", pid);
            return;
        }
        placement.setCallback(callback);
    }

    public void setActivityProvider(ActivityProvider provider) {
        activityProvider = provider;
    }

    /**
     * In FOREGROUND mode an interstitial is refused only when a provider is set and returns no
     * activity; in ACTIVITY mode a provider must be set and must return the very activity passed
     * to show.
     */
    public static final int SHOW_MODE_USE_FOREGROUND_ACTIVITY = 1;
    public static final int SHOW_MODE_USE_ACTIVITY = 2;

    private ActivityProvider activityProvider;

    public void show(final String pid, Activity activity, ViewGroup container, boolean skipLoadedCheck) {
        Placement placement = (Placement) placements.get(pid);
        if (placement == null) {
            MediationLog.logWarning("can not found pid for %s on show", pid);
            return;
        }
        boolean adapterOK = true;
        String errorMsg = null;
        AdAdapter adapter = placement.getCurrentAdapter();
        // The check uses the adapter the placement has currently chosen; when none is chosen the
        // type is null.
        String type = adapter == null ? null : adapter.type;
        if (Placement.TYPE_INTERSTITIAL.equals(type)) {
            if (showMode == SHOW_MODE_USE_FOREGROUND_ACTIVITY) {
                if (activityProvider != null) {
                    adapterOK = activityProvider.getActivity() != null;
                }
                if (!adapterOK) {
                    errorMsg = "foregroundActivity is null";
                }
            } else if (showMode == SHOW_MODE_USE_ACTIVITY) {
                Activity foregroundActivity = activityProvider == null ? null : activityProvider.getActivity();
                adapterOK = activityProvider != null && foregroundActivity == activity;
                if (!adapterOK) {
                    errorMsg = String.format("foregroundActivity<%s> != showActivity<%s>", foregroundActivity, activity);
                }
            }
        } else if (adapter == null) {
            adapterOK = false;
        }
        MediationLog.logDebug("show pid<%s> errMsg:%s", pid, errorMsg);
        if (adapterOK) {
            placement.show(activity, container, skipLoadedCheck);
        } else {
            // Refusals go only to the placement's AdEventListener, not to the PlacementListener;
            // with no callback set they are dropped after the debug log.
            AdEventListener callback = placement.getCallback();
            if (callback != null) {
                callback.onShowFailure(adapter, errorMsg);
            }
        }
    }

    @Override
    public void onConfigLoaded(Context context, Map placements) {
        MediationLog.logDebug("initialize configuration complete.");
        // The old map is cleared before the new entries go in, so pids missing from the new
        // configuration stop resolving.
        this.placements.clear();
        // No configuration at all (no cache and no asset) counts as an empty one.
        if (placements == null) {
            placements = new HashMap();
        }
        this.placements.putAll(placements);
        // initializing is cleared here and nowhere else, so if the adapter check below fails, a
        // later startInit can load the configuration again.
        initializing.set(false);
        initialized.set(true);
        MediationLog.logDebug("initialize placements.");
        // Holds distinct adapters, compared by id with ==; an id found in two placements is
        // initialized once, although every entry still gets its callback and download flag.
        List adapters = new ArrayList();
        for (Object item : placements.values()) {
            Placement placement = (Placement) item;
            placement.setListener(callbackForwarder);
            for (Object entry : placement.getAdapters()) {
                boolean exist = false;
                AdAdapter adapter = (AdAdapter) entry;
                adapter.setDownloadDirectly(downloadDirectly);
                // Adapter results reach the Placement through its AdCallback methods, which drive
                // adapter selection.
                adapter.setCallback(placement);
                for (Object added : adapters) {
                    AdAdapter known = (AdAdapter) added;
                    if (adapter.id == known.id) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    adapters.add(adapter);
                }
            }
        }
        if (adapters.isEmpty()) {
            // Resetting initialized makes the next startInit start over instead of reporting
            // success.
            initialized.set(false);
            MediationLog.logError("no adapters in configuration.");
            if (initCallback != null) {
                initCallback.onFailure("no adapters in configuration.");
            }
            return;
        }

        final int adapterCount = adapters.size();
        MediationLog.logDebug("initialize %d adapters.", adapterCount);

        // One listener is shared by all adapters, and finishedCount only numbers the log lines.
        // The init callback is answered, for success or failure, only by an adapter whose name
        // contains the checked substring; results from the other adapters are only logged.
        AdapterLifecycleListener listener = new AdapterLifecycleListener() {
            private int successCount;
            private int finishedCount;

            @Override
            public void onInitFailure(AdAdapter adapter) {
                finishedCount++;
                MediationLog.logDebug("    %s %s adapter at %d init failed.", adapter.name, adapter.type, finishedCount);
                if (adapter.name.contains("admob") && initCallback != null) {
                    initCallback.onFailure("all adapters init failed.");
                }
            }

            @Override
            public void onInitSuccess(AdAdapter adapter) {
                finishedCount++;
                successCount++;
                MediationLog.logDebug("    %s %s adapter at %d initialized.", adapter.name, adapter.type, finishedCount);
                if (adapter.name.contains("admob") && initCallback != null) {
                    initCallback.onSuccess();
                }
            }
        };
        // Each distinct adapter is started in list order with the same listener.
        for (Object item : adapters) {
            AdAdapter adapter = (AdAdapter) item;
            MediationLog.logDebug("    initialize adapter %s %s.", adapter.name, adapter.type);
            adapter.initialize(context, listener);
        }
    }

    /**
     * Given to every placement at config load; because it stays the same object, changing its
     * delegate later reaches all placements without rewiring them.
     */
    private final ForwardingListener callbackForwarder = new ForwardingListener();

    /** Sets the one listener that hears every placement's events; null drops them. */
    public void setPlacementListener(PlacementListener listener) {
        callbackForwarder.delegate = listener;
    }

    private static abstract class InstanceHolder {
        private static final MediationManager INSTANCE = new MediationManager();

        static MediationManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Passes each event to the current delegate and drops it while none is set.
     */
    private static class ForwardingListener implements PlacementListener {
        PlacementListener delegate;

        @Override
        public void onLoadSuccess(String pid) {
            if (delegate != null) {
                delegate.onLoadSuccess(pid);
            }
        }

        @Override
        public void onLoadStart(String pid) {
            if (delegate != null) {
                delegate.onLoadStart(pid);
            }
        }

        @Override
        public void onShowFailed(String pid, String msg) {
            if (delegate != null) {
                delegate.onShowFailed(pid, msg);
            }
        }

        @Override
        public void onLoadFailed(String pid, String msg, int adapterIndex) {
            if (delegate != null) {
                delegate.onLoadFailed(pid, msg, adapterIndex);
            }
        }

        @Override
        public void onAllFailed(String pid, int code, String msg) {
            if (delegate != null) {
                delegate.onAllFailed(pid, code, msg);
            }
        }

        @Override
        public void onShowSuccess(AdAdapter adapter, String pid) {
            if (delegate != null) {
                delegate.onShowSuccess(adapter, pid);
            }
        }

        @Override
        public void onClicked(String pid) {
            if (delegate != null) {
                delegate.onClicked(pid);
            }
        }

        @Override
        public void onClosed(String pid) {
            if (delegate != null) {
                delegate.onClosed(pid);
            }
        }

        @Override
        public void onRewarded(String pid) {
            if (delegate != null) {
                delegate.onRewarded(pid);
            }
        }

        @Override
        public void onDataReady(String pid, AdValueInfo info) {
            if (delegate != null) {
                delegate.onDataReady(pid, info);
            }
        }
    }

    private MediationManager() {
    }
}
