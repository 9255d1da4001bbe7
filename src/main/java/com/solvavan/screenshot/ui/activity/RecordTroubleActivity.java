/*
 * Shows a fixed recording-trouble message with two buttons. One only closes the screen; the other
 * starts the feedback flow and then closes it.
 */
package com.solvavan.screenshot.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.ui2.BaseActivity;
import info.AppInfo;

/**
 * Shown when a recording failed: explains the trouble and offers to send feedback.
 */
public class RecordTroubleActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, RecordTroubleActivity.class);
        // A context that is not an Activity, such as a service, has no task to start into, so the
        // new-task flag is added. From an Activity, the screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_record_trouble;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(ViewIds.message)).setText(StringResources.record_trouble);
        findViewById(ViewIds.negative).setOnClickListener(v -> finish());
        findViewById(ViewIds.positive).setOnClickListener(v -> {
            // Feedback starts with this activity as its context, before the screen finishes.
            AppInfo.getInstance().sendFeedback(this);
            finish();
        });
    }
}
