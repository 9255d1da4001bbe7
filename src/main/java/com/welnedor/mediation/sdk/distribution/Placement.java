/*
 * Runs the waterfall for one ad slot. A load starts every adapter at once, and the adapters report
 * back through the AdCallback methods, which pick the earliest adapter in list order that has
 * loaded. A result from a later adapter waits while any earlier one is still loading, and a
 * main-thread timeout then forces a pick among whatever has loaded or sends an all-failed notice.
 * currentIndex names the chosen adapter and is used by isLoaded, isShown and show. Events go both
 * to the app's AdEventListener and to the shared PlacementListener.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import revenue.AdValueInfo;
import w3.PlacementListener;

public class Placement implements AdAdapter.AdCallback {
    public static final String TYPE_INTERSTITIAL = "interstitial";

    private int placementId;
    private String placementName;
    private String pid;

    /**
     * List order is priority, with index 0 preferred; getAdapters returns this list itself.
     */
    private List adapters = new ArrayList();
    /**
     * Is -1 while nothing is chosen; it is set to the lowest index reported loaded, then to the
     * pick made by selectAdapter.
     */
    private int currentIndex;
    /**
     * Once true, later load results and the timeout are ignored until the next load. It becomes
     * true after a pick made while currentIndex is 0, or when everything has failed.
     */
    private volatile boolean rejected;
    /**
     * Holds the message and code of the most recent adapter failure; a new load resets neither.
     */
    private String failReason;
    private int failCode;
    private AdEventListener callback;
    private Handler handler;
    private PlacementListener listener;

    public Placement(int id, String name, String pid) {
        placementId = id;
        placementName = name;
        this.pid = pid;
        handler = new Handler(Looper.getMainLooper());
    }

    public List getAdapters() {
        return adapters;
    }

    /**
     * A null or empty list leaves the placement with no adapters, so a load only logs a warning.
     */
    public void setAdapters(List newAdapters) {
        adapters.clear();
        if (newAdapters != null && !newAdapters.isEmpty()) {
            adapters.addAll(newAdapters);
        }
    }

    public void setCallback(AdEventListener callback) {
        this.callback = callback;
    }

    public AdAdapter getCurrentAdapter() {
        if (currentIndex >= 0 && currentIndex < adapters.size()) {
            return (AdAdapter) adapters.get(currentIndex);
        }
        return null;
    }

    public AdEventListener getCallback() {
        return callback;
    }

    /**
     * True for an empty list as well; any adapter that has not failed, whether loaded or still
     * loading, makes it false.
     */
    public boolean isAllFailed() {
        MediationLog.logDebug("check pid<%s> load failed.", pid);
        for (Object o : adapters) {
            AdAdapter adapter = (AdAdapter) o;
            if (!adapter.isFailed()) {
                return false;
            }
        }
        return true;
    }

    public boolean isLoaded() {
        MediationLog.logDebug("check pid<%s> load status.", pid);
        boolean loaded = false;
        if (currentIndex >= 0 && currentIndex < adapters.size()) {
            AdAdapter adapter = (AdAdapter) adapters.get(currentIndex);
            loaded = adapter.isLoaded();
        }
        MediationLog.logDebug("target index<%d> for pid<%s> loaded:%s", currentIndex, pid, loaded);
        return loaded;
    }

    public boolean isShown() {
        MediationLog.logDebug("check pid<%s> shown.", pid);
        boolean shown = false;
        AdAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            shown = adapter.isShown();
        }
        MediationLog.logDebug("target index<%d> for pid<%s> shown:%s", currentIndex, pid, shown);
        return shown;
    }

    /**
     * On the timeout path, forced selection skips adapters that are still loading instead of
     * waiting for them.
     */
    private void loadNext() {
        if (!rejected) {
            selectAdapter(true);
        }
    }

    public void load(Context context) {
        // Uses a 10 second fallback timeout.
        loadWithTimeout(context, 10);
    }

    public void loadWithTimeout(Context context, float timeout) {
        if (adapters.isEmpty()) {
            MediationLog.logWarning("there is no adapter for pid<%s> to load", pid);
            return;
        }
        // Reset first so that results from this load are not ignored because of a rejected flag
        // left over from the last one.
        rejected = false;
        currentIndex = -1;
        int size = adapters.size();
        for (int i = 0; i < size; ++i) {
            AdAdapter adapter = (AdAdapter) adapters.get(i);
            MediationLog.logDebug("adapter<%s, %s> load on pid<%s> index<%d>", adapter.name, adapter.type, pid, i);
            adapter.load(context);
        }
        // Drops a timeout still pending from an earlier load before posting the new one. With a
        // timeout of 0 or less no forced pick happens, so an earlier adapter that never answers
        // leaves the slot waiting.
        handler.removeCallbacksAndMessages(null);
        if (timeout > 0) {
            // Converts seconds to milliseconds: 10 becomes 10000 ms, and the cast drops fractions
            // of a millisecond.
            handler.postDelayed(this::loadNext, (long) (timeout * 1000));
        }
        if (listener != null) {
            listener.onLoadStart(pid);
        }
    }

    private void notifyAllFailed() {
        // Falls back to the timeout text only when no adapter failure has been recorded on this
        // placement.
        if (failReason == null) {
            failReason = "all adapter time out";
        }
        if (callback != null) {
            MediationLog.logWarning(failReason);
            callback.onLoadFailure(failCode, failReason);
        }
        if (listener != null) {
            listener.onAllFailed(pid, failCode, failReason);
        }
    }

    private void notifySuccess(AdAdapter adapter) {
        // Cancels the pending timeout so that a pick is not followed by a forced one.
        handler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onLoadSuccess(adapter);
        }
        if (listener != null) {
            listener.onLoadSuccess(pid);
        }
    }

    /**
     * Walks the adapters in priority order. With A, B, C, where B has loaded and A is still
     * loading, force false returns and waits; if A then fails, B is picked. With force true, A is
     * skipped and B is picked at once. Reaching the end of the list picks nothing and reports all
     * failed.
     */
    private void selectAdapter(boolean force) {
        for (Object o : adapters) {
            AdAdapter adapter = (AdAdapter) o;
            if (adapter.isLoaded()) {
                // Evaluated before currentIndex is replaced, so it records whether index 0 was
                // already current; in the A-fails example it stays false because currentIndex was
                // 1.
                rejected = (currentIndex == 0);
                int target = adapters.indexOf(adapter);
                currentIndex = target;
                MediationLog.logDebug("placement<%s, %s> success. adapter<%s, %s> target<%d> rejected:%b",
                        placementName, pid, adapter.name, adapter.type, target, rejected);
                notifySuccess(adapter);
                return;
            }
            if (adapter.isFailed() || force) {
                continue;
            }
            // 前面的适配器仍在加载, 等待其结果
            return;
        }
        rejected = true;
        currentIndex = -1;
        notifyAllFailed();
    }

    /**
     * The PlacementListener stays attached; only the app callback is dropped.
     */
    public void release() {
        rejected = false;
        currentIndex = -1;
        callback = null;
        handler.removeCallbacksAndMessages(null);
        for (Object o : adapters) {
            AdAdapter adapter = (AdAdapter) o;
            adapter.release();
        }
    }

    public void setListener(PlacementListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, ViewGroup container, boolean skipLoadedCheck) {
        MediationLog.logDebug("show pid<%s> index<%d>", pid, currentIndex);
        AdAdapter adapter = getCurrentAdapter();
        if (adapter == null) {
            MediationLog.logWarning("adapter is null on %d", currentIndex);
            return;
        }
        // When skipLoadedCheck is true, the adapter is shown even if it does not report loaded.
        if (!skipLoadedCheck && !adapter.isLoaded()) {
            MediationLog.logWarning("adapter<%s, %s> on pid<%s> index<%d> has not loaded",
                    adapter.name, adapter.type, pid, currentIndex);
            return;
        }
        MediationLog.logDebug("show adapter<%s, %s> on pid<%s>", adapter.name, adapter.type, pid);
        // Showing cancels a pending timeout, so no late forced pick changes currentIndex during
        // the show.
        handler.removeCallbacksAndMessages(null);
        adapter.show(activity, container);
    }

    @Override
    public void onSkip2(AdAdapter adapter) {
        if (callback != null) {
            callback.onSkip(adapter);
        }
    }

    @Override
    public void onLoadSuccess2(AdAdapter adapter) {
        // indexOf gives -1 for an adapter that is not in this placement, and such results are
        // ignored.
        int target = adapters.indexOf(adapter);
        MediationLog.logDebug("adapter<%s, %s> success on pid<%s> index<%d> target<%d>, rejected:%b",
                adapter.name, adapter.type, pid, target, currentIndex, rejected);
        if (rejected || target < 0) {
            return;
        }
        // Keeps the lowest loaded index seen, so if B loads and then A, currentIndex ends at 0.
        synchronized (this) {
            if (target < currentIndex || currentIndex == -1) {
                currentIndex = target;
            }
        }
        selectAdapter(false);
    }

    @Override
    public void onTick2(AdAdapter adapter, long millis) {
        if (callback != null) {
            callback.onTick(adapter, millis);
        }
    }

    @Override
    public void onClosed2(AdAdapter adapter, boolean exitClicked) {
        if (callback != null) {
            callback.onClosed(adapter, exitClicked);
        }
        if (listener != null) {
            listener.onClosed(pid);
        }
    }

    @Override
    public void onRewarded2(AdAdapter adapter, String type, int amount) {
        if (callback != null) {
            callback.onRewarded(adapter, type, amount);
        }
        if (listener != null) {
            listener.onRewarded(pid);
        }
    }

    @Override
    public void onClicked2(AdAdapter adapter) {
        if (callback != null) {
            callback.onClicked(adapter);
        }
        if (listener != null) {
            listener.onClicked(pid);
        }
    }

    @Override
    public void onShowFailure2(AdAdapter adapter, String message) {
        if (callback != null) {
            callback.onShowFailure(adapter, message);
        }
        if (listener != null) {
            listener.onShowFailed(pid, message);
        }
    }

    @Override
    public void onShowSuccess2(AdAdapter adapter) {
        if (callback != null) {
            callback.onShowSuccess(adapter);
        }
        if (listener != null) {
            listener.onShowSuccess(adapter, pid);
        }
    }

    @Override
    public void onDislike2(AdAdapter adapter) {
        if (callback != null) {
            callback.onDislike(adapter);
        }
    }

    @Override
    public void onPaidEvent2(AdValueInfo info) {
        if (listener != null) {
            listener.onDataReady(pid, info);
        }
    }

    @Override
    public void onLoadFailure2(AdAdapter adapter, int errorCode, String message) {
        // Recorded even when the result is then ignored because of rejected or an unknown adapter.
        failReason = message;
        // The adapter's error code is the code later sent with the all-failed notice.
        failCode = errorCode;
        int target = adapters.indexOf(adapter);
        MediationLog.logWarning("adapter<%s, %s> for pid<%s> index<%d> load failure: %s",
                adapter.name, adapter.type, pid, target, message);
        if (rejected || target < 0) {
            return;
        }
        // A failure can end a wait: a later adapter that has loaded is picked once every adapter
        // before it has failed.
        selectAdapter(false);
    }
}
