/*
 * Receives public ad events per placement, registered through MediationLog.setCallback. Load
 * failures carry only a code and message, without an adapter.
 */
package com.welnedor.mediation.sdk.distribution;

public interface AdEventListener {
    void onClicked(AdAdapter adapter);

    void onClosed(AdAdapter adapter, boolean exitClicked);

    void onDislike(AdAdapter adapter);

    void onLoadFailure(int errorCode, String errorMessage);

    void onLoadSuccess(AdAdapter adapter);

    void onShowSuccess(AdAdapter adapter);

    void onShowFailure(AdAdapter adapter, String error);

    void onRewarded(AdAdapter adapter, String type, int amount);

    void onSkip(AdAdapter adapter);

    void onTick(AdAdapter adapter, long millisUntilFinished);
}
