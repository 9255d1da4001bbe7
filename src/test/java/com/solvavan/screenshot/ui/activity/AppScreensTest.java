/*
 * Builds each app screen with Robolectric and drives it through its handlers or view clicks, then
 * checks started intents, stored preferences, adapter counts and toasts. home() creates
 * HomeActivity, idles the main looper so its start-up work runs, and then drains the
 * started-activity queue. That way each test sees only what its own actions start. A1Started
 * returns the last matching intent and empties the queue, so two checks in a row never see the
 * same start.
 */
package com.solvavan.screenshot.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.ads.Urls;
import app.res.StringResources;
import app.res.ViewIds;
import util.PreferenceUtils;

/** Home with its drawer, the legacy entry and page guides, FAQ, about, web and more-apps screens. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    /**
     * Source of strings, resources and the shadow queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // No activity has the class name of Object, so this call only empties the queue and
        // returns null.
        A1Started.activity(Object.class);
        return home;
    }

    @Test
    public void homeHasThreeTabsAndItsDrawerOpensAboutAndTranslation() {
        HomeActivity home = home();
        ViewPager2 pager = home.findViewById(ViewIds.viewPager);
        assertEquals(3, pager.getAdapter().getItemCount());
        NavigationView nav = home.findViewById(ViewIds.nav_view);
        // The drawer's handler is called directly with its menu items, without opening the drawer.
        home.onNavigationItemSelected(nav.getMenu().findItem(ViewIds.nav_about_us));
        assertNotNull(A1Started.activity(AboutActivity.class));
        home.onNavigationItemSelected(nav.getMenu().findItem(ViewIds.nav_translation));
        assertNotNull(A1Started.activity(AboutTranslationActivity.class));
        // Help marks main_read_help as read and opens WebActivity with a url extra.
        home.onNavigationItemSelected(nav.getMenu().findItem(ViewIds.nav_help));
        assertEquals(true, PreferenceUtils.getPreference("main_read_help", false));
        assertNotNull(A1Started.activity(WebActivity.class).getStringExtra("url"));
        home.onNavigationItemSelected(nav.getMenu().findItem(ViewIds.nav_share_app));
        // The started intent carries a SEND intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void eachTabHasItsMenuAndProOpensTheOffer() {
        HomeActivity home = home();
        // The page change is made without animation, and idling lets it land before the menu is
        // built.
        home.viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // A standalone MenuBuilder lets onCreateOptionsMenu run without an action bar.
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(ViewIds.action_select));
        home.onOptionsItemSelected(menu.findItem(ViewIds.nav_pro));
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().contains("Donate"));
    }

    @Test
    public void homeExitsOnlyOnASecondBackWithinTwoSeconds() {
        HomeActivity home = home();
        // The clock moves 10 s ahead first, so the first press is not inside any earlier window.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The first press only shows the toast.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(app.getString(StringResources.text_try_again_exit), ShadowToast.getTextOfLatestToast());
        // 3 s is past the 2 s window, so this press counts as a new first press.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Only 1 s after the last press, so this one finishes the activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void legacyEntryShowsEachPageGuideOnceThenGoesHome() {
        // The first launch opens GuideActivity with pages 4, 0 and 1. The second goes straight to
        // Home, so the guide's shown state survives between launches.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent guide = A1Started.activity(GuideActivity.class);
        assertArrayEquals(new int[]{4, 0, 1}, guide.getIntArrayExtra("showArgs"));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(A1Started.activity(HomeActivity.class));
    }

    @Test
    public void guideWithOnePageShowsStartWhichCloses() {
        // A single page shows the start button at once, and clicking it finishes the guide. With
        // no showArgs at all, the guide finishes on creation.
        Intent intent = new Intent(app, GuideActivity.class).putExtra("showArgs", new int[]{3});
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        Button start = guide.findViewById(ViewIds.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
        GuideActivity empty = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void faqListsTheAnswersOfTheAskedTopic() {
        // The intent action picks the topic: how_to_rec lists three answers,
        // how_to_close_float_window lists one.
        Intent intent = new Intent("action.how_to_rec").setClass(app, FAQActivity.class);
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
        RecyclerView list = faq.findViewById(ViewIds.content_list);
        assertEquals(3, list.getAdapter().getItemCount());
        intent = new Intent("action.how_to_close_float_window").setClass(app, FAQActivity.class);
        faq = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
        assertEquals(1, ((RecyclerView) faq.findViewById(ViewIds.content_list)).getAdapter().getItemCount());
    }

    @Test
    public void aboutShowsTheVersionAndOpensPolicyAndAdsPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(ViewIds.tv_version)).getText().toString().startsWith("V"));
        about.findViewById(ViewIds.tv_policy).performClick();
        // The policy link opens WebActivity with Urls.privacyPolicyUrl as its url extra.
        assertEquals(Urls.privacyPolicyUrl, A1Started.activity(WebActivity.class).getStringExtra("url"));
        about.findViewById(ViewIds.tv_about_ads).performClick();
        assertNotNull(A1Started.activity(AboutAdsActivity.class));
        AboutAdsActivity ads = Robolectric.buildActivity(AboutAdsActivity.class).setup().get();
        View image = ads.findViewById(ViewIds.iv_ads);
        // The ad image's height is 0.625 of the screen width, truncated: a 1080 px width gives
        // 675.
        assertEquals((int) (app.getResources().getDisplayMetrics().widthPixels * 0.625f), image.getLayoutParams().height);
        // The opt-out link starts an activity whose class name contains Donate.
        ads.findViewById(ViewIds.dont_want_see_ad).performClick();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertTrue(offer.getComponent().getClassName().contains("Donate"));
    }

    @Test
    public void watermarkAndFloatingBallSettingsAreStored() {
        WatermarkActivity watermark = Robolectric.buildActivity(WatermarkActivity.class).setup().get();
        android.widget.ListView list = watermark.findViewById(com.solvavan.screenshot.R.id.watermark_list);
        // Clicking the row at position 1 stores watermark_type 0, so the row index and the stored
        // value differ.
        list.performItemClick(null, 1, 1);
        assertEquals(0, PreferenceUtils.getPreference("watermark_type", 5));
        FloatWindowSettingsActivity ball = Robolectric.buildActivity(FloatWindowSettingsActivity.class).setup().get();
        android.widget.SeekBar seek = ball.findViewById(com.solvavan.screenshot.R.id.float_alpha_seek);
        // Progress 0 stores an alpha of 0.2, not 0.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 0, true);
        assertEquals(0.2f, (Float) PreferenceUtils.getPreference("float_window_alpha", 1.0f), 0.001f);
    }

    @Test
    public void webLoadsItsUrlAndSendsMailLinksToAMailApp() {
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", "https://example.org/help");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.webView;
        assertEquals("https://example.org/help", shadowOf(view).getLastLoadedUrl());
        // mailto links are handled by starting ACTION_SENDTO. Other links are also handled, by
        // loading them in the same view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:a@b.org"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, next.getAction());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/b"));
        assertEquals("https://example.org/b", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void privacyAgreementIsRememberedOnAgree() {
        PrivacyAgreementActivity screen = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup().get();
        // The agree control has the dialog_delete id. Clicking it stores has_show_privacy.
        screen.findViewById(ViewIds.dialog_delete).performClick();
        assertEquals(true, PreferenceUtils.getPreference("has_show_privacy", false));
    }

    @Test
    public void moreAppsListsTheOtherAppsAndInstallOpensTheStore() {
        MoreAppActivity screen = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.apps_content);
        assertEquals(3, list.getAdapter().getItemCount());
        // Measuring and laying out makes the RecyclerView create its rows. Without this,
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Install on the first row starts ACTION_VIEW, with the listed app's package in its data
        // string.
        list.getChildAt(0).findViewById(ViewIds.app_install).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("com.example.superrecorder"));
    }
}
