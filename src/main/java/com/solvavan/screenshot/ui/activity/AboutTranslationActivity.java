/*
 * Sets up a toolbar with an up arrow and a title, a fixed message, and a join button that hands
 * this activity to the feedback sender.
 */
package com.solvavan.screenshot.ui.activity;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.ui2.BaseActivity;
import info.AppInfo;

/**
 * Tells how the app is translated and invites the user to help; joining goes through the
 * feedback screen.
 */
public class AboutTranslationActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return LayoutRes.activity_about_translation;
    }

    @Override
    protected void initView() {
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // This is guarded because getSupportActionBar can return null; the title and up arrow are
        // then not shown.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(StringResources.translation_title);
        }
        ((TextView) findViewById(ViewIds.message)).setText(StringResources.translation_description);
        Button join = findViewById(ViewIds.positive);
        join.setText(StringResources.join_translation_plan);
        // The activity itself is passed as the context. The screen is not finished, so it stays
        // behind the feedback flow.
        join.setOnClickListener(v -> AppInfo.getInstance().sendFeedback(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
