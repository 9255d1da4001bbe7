/*
 * Runs the app's main screen: a three-page ViewPager2 of records, screenshots and settings
 * fragments, a navigation drawer, a banner ad area and a chain of startup permission prompts.
 * initViews wires the views and drawer and then posts the overlay check to the main handler. That
 * check either runs a PermissionChain, whose success leads to the notification request and then
 * the background-start dialog, or goes straight to CoreService.startInit. setupTabs builds the
 * parallel icons, titles and fragments lists indexed by currentTab, which the pager callback,
 * options menu and activity results all share.
 */
package com.solvavan.screenshot.ui.activity;

import app.permission.PermissionChain;

import app.rom.RomBase;
import app.rom.XiaomiRom;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.IdRes;
import app.res.ShareLinks;
import app.res.ShareHelper;
import app.res.StringResources;
import app.res.ViewIds;

import info.AppInfo;

import share.ShareIntent;

import app.permission.Executable;
import app.permission.PermissionUtils;

import app.permission.PermissionGrantCallback;
import app.permission.PermissionRequester;

import checks.ContextChecker;

import app.ads.ConsentManager;

import app.remote.RemoteConfig;

import app.analytics.EventNames;

import ads.NativeAdHelper;

import app.capture.ApiUrls;
import app.common.RecordMenuHelper;
import app.capture.MessageDispatcher;
import app.capture.ScreenRecordHelper;

import app.startup.StartupFlags;

import app.widget.GuideOverlay;

import billing.BillingHelper;
import billing.PermissionUtil;

import kotlin.Unit;

import app.storage.ScreenUtils;

import app.guide.viewmodel.RecordsViewModel;

import util.AppInfoUtils;
import util.AppUtils;
import util.PreferenceUtils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.welnedor.mediation.sdk.distribution.MediationLog;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.service.CoreService;
import com.solvavan.screenshot.ui.view.HomeTabView;

import app.ui2.BaseActivity;

import app.settings.BaseFragment;
import app.settings.RecordsFragment;
import app.settings.ScreenshotsFragment;
import app.settings.SettingsFragment;

import java.util.ArrayList;

