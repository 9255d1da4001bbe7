/*
 * Builds the about screen: a toolbar titled with the about string whose navigation arrow closes
 * the activity, a version label made of "V" plus the app's version name (1.4.2 shows as V1.4.2),
 * and two tappable rows. Both rows share this activity as their click listener, and onClick tells
 * them apart by view id, opening AboutAdsActivity or a WebActivity that shows the privacy policy
 * URL under its localized title.
 */
package com.solvavan.screenshot.ui.activity;

import app.ads.Urls;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.ui2.BaseActivity;

import util.AppInfoUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutResId() {
        return LayoutRes.activity_about_us;
    }

    @Override
    public void initView() {
        initToolbar();
        findViewById(ViewIds.tv_about_ads).setOnClickListener(this);
        findViewById(ViewIds.tv_policy).setOnClickListener(this);
        // 展示版本名
        String displayVersion = "V" + AppInfoUtils.getVersionName();
        ((TextView) findView(ViewIds.tv_version)).setText(displayVersion);
    }

    @Override
    public void initListener() {}

    private void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The navigation listener is attached only when an action bar exists, so without one the
        // arrow does nothing here.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(StringResources.about_us);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
    }

    public final void onNavigationClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id, and an id that matches none of them is
        // ignored.
        int id = v.getId();
        if (id == ViewIds.tv_about_ads) {
            startActivity(new Intent(this, AboutAdsActivity.class));
        } else if (id == ViewIds.tv_policy) {
            WebActivity.startWithTitle(this, getString(StringResources.privacy_policy), Urls.privacyPolicyUrl);
        } else if (id == ViewIds.title_bar_back) {
            finish();
        }
    }
}
