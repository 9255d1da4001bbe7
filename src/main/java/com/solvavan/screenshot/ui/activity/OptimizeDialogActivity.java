/*
 * Shows a battery-optimization rationale screen and reports the user's yes or no back to a caller.
 * start stores the caller's callback in a static SparseArray under the single shared callbackKey
 * and then launches the activity. Each button takes the callback out of the array, removes it,
 * reports true or false, and finishes. The key never changes, so a second start before the first
 * screen completes replaces the earlier callback.
 */
package com.solvavan.screenshot.ui.activity;

import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.res.AppLogger;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import app.ui2.BaseActivity;

public class OptimizeDialogActivity extends BaseActivity {

    public interface ResultCallback {
        void onResult(Boolean result);
    }

    /**
     * The callbacks are held statically because an intent extra cannot carry the lambda. An entry
     * lives until a button handler or a failed launch removes it.
     */
    public static SparseArray<ResultCallback> callbacks = new SparseArray<>();
    /**
     * Every call uses this one key, so the array holds at most one live callback.
     */
    public static int callbackKey = 1;

    public static void start(Activity activity, ResultCallback callback) {
        // Store the callback under the shared key
        callbacks.put(callbackKey, callback);

        // Launch activity
        Intent intent = new Intent(activity, OptimizeDialogActivity.class);

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // If the launch throws, the entry is removed and the caller gets false at once, so it
            // is not left waiting for a screen that never opened.
            AppLogger.logError("OptimizeDialogActivity：-》 启动失败" , e);
            callbacks.remove(callbackKey);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_optimize_permission_rationale;
    }

    @Override
    public void bindViews() {
        TextView titleView = findViewById(ViewIds.title);
        TextView messageView = findViewById(ViewIds.message);

        titleView.setText(StringResources.permission_battery_optimization_title);
        messageView.setText(StringResources.permission_battery_optimization_message);

        findViewById(ViewIds.negative).setOnClickListener(this::onCancelClick);
        findViewById(ViewIds.positive).setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(View view) {
        completeWithFalse();
    }

    public final void onConfirmClick(View view) {
        completeWithTrue();
    }

    public final void completeWithFalse() {
        ResultCallback callback = callbacks.get(callbackKey);
        // The callback is removed before it is called, so a second completion finds null and
        // reports nothing.
        callbacks.remove(callbackKey);
        if (callback != null) {
            callback.onResult(false);
        }
        finish();
    }

    public final void completeWithTrue() {
        ResultCallback callback = callbacks.get(callbackKey);
        callbacks.remove(callbackKey);
        if (callback != null) {
            callback.onResult(true);
        }
        finish();
    }

    /**
     * Back is swallowed, so only the two buttons can end the screen and deliver a result.
     */
    @Override
    public void onBackPressed() {
        // Back press is ignored
    }

    @Override
    public void initViews() {

    }
}