/**
 * Registers itself as the drawer's item listener, so onNavigationItemSelected handles every drawer
 * tap.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    public Toolbar toolbar;
    public ViewPager2 viewPager;
    public HomeTabView homeTab;
    public NavigationView navView;
    public MenuItem aboutAdsItem;
    public MenuItem moreAppItem;

    /**
     * Parallel raw lists in tab order records, screenshots, settings; they stay null until
     * setupTabs fills them, so every method that indexes them relies on setupTabs having run
     * first.
     */
    public ArrayList fragments;
    public ArrayList icons;
    public ArrayList titles;

    /**
     * Starts at 0 by Java default, so the first title and options menu are those of the records
     * tab.
     */
    public int currentTab;
    /**
     * Wall-clock time of the last toolbar tap; 0 means no pending first tap.
     */
    public long lastClickTime;
    /**
     * Uses elapsedRealtime, so changes to the wall clock cannot shorten or stretch the exit
     * window.
     */
    public long lastBackPressTime;
    public MenuItem helpItem;
    public RecordsViewModel viewModel;
    public GuideOverlay guideView;
    public RecordMenuHelper menuHelper;
    public ViewGroup adLayout;
    public View adLineView;
    /**
     * Preference that turns true after the help entry is first opened; while it is false the
     * drawer arrow shows the guide overlay.
     */
    public final String helpPrefKey = "main_read_help";

    /**
     * NEW_TASK is added only for non-Activity callers, which Android requires to start an
     * activity; CLEAR_TOP reuses an existing instance and drops activities above it.
     */
    public static Intent createIntent(Context context, boolean fromPending){
        Intent intent = new Intent(context, HomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean fromPending) {
        start(context, false, fromPending);
    }

    /**
     * Fixes the "from" extra at 0; for example, start(ctx) passes through each overload and ends
     * as start(ctx, 0, false, false).
     */
    public static void start(Context context, boolean delayed, boolean fromPending) {
        start(context, 0, delayed, fromPending);
    }

    /**
     * Delayed starts go through a PendingIntent sent via BaseActivity.sendIntentSafely, and others
     * call startActivity directly. A calling Activity is then finished, so this replaces the
     * caller instead of stacking on it.
     */
    public static void start(final Context context, int from, boolean delayed, boolean fromPending) {
        Intent intent = createIntent(context, fromPending);
        intent.putExtra("from", from);
        if (delayed) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, ScreenUtils.getPendingIntentFlags(true));
            BaseActivity.sendIntentSafely(pendingIntent);
        } else {
            context.startActivity(intent);
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Two taps under 300 ms apart scroll the current tab's fragment to the top. Taps at 1000 and
     * 1200 give 200 < 300, so the fragment scrolls and the time resets to 0. A third tap then
     * measures against 0, so it starts a new pair rather than counting as another double tap.
     */
    public final void onToolbarClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 300) {
            lastClickTime = 0;
            BaseFragment baseFragment = (BaseFragment) fragments.get(currentTab);
            baseFragment.onScrollToTop();
        } else {
            lastClickTime = currentTime;
        }
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.activity_home_md;
    }

    /**
     * The notification state is read before the request, so checkBackgroundPage can log the grant
     * event only when the permission went from off to on.
     */
    public final void requestNotificationPermission() {
        final Context appContext = getApplicationContext();
        boolean enabled = RomBase.getInstance().isNotificationEnabled(this);
        if (!enabled) {
            ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.permNotiRequest);
        }
        PermissionUtils.request(appContext)
                .notification()
                .withRationale()
                .onShowTips((context, tipConfig, req) ->
                        HomeActivity.this.showNotificationTips(context, tipConfig, req))
                .onResult(granted -> {
                    // Passes the pre-request state together with the result, so the
                    // background-start step runs whether the user grants or denies.
                    HomeActivity.this.checkBackgroundPage(enabled, granted);
                });
    }

    /**
     * When tips apply, the PermissionChain runs and, on success, continues into the notification
     * request. Otherwise the core service starts at once with whatever overlay permission is
     * currently held.
     */
    public final void checkOverlayPermission(boolean checkTips) {
        // 如果权限提示已显示或开启时，检查权限是否授予
        Context context = getApplicationContext();
        if (shouldShowOverlayTips(context, checkTips)) {
            new PermissionChain()
                    .onGranted(this::onPermissionGranted)
                    .start(this);
        } else {
            boolean canDraw = ContextChecker.canDrawOverlays(context);
            CoreService.startInit(HomeActivity.this, canDraw);
        }
    }

    /**
     * Returns Unit.INSTANCE because PermissionChain takes a Kotlin function that returns Unit.
     */
    public final Unit onPermissionGranted() {
        requestNotificationPermission();
        return Unit.INSTANCE;
    }

    /**
     * callback.proceed runs only when the user confirms in OptimizeDialogActivity; declining
     * leaves the request without a continuation.
     */
    public final Unit requestBatteryOptimization(PermissionGrantCallback callback) {
        // The rationale screen shows the battery optimization title and message.
        OptimizeDialogActivity.start(this, confirmed -> {
            if (confirmed) {
                callback.proceed();
            }
        });
        return null;
    }

    /**
     * Skips the dialog on a finishing or destroyed activity, where showing a window fails. The
     * dialog cannot be cancelled, so confirming, which calls req.execute to resume the request, is
     * the only way out.
     */
    public final void showNotificationTips(Context context, Void tipConfig, Executable req) {
        if (!isDestroyed() && !isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(StringResources.permission_notification_tips)
                    .setCancelable(false)
                    .setPositiveButton(StringResources.dialog_confirm, (dialog, which) -> req.execute())
                    .show();
        }
    }

    /**
     * fromActivityResult forces true. Otherwise the result is true only while
     * "overlay_tips_enable" (default true) holds and the overlay is not granted; with the overlay
     * already granted it is false.
     */
    public final boolean shouldShowOverlayTips(Context context, boolean fromActivityResult) {
        return fromActivityResult || ((boolean) PreferenceUtils.getPreference("overlay_tips_enable", true)
                && !ContextChecker.canDrawOverlays(context));
    }

    public final void checkBackgroundPage(boolean isNotificationEnabledBeforeReq, Boolean allow) {
        if (!isNotificationEnabledBeforeReq && Boolean.TRUE.equals(allow)) {
            ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.permNotiGranted);
        }
        // Initializes StartupFlags here when ensureOverlayPermission skipped it because
        // notifications were off.
        if (!StartupFlags.initialized) {
            StartupFlags.init(this);
        }
        // "k_bg_page_req" defaults to true and is cleared before the state check, so the
        // background-start dialog is offered at most once, even if the activity is closing at that
        // moment.
        final boolean bg = (boolean) PreferenceUtils.getPreference("k_bg_page_req", true);
        if (bg && XiaomiRom.isCurrentRom()) {
            PreferenceUtils.putPreference("k_bg_page_req", false);
            if (!isDestroyed() && !isFinishing()) {
                new MaterialAlertDialogBuilder(HomeActivity.this)
                        .setTitle(StringResources.start_in_background)
                        .setMessage(StringResources.start_in_background_desc)
                        .setPositiveButton(StringResources.dialog_confirm, this::onBackgroundConfirm)
                        .setOnCancelListener(this::onBackgroundCancel)
                        .show();
            }
        } else {
            // Any case without the dialog dismisses the tip in the view model.
            dismissBackgroundTip();
        }
    }

    /**
     * Opens the app details page with request code 102; onActivityResult answers that code by
     * posting the overlay check again.
     */
    public final void onBackgroundConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        RomBase.getInstance().requestAppDetails(this, 102);
    }

    /**
     * Cancelling the dialog by back or an outside tap dismisses the tip; the confirm path does
     * not.
     */
    public final void onBackgroundCancel(DialogInterface dialog) {
        dismissBackgroundTip();
    }

    public final void dismissBackgroundTip() {
        viewModel.dismissTip();
    }

    /**
     * adLayout is cast to FrameLayout, so the layout's adLayout view must be a FrameLayout.
     */
    public final void loadBanner() {
        new NativeAdHelper("sr_home_banner", (FrameLayout) adLayout).showAd(this, null);
    }

    /**
     * Shows or hides the ad container and its divider line together; onResume calls this, so the
     * result is rechecked each time the screen returns.
     */
    public final void updateAdVisibility() {
        if (PermissionUtil.shouldShowAds(getApplicationContext())) {
            adLayout.setVisibility(View.VISIBLE);
            adLineView.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
            adLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInitFinished() {

    }

    @Override
    public void initViews() {
        // Preloads the "srl_playback_end" placement only when ads are allowed.
        if (PermissionUtil.shouldShowAds(getApplicationContext())) {
            MediationLog.preload("srl_playback_end", this);
        }
        adLineView = findViewById(ViewIds.adLineView);
        adLayout = findViewById(ViewIds.adLayout);
        toolbar = findViewById(ViewIds.toolbar);
        viewPager = findViewById(ViewIds.viewPager);
        homeTab = findViewById(ViewIds.homeTab);
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(this::onToolbarClick);
        //侧滑菜单
        DrawerLayout drawer = findViewById(ViewIds.drawer_layout);
        // Binds the drawer toggle to the toolbar so the toolbar's navigation icon opens and closes
        // the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                StringResources.navigation_drawer_open, StringResources.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        navView = findViewById(ViewIds.nav_view);
        helpItem = navView.getMenu().findItem(ViewIds.nav_help);
        navView.getMenu().findItem(ViewIds.nav_upgrade_pro).setTitle(StringResources.upgrade_pro_gp);
        navView.setNavigationItemSelectedListener(this);
        // The about-ads and more-apps entries start hidden; setupTabs may reveal them. The null
        // checks allow a menu that lacks either item.
        aboutAdsItem = navView.getMenu().findItem(ViewIds.nav_about_ads);
        if (aboutAdsItem != null) {
            aboutAdsItem.setVisible(false);
        }
        moreAppItem = navView.getMenu().findItem(ViewIds.nav_more_app);
        if (moreAppItem != null) {
            moreAppItem.setVisible(false);
        }
        // A null tint list keeps the drawer icons in their own colors.
        navView.setItemIconTintList(null);
        // Requires the drawer to have a header view at index 0 that contains tv_version.
        TextView textView = navView.getHeaderView(0).findViewById(ViewIds.tv_version);
        textView.setText(StringResources.version);
        textView.append(" " + AppInfoUtils.getVersionName());
        // 是否需要显示阅读帮助提示
        final boolean isReadHelp = (boolean) PreferenceUtils.getPreference(helpPrefKey, false);
        if (isReadHelp) {
            View actionView = helpItem.getActionView();
            if (actionView != null) {
                actionView.setVisibility(View.GONE);
            }
            toggle.syncState();
        } else {
            guideView = new GuideOverlay(this);
            guideView.setShown(true);
            guideView.setColor(Color.WHITE);
            toggle.setDrawerArrowDrawable(guideView);
        }
        ensureOverlayPermission();
        ConsentManager.observeConsent(this);
        // Created last in initViews; onPrepareOptionsMenu skips it while it is still null.
        menuHelper = new RecordMenuHelper();
    }

    public final void postOverlayCheck() {
        postOverlayCheckWith(false);
    }

    /**
     * Posting to the main handler defers the check until the current message, such as initViews or
     * onActivityResult, has returned. Passing true forces the PermissionChain route.
     */
    public final void postOverlayCheckWith(boolean checkTips) {
        MessageDispatcher.getMainHandler().post(() -> checkOverlayPermission(checkTips));
    }

    /**
     * StartupFlags is initialized early only when notifications are already on; otherwise
     * checkBackgroundPage initializes it after the notification request.
     */
    public final void ensureOverlayPermission() {
        final Context applicationContext = getApplicationContext();
        final boolean isEnabled = RomBase.getInstance().isNotificationEnabled(applicationContext);
        if (isEnabled && !StartupFlags.initialized) {
            StartupFlags.init(this);
        }
        postOverlayCheck();
    }

    @Override
    public void setupTabs() {
        showAnnouncementDialog();
        // About-ads shows when the feature flag is off; more-apps shows only when the flag is off
        // and the user is not pro.
        if (!ScreenshotApp.getInstance().isFeatureEnabled() && aboutAdsItem != null) {
            aboutAdsItem.setVisible(true);
        }
        boolean isPro = PermissionUtil.isPro(this);
        if (!ScreenshotApp.getInstance().isFeatureEnabled() && !isPro
                && moreAppItem != null) {
            moreAppItem.setVisible(true);
        }
        // Index order must match fragments, menuIds in onCreateOptionsMenu and the badge index
        // titles.size() - 1, which is 2, the settings tab.
        icons = new ArrayList();
        icons.add(DrawableIds.home_tab_records);
        icons.add(DrawableIds.home_tab_screenshots);
        icons.add(DrawableIds.home_tab_settings);

        titles = new ArrayList();
        titles.add(StringResources.home_tab_records);
        titles.add(StringResources.home_tab_screenshots);
        titles.add(StringResources.home_tab_settings);
        // The stored Integer resource ids are unboxed to int, so the string-resource setTitle
        // overloads are used.
        toolbar.setTitle((int)titles.get(currentTab));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle((int) titles.get(currentTab));
        }
        fragments = new ArrayList();
        fragments.add(RecordsFragment.newInstance());
        fragments.add(ScreenshotsFragment.newInstance());
        SettingsFragment settingsFragment = new SettingsFragment();
        // Badge changes raised inside the settings fragment reach the tab bar through
        // setBadgeVisible.
        settingsFragment.setBadgeListener(visible -> setBadgeVisible(visible));
        fragments.add(settingsFragment);

        // A limit of 4 exceeds the three pages, so every page is kept once created instead of
        // being dropped when off screen.
        viewPager.setOffscreenPageLimit(4);
        // The adapter hands out the same instances held in fragments, so setCurrentTab and
        // onActivityResult reach the fragments the pager shows.
        viewPager.setAdapter(new TabPagerAdapter(this));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                // Both swipes and tab taps end here and update currentTab.
                setCurrentTab(position);
            }
        });
        homeTab.setupWithPager(viewPager, titles);
        // Sets the settings tab's badge from SettingsFragment.hasAnyBadgeEnabled when the tabs are
        // first built.
        homeTab.setBadgeVisible(titles.size() - 1, SettingsFragment.hasAnyBadgeEnabled());
        loadBanner();
    }

    public final void setBadgeVisible(boolean visible) {
        if (homeTab != null) {
            homeTab.setBadgeVisible(titles.size() - 1, visible);
        }
    }

    /**
     * Code 101 starts the core service with the stored "overlay_enabled" flag (default false), and
     * 102 re-posts the overlay check. Any other code is forwarded to the fragment on the pager's
     * current page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            CoreService.startInit(this, (boolean) PreferenceUtils.getPreference("overlay_enabled", false));
        } else if (requestCode == 102) {
            postOverlayCheck();
        } else {
            if (viewPager != null) {
                final int currentItem = viewPager.getCurrentItem();
                BaseFragment fragment = (BaseFragment) fragments.get(currentItem);
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * An open drawer absorbs the back press. Otherwise a press at 5000 ms stores 5000 and shows a
     * toast; a second at 6500 passes 7000 > 6500 and exits. A press at 7500 instead shows the
     * toast again.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(ViewIds.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            long now = SystemClock.elapsedRealtime();
            if (lastBackPressTime + 2000 > now) {
                super.onBackPressed();
            } else {
                lastBackPressTime = now;
                Toast.makeText(this, StringResources.text_try_again_exit, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Negative and unchanged positions are ignored. The old fragment is told it is hidden before
     * currentTab changes, because the old index is read from the field. invalidateOptionsMenu then
     * rebuilds the menu for the new tab.
     */
    public final void setCurrentTab(int currentTab) {
        if (currentTab >= 0 && currentTab != this.currentTab) {
            int title = (int) titles.get(currentTab);
            toolbar.setTitle(title);
            ((BaseFragment) fragments.get(this.currentTab)).onHiddenChanged(true);
            ((BaseFragment) fragments.get(currentTab)).onHiddenChanged(false);
            this.currentTab = currentTab;
            invalidateOptionsMenu();
        }
    }

    /**
     * A non-static inner class that reads the activity's icons and fragments lists; as
     * IconProvider it supplies the tab bar's icons by position.
     */
    public class TabPagerAdapter extends FragmentStateAdapter
        implements HomeTabView.IconProvider {

        public TabPagerAdapter(FragmentActivity fm) {
            super(fm);
        }

        @Override
        public int getIconRes(int position) {
            return (int) icons.get(position);
        }

        @Override
        public Fragment createFragment(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    /**
     * Menu resources follow tab order, so currentTab 1 inflates IdRes.images; currentTab must stay
     * within 0..2.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ArrayList<Integer> menuIds = new ArrayList<>();
        menuIds.add(IdRes.home_videos);
        menuIds.add(IdRes.images);
        menuIds.add(IdRes.settings);
        getMenuInflater().inflate(menuIds.get(currentTab), menu);
        return true;
    }

    /**
     * The battery item runs PermissionRequester with the optimization rationale and hides itself
     * once granted, and the pro item starts a purchase. All other items go to the current tab's
     * fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.nav_battery_optimization) {
            // 检查忽略电池优化权限
            PermissionRequester.with(this)
                    .request(permissionGrantCallback -> requestBatteryOptimization(permissionGrantCallback),
                            granted -> {
                                if (granted) {
                                    item.setVisible(false);
                                }
                                return null;
                            });
            return true;
        }
        if (id == ViewIds.nav_pro) {
            // The fixed label tags this purchase as started from the top menu; the drawer entry
            // passes a different one.
            BillingHelper.startPurchase(this, "首页-顶部菜单");
            return true;
        }
        BaseFragment fragment = (BaseFragment) fragments.get(currentTab);
        return fragment.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The first help tap stores the read flag and hides both the menu indicator and the arrow
        // guide. Every tap then opens the help page built for the current locale's language.
        if (id == ViewIds.nav_help) {
            final boolean isReadHelp = (boolean) PreferenceUtils.getPreference(helpPrefKey,false);
            if (!isReadHelp) {
                PreferenceUtils.putPreference(helpPrefKey, true);
                View actionView = helpItem.getActionView();
                if (actionView != null) {
                    actionView.setVisibility(View.GONE);
                }
                if (guideView != null) {
                    guideView.setShown(false);
                }
            }
            String url = ApiUrls.formatOneArg(ScreenUtils.getCurrentLocale(this).getLanguage());
            WebActivity.startWithUrl(this, url);
        } else if (id == ViewIds.nav_feedback) {
            AppInfo.getInstance().sendFeedback(this);
        } else if (id == ViewIds.nav_qq) {
            final String scanResult = "fvBIieqHx-bLRvQfDbO0jj-rGiT153cq";
            // When the scanner cannot open, the qq string is copied after its first colon:
            // "Group:12345" becomes "12345". A colon at index 0 or none copies the string
            // unchanged.
            boolean isSuccess = ScreenUtils.openQrScanner(this, scanResult);
            if (!isSuccess) {
                String qq = getString(StringResources.qq);
                int colon = qq.indexOf(":");
                if (colon > 0) {
                    qq = qq.substring(colon + 1);
                }
                ScreenUtils.copyToClipboard("qq", qq);
                AppUtils.showLongToast(StringResources.copy_qq_success);
            }
        } else if (id == ViewIds.nav_5_stars) {
            ScreenRecordHelper.requestRecording(this);
        } else if (id == ViewIds.nav_share_app) {
            // The message is the share text followed directly by the link for this package, with
            // no separator added here.
            final String message = getString(StringResources.share_application_message)
                    + ShareLinks.getShareLink(this, getPackageName());
            if (!isDestroyed() && !isFinishing()) {
                ShareIntent.send(this, null,
                        message, "text/plain");
            }
        } else if (id == ViewIds.nav_about_us) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == ViewIds.nav_upgrade_pro) {
            BillingHelper.startPurchase(this, "首页-侧边栏");
        } else if (id == ViewIds.nav_translation) {
            startActivity(new Intent(this, AboutTranslationActivity.class));
        } else if (id == ViewIds.nav_bilibili) {
            final boolean hasBiliBiliInstalled = app.support.PermissionUtils.isPackageInstalled(this, "tv.danmaku.bili");
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            final Uri uri;
            // An installed package gets the app-scheme URI; otherwise the https URI goes to any
            // handler for web links.
            if (hasBiliBiliInstalled) {
                uri = Uri.parse("bilibili://video/BV0000000000");
            } else {
                uri = Uri.parse("https://space.example/channel");
            }
            intent.setData(uri);
            startActivity(intent);
        } else if (id == ViewIds.nav_more_app) {
            startActivity(new Intent(this, MoreAppActivity.class));
        }
        // Every drawer choice, including unmatched ids, closes the drawer and reports the event
        // handled.
        DrawerLayout drawer = findViewById(ViewIds.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The battery entry stays visible only while the app is not exempt from battery
        // optimization.
        MenuItem bat = menu.findItem(ViewIds.nav_battery_optimization);
        if (bat != null) {
            boolean ignoringBat = ContextChecker.isIgnoringBattery(this);
            bat.setVisible(!ignoringBat);
        }
        MenuItem ring =  menu.findItem(ViewIds.nav_ring);
        if (ring != null) {
            ScreenshotApp.getInstance().isFeatureEnabled();
            // The ring entry is always hidden, whatever the feature check returns.
            ring.setVisible(false);
        }
        if (menuHelper != null) {
            menuHelper.prepareMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this activity; dismissBackgroundTip uses it.
        viewModel = new ViewModelProvider(this).get(RecordsViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean needShare = !RomBase.getInstance().isNotificationEnabled(this);
        // The share dialog is told to show when notifications are off.
        ShareHelper.getInstance().showShareDialog(this, needShare);
        updateAdVisibility();
        // A prompt is marked done only when "rate_timestamp" is set, over 10 s have passed and
        // "rate_clicked" is true. A timestamp of 100000 with a resume at 115000 gives 15000 >
        // 10000, so "rate_show" becomes false. A resume at 105000 instead clears the timestamp, so
        // a quick return never counts.
        long ts = (long) PreferenceUtils.getPreference("rate_timestamp", 0L);
        if (ts != 0 && System.currentTimeMillis() - ts > 10000
                && (boolean) PreferenceUtils.getPreference("rate_clicked", false)) {
            PreferenceUtils.putPreference("rate_show", false);
        } else {
            PreferenceUtils.putPreference("rate_timestamp", 0L);
        }
    }

    /**
     * Shows the announcement from the cached RemoteConfig and returns early when either the config
     * or its dialog is missing.
     */
    public final void showAnnouncementDialog() {
        ScreenshotApp app = ScreenshotApp.getInstance();
        RemoteConfig config = app.cacheConfig;
        RemoteConfig.Dialog2 dialog = null;
        if (config != null) {
            dialog = config.getDialog();
        }
        if (dialog == null) {
            return;
        }
        final String title = dialog.getTitle();
        final String content = dialog.getContent();

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content);
        final RemoteConfig.Button2 cancelButton = dialog.getCancelButton();
        // Each button is optional and uses the default cancel or confirm text when its text is
        // empty. With an empty action the listener is null, so the button only closes the dialog.
        if (cancelButton != null) {
            final String url = cancelButton.getAction();
            String text = cancelButton.getText();
            if (TextUtils.isEmpty(text)) {
                text = ScreenshotApp.getInstance().getString(StringResources.dialog_cancel);
            }
            builder.setNegativeButton(text, TextUtils.isEmpty(url) ? null :
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opening the action URI swallows any exception, such as a missing
                            // handler, so a bad link only closes the dialog.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    });
        }

        final RemoteConfig.Button2 confirmButton = dialog.getConfirmButton();
        if (confirmButton != null) {
            final String url = confirmButton.getAction();
            String text = confirmButton.getText();
            if (TextUtils.isEmpty(text)) {
                text = ScreenshotApp.getInstance().getString(StringResources.dialog_confirm);
            }
            builder.setPositiveButton(text, TextUtils.isEmpty(url) ? null :
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    });
        }

        // Building the dialog is harmless on a closing activity, but showing it there is skipped.
        if (!isDestroyed() && !isFinishing()) {
            builder.show();
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // Logs the home-page event each time BaseActivity reports the screen being left.
        ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.homePage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ScreenRecordHelper's recording when the activity is destroyed.
        ScreenRecordHelper.stopRecording();
    }

}
