/*
 * Base class for one ad network's ad unit. Subclasses supply initialize, loadInternal, show and
 * releaseInternal, and report events through the onX methods, which forward to a single AdCallback
 * when one is set. Configuration arrives as an extras map, from which the unit id, app id and
 * consent flag are read. The state field holds bit-combined ST_ codes. load and release wrap the
 * subclass hooks to reset and set it, and other states are set through setState.
 */
package com.welnedor.mediation.sdk.distribution;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import revenue.AdValueInfo;

public abstract class AdAdapter {
    // 正在加载
    protected static final int ST_LOADING = 1;
    // 加载成功
    protected static final int ST_LOAD_SUCCESS = 2;
    // 加载失败
    protected static final int ST_LOAD_FAILURE = 4;
    // 初始状态
    protected static final int ST_NONE = 0;
    // 已经展示
    protected static final int ST_SHOWING = 18;
    // 展示成功
    protected static final int ST_SHOW_SUCCESS = 34;
    // 展示失败
    protected static final int ST_SHOW_FAILURE = 66;
    // 点击
    protected static final int ST_CLICKED = 290;
    // 关闭
    protected static final int ST_CLOSED = 1058;
    // 展示
    protected static final int ST_IMPRESSION = 802;
    protected int id;
    public String name;
    /**
     * Per-adapter settings such as unit_id, app_id and consent_privacy; setExtras replaces them
     * and addExtras merges them, both copying entries into this map.
     */
    protected Map<String, Object> extras = new HashMap<>();
    private AdCallback callback;
    /**
     * Holds one of the ST_ codes. Every show-phase code includes bit 2 (ST_LOAD_SUCCESS), for
     * example ST_CLICKED 290 = 256 + 32 + 2, so isLoaded stays true while and after showing.
     */
    private int state;
    protected String pid;
    public String type;
    protected boolean downloadDirectly;

