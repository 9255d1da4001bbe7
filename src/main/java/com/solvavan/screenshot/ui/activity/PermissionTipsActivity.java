package com.solvavan.screenshot.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.ui2.BaseActivity;

/**
 * Explains why a permission is needed before it is asked for. Confirm runs the continuation that
 * start was given (it asks for the permission); cancel and back only close. The continuation is
 * held statically, because it cannot travel in the Intent; a newer start replaces it.
 */
public class PermissionTipsActivity extends BaseActivity {
    private static final String EXTRA_MESSAGE = "message";

    public static Runnable pendingAction;

    public static void start(Context context, int message, Runnable onContinue) {
        pendingAction = onContinue;
        Intent intent = new Intent(context, PermissionTipsActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_permission_tips;
    }

    @Override
    protected void initViews() {
        int message = getIntent().getIntExtra(EXTRA_MESSAGE, 0);
        if (message != 0) {
            ((TextView) findViewById(ViewIds.message)).setText(message);
        }
        findViewById(ViewIds.negative).setOnClickListener(v -> {
            pendingAction = null;
            finish();
        });
        findViewById(ViewIds.positive).setOnClickListener(v -> {
            Runnable action = pendingAction;
            pendingAction = null;
            finish();
            if (action != null) {
                action.run();
            }
        });
    }
}
