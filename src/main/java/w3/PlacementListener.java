package w3;

import com.welnedor.mediation.sdk.distribution.AdAdapter;

import revenue.AdValueInfo;

/** Placement-level events: the load and show progress of one pid across its adapters. */
public interface PlacementListener {
    void onLoadSuccess(String pid);

    void onLoadStart(String pid);

    void onShowFailed(String pid, String msg);

    void onLoadFailed(String pid, String msg, int adapterIndex);

    void onAllFailed(String pid, int code, String msg);

    void onShowSuccess(AdAdapter adapter, String pid);

    void onClicked(String pid);

    void onClosed(String pid);

    void onRewarded(String pid);

    void onDataReady(String pid, AdValueInfo info);
}