    public AdAdapter(int id, String name, String pid, String type) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.type = type;
    }

    /**
     * Keys that repeat are overwritten; null or empty input leaves the current extras unchanged.
     */
    public void addExtras(Map<String, Object> extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        this.extras.putAll(extras);
    }

    /**
     * Returns null when app_id is missing or null; a non-String value throws ClassCastException,
     * which is caught, so it also yields null.
     */
    public String getAppId() {
        try {
            if (extras.containsKey("app_id")) {
                Object o = extras.get("app_id");
                if (o != null) {
                    return (String) o;
                }
            }
        } catch (Exception e) {
            // NOOP
        }

        return null;
    }

    public String getPid() {
        return pid;
    }

    public int getState() {
        return state;
    }

    /**
     * Same lookup as getAppId but for unit_id; a null result makes load do nothing.
     */
    public String getUnitId() {
        try {
            if (extras.containsKey("unit_id")) {
                Object o = extras.get("unit_id");
                if (o != null) {
                    return (String) o;
                }
            }
        } catch (Exception e) {
            // NOOP
        }

        return null;
    }

    /**
     * Defaults to true when consent_privacy is absent, null or not a Boolean; only an explicit
     * false returns false.
     */
    public boolean isConsentPrivacy() {
        try {
            if (extras.containsKey("consent_privacy")) {
                Object o = extras.get("consent_privacy");
                if (o != null) {
                    return (boolean) o;
                }
            }
        } catch (Exception e) {
            // NOOP
        }

        return true;
    }

    /**
     * Compares exactly against ST_LOAD_FAILURE (4) and ST_SHOW_FAILURE (66), not by bit.
     */
    public boolean isFailed() {
        return state == ST_LOAD_FAILURE || state == ST_SHOW_FAILURE;
    }

    /**
     * True for ST_LOAD_SUCCESS and every show-phase code, including ST_SHOW_FAILURE 66 = 64 + 2;
     * false for ST_NONE, ST_LOADING and ST_LOAD_FAILURE.
     */
    public boolean isLoaded() {
        return (state & ST_LOAD_SUCCESS) != 0;
    }

    /**
     * Needs both bits of 34 (2 and 32): ST_CLICKED gives 290 & 34 = 34, so true, while ST_SHOWING
     * gives 18 & 34 = 2 and ST_SHOW_FAILURE gives 66 & 34 = 2, so false.
     */
    public boolean isShown() {
        return (state & ST_SHOW_SUCCESS) >= ST_SHOW_SUCCESS;
    }

    public abstract void initialize(Context context, AdapterLifecycleListener lifecycleListener);

    public final void load(Context context) {
        // A call while ST_LOADING is ignored, so loads never overlap. Otherwise the state is reset
        // to ST_NONE first; without a unit_id it stays there and no load or failure callback
        // fires.
        if (getState() != ST_LOADING) {
            setState(ST_NONE);
            String id = getUnitId();
            if (id != null) {
                setState(ST_LOADING);
                loadInternal(context, id);
            }
        }
    }

    public abstract void loadInternal(Context context, String unitId);

    /**
     * Each event method forwards only when a callback is set, so events raised before setCallback
     * are dropped.
     */
    public void onClicked() {
        if (callback != null) {
            callback.onClicked2(this);
        }
    }

    /**
     * Reports a close with exitClicked false.
     */
    public void onClosed() {
        onClosed(false);
    }

    public void onDislike() {
        if (callback != null) {
            callback.onDislike2(this);
        }
    }

    public void onLoadFailure(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onLoadFailure2(this, errorCode, errorMessage);
        }
    }

    public void onLoadSuccess() {
        if (callback != null) {
            callback.onLoadSuccess2(this);
        }
    }

    /**
     * Unlike the other events, passes only the revenue value and not this adapter.
     */
    public void onPaidEvent(AdValueInfo adValueInfo) {
        if (callback != null) {
            callback.onPaidEvent2(adValueInfo);
        }
    }

    public void onRewarded(String type, int amount) {
        if (callback != null) {
            callback.onRewarded2(this, type, amount);
        }
    }

    public void onShowFailure(String error) {
        if (callback != null) {
            callback.onShowFailure2(this, error);
        }
    }

    public void onShowSuccess() {
        if (callback != null) {
            callback.onShowSuccess2(this);
        }
    }

    public void onSkip() {
        if (callback != null) {
            callback.onSkip2(this);
        }
    }

    public void onTick(long millisUntilFinished) {
        if (callback != null) {
            callback.onTick2(this, millisUntilFinished);
        }
    }

    public abstract void releaseInternal();

    /**
     * The state is cleared before releaseInternal runs, so isLoaded and isShown already read false
     * during teardown.
     */
    public final void release() {
        setState(ST_NONE);
        releaseInternal();
    }

    /**
     * One callback per adapter; a new one replaces the old, and null silences all events.
     */
    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void setChannelID(int channelID) {
    }

    public void setDownloadDirectly(boolean downloadDirectly) {
        this.downloadDirectly = downloadDirectly;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras.clear();
        if (extras != null && !extras.isEmpty()) {
            this.extras.putAll(extras);
        }
    }

    public final synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * exitClicked is true when the exit button of a native template closed the ad.
     */
    public void onClosed(boolean exitClicked) {
        if (callback != null) {
            callback.onClosed2(this, exitClicked);
        }
    }

    public abstract void show(Activity activity, ViewGroup container);

    /**
     * Receives the events forwarded by the onX methods above; every method except onPaidEvent2
     * gets the reporting adapter.
     */
    public interface AdCallback {
        void onSkip2(AdAdapter adapter);

        void onLoadSuccess2(AdAdapter adapter);

        void onTick2(AdAdapter adapter, long millisUntilFinished);

        void onClosed2(AdAdapter adapter, boolean exitClicked);

        void onRewarded2(AdAdapter adapter, String type, int amount);

        void onClicked2(AdAdapter adapter);

        void onShowFailure2(AdAdapter adapter, String error);

        void onShowSuccess2(AdAdapter adapter);

        void onDislike2(AdAdapter adapter);

        void onPaidEvent2(AdValueInfo adValueInfo);

        void onLoadFailure2(AdAdapter adapter, int errorCode, String errorMessage);
    }
}
