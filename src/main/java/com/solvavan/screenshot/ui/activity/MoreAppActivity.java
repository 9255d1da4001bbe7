/*
 * Builds the list of other apps from the promotion catalog. Each item's resource names are turned
 * into resource ids, and each row is marked with whether its package is installed. The finished
 * list goes to the adapter, and the loading view is hidden. The recycler view gets its layout
 * manager and adapter in initViews, and initData fills it.
 */
package com.solvavan.screenshot.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import ads.promo.PromoCatalog;
import ads.promo.PromoItem;
import app.list.AppAdapter;
import app.list.AppBaseActivity;
import app.list.AppInfo;
import app.res.StringResources;
import app.support.PermissionUtils;
import ui.binding.MoreAppBinding;

/**
 * Lists the maker's other apps (the promotion catalog without its first, "upgrade" entry). A tap
 * opens an installed app or its store page (AppViewHolder).
 */
public class MoreAppActivity extends AppBaseActivity<MoreAppBinding> {
    private final AppAdapter adapter = new AppAdapter();

    @Override
    protected MoreAppBinding createBinding() {
        return MoreAppBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(getBinding().titleLayout.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(StringResources.more_app);
        }
        getBinding().appsContent.setLayoutManager(new LinearLayoutManager(this));
        getBinding().appsContent.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<AppInfo> apps = new ArrayList<>();
        List<?> items = PromoCatalog.INSTANCE.getPromoItems();
        // The loop starts at 1 to skip the first catalog entry, so a catalog with one item or none
        // gives an empty list.
        for (int i = 1; i < items.size(); i++) {
            // The catalog list is untyped, so each element is cast; an element of any other type
            // would throw here.
            PromoItem item = (PromoItem) items.get(i);
            String pkg = item.packageName();
            // The row id is the name key with a more_app_ prefix; for example, key chat gives
            // more_app_chat.
            apps.add(new AppInfo("more_app_" + item.nameKey(), resourceId(item.nameKey(), "string"),
                    resourceId(item.iconKey(), "drawable"), resourceId(item.descriptionKey(), "string"),
                    pkg, PermissionUtils.isPackageInstalled(this, pkg)));
        }
        // The list is built on this thread before being submitted, so the loading view is hidden
        // as soon as the rows are ready.
        getBinding().loading.setVisibility(View.GONE);
        adapter.submitList(apps);
    }

    private int resourceId(String name, String type) {
        // getIdentifier searches this app's package by name and type and returns 0 when nothing
        // matches, so a missing key gives id 0 rather than an error.
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
