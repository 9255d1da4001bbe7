/*
 * Shows the about-ads screen: a toolbar whose navigation arrow finishes the activity, a banner
 * image sized from the screen width, and a button that opens the remove-ads offer through
 * BillingHelper. Only that button is registered with onClick, so every click that reaches it leads
 * to that offer.
 */
package com.solvavan.screenshot.ui.activity;

import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.ui2.BaseActivity;

import util.AppUtils;

import billing.BillingHelper;

public class AboutAdsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutResId() {
        return LayoutRes.activity_about_ads;
    }

    @Override
    public void initView() {
        initAdsView();
    }

    private void initAdsView() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(StringResources.about_ads);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        View v = findView(ViewIds.iv_ads);
        // The cast requires the image's parent to be a RelativeLayout. Height is 0.625 of the
        // screen width, so a screen 1080 px wide gives 675 px, a 16:10 frame.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.height = (int) (AppUtils.getDisplayMetrics().widthPixels * 0.625f);
        v.setLayoutParams(lp);
        findView(ViewIds.dont_want_see_ad).setOnClickListener(this);
    }

    @Override
    public void initListener() {}

    @Override
    public void onClick(View v) {
        BillingHelper.showRemoveAds(this, "关于广告");
    }
}
