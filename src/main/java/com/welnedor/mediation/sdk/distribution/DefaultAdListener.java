/*
 * Turns each AdEventListener callback into a protected hook that drops the AdAdapter argument, so
 * a subclass overrides only the events it needs; every hook does nothing by default.
 */
package com.welnedor.mediation.sdk.distribution;

public abstract class DefaultAdListener implements AdEventListener {
    ///////////////////////////////////////////////////////////////////////////
    //调用形式上的简化
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onSkip(AdAdapter adapter) {
        onAdSkipped();
    }

    protected void onAdSkipped() {}

    @Override
    public void onLoadSuccess(AdAdapter adapter) {
        onAdReady();
    }

    protected void onAdReady() {}

    @Override
    public void onTick(AdAdapter adapter, long millisUntilFinished) {
        onAdProgress(millisUntilFinished);
    }

    protected void onAdProgress(long millisUntilFinished) {}

    @Override
    public void onClosed(AdAdapter adapter, boolean exitClicked) {
        onAdClosed(exitClicked);
    }

    protected void onAdClosed(boolean exitClicked) {}

    @Override
    public void onRewarded(AdAdapter adapter, String type, int amount) {
        onAdRewarded(type, amount);
    }

    protected void onAdRewarded(String type, int amount) {}

    /**
     * Load failures get no simplified hook: a subclass that needs the error code and message
     * overrides this method itself.
     */
    @Override
    public void onLoadFailure(int errorCode, String message) {
    }

    @Override
    public void onClicked(AdAdapter adapter) {
        onAdClicked();
    }

    protected void onAdClicked() {}

    @Override
    public void onShowFailure(AdAdapter adapter, String message) {
        onAdShowFailed(message);
    }

    protected void onAdShowFailed(String message) {}

    @Override
    public void onShowSuccess(AdAdapter adapter) {
        onAdShown();
    }

    protected void onAdShown() {}

    @Override
    public void onDislike(AdAdapter adapter) {
        onAdDisliked();
    }

    protected void onAdDisliked() {}
}
