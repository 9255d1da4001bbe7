/*
 * Robolectric tests that run the app's ad stack: remote-config defaults, the daily show gate of
 * AdManager, the interstitial and native helpers, the remove-ads upsell, consent, activity
 * tracking, and the mediation SDK with its shipped configuration and house-ad fallback. They also
 * drive each network adapter through start-up and a no-fill load. Show counts are cleared before
 * each test, and the tests that need a fresh SDK start reset the adapters' static flags
 * themselves. Asynchronous results are polled with await, which idles the main looper between
 * checks.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solvavan.screenshot.R;
import com.solvavan.screenshot.ScreenshotApp;
import com.welnedor.android.donate.components.activity.DonateManagementActivity;
import com.welnedor.mediation.sdk.distribution.AdAdapter;
import com.welnedor.mediation.sdk.distribution.AdapterFactory;
import com.welnedor.mediation.sdk.distribution.AdapterLifecycleListener;
import com.welnedor.mediation.sdk.distribution.DefaultAdListener;
import com.welnedor.mediation.sdk.distribution.InitCallback;
import com.welnedor.mediation.sdk.distribution.MediationLog;
import com.welnedor.mediation.sdk.distribution.MediationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ads.promo.PromoCatalog;
import ads.promo.PromoItem;
import app.ads.AdManager;
import app.ads.ConsentManager;
import app.ads.RemoteConfig;
import app.seltarix.AdLoader2;
import app.billing2.ShownCounter;
import util.PreferenceUtils;

/** Ads as the application runs them: the frequency gate, the mediation layer with the shipped configuration, the house ad. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * The AdManager preferences where the show and view counts live, such as
     * day_srl_delete_file_v_times.
     */
    private SharedPreferences counts;

    @Before
    public void clearCounts() {
        // commit writes synchronously, so the clear has landed before the test body reads any
        // count.
        counts = AdManager.getInstance().prefs;
        counts.edit().clear().commit();
    }

    private static ScreenshotApp app() {
        // The application instance Robolectric created for the test.
        return ScreenshotApp.getInstance();
    }

    private static void remote(String key, String value) {
        Map<String, Object> values = new HashMap<>();
        // Sets the key as a FirebaseRemoteConfig default, which the code under test reads as the
        // value of that key.
        values.put(key, value);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    /** Lets worker threads and the main looper run until the condition holds (at most 5 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 250 tries of 20 ms each cap the wait at about 5 s.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Runs the tasks posted to the main thread, so callbacks delivered there can make the
            // condition true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if the condition still does not hold when the loop ends.
        assertTrue(done.getAsBoolean());
    }

    private static Activity host() {
        // setup moves the activity through create, start and resume, so it can host dialogs and ad
        // views.
        return Robolectric.buildActivity(DonateManagementActivity.class).setup().get();
    }

    @Test
    public void startLoadsTheInAppRemoteDefaults() {
        // These values come from the in-app defaults; a key with no value reads as 0.
        assertEquals(2, RemoteConfig.getInstance().getInt("ignore_launch_times"));
        assertEquals("3,2", RemoteConfig.getInstance().getString("ad_srl_playback_end"));
        assertEquals(0, RemoteConfig.getInstance().getInt("no_such_key"));
    }

    @Test
    public void gateAllowsAsManyShowsADayAsConfigured() {
        // With "2,1" the gate allows the first check and refuses after two recorded shows.
        remote("ad_gate_test", "2,1");
        // 5 launches is more than the ignore_launch_times of 2 read above, so the launch count
        // does not block ads.
        PreferenceUtils.putPreference("open_times", 5);
        // The gate dates shows with the wall clock; the host's date checks read its own clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AdManager gate = AdManager.getInstance();
        assertTrue(gate.shouldShowAd("gate_test"));
        gate.recordAdShown("gate_test");
        gate.recordAdShown("gate_test");
        assertFalse(gate.shouldShowAd("gate_test"));
        // A malformed setting shows nothing.
        remote("ad_gate_test", "2");
        assertFalse(gate.shouldShowAd("gate_test"));
    }

    @Test
    public void firstLaunchesAreAdFreeSoTheActionRunsAndTheViewIsCounted() {
        // 1 launch is within the ad-free first launches, so no ad is shown.
        PreferenceUtils.putPreference("open_times", 1);
        boolean[] ran = new boolean[1];
        new InterstitialAdHelper("srl_delete_file").showAd(host(), () -> ran[0] = true);
        // Checked without idling the looper, so the action must run before showAd returns.
        assertTrue(ran[0]);
        // The view is still counted, under a key built from the placement name.
        assertEquals(1, counts.getInt("day_srl_delete_file_v_times", 0));
    }

    @Test
    public void removeAdsUpsellShowsOnceAndCountsIt() {
        // With "1,0" the upsell may show once; after that shouldShowDigRemoveAd refuses.
        remote("dig_remove_ad", "1,0");
        Activity activity = host();
        AdHelper.showRemoveAdsDialog(activity);
        // Idling lets a dialog that was posted to the main thread appear before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // This count is stored as a long, unlike the int day counts.
        assertEquals(1L, counts.getLong("dig_remove_ad_times", 0));
        assertFalse(AdManager.getInstance().shouldShowDigRemoveAd());
    }

    @Test
    public void showCounterFollowsTheMaxAndModRule() {
        // kw_test may show until one scene show is recorded. flag_test passes when the second
        // argument is true.
        remote("kw_test", "3,2");
        remote("flag_test", "1");
        ShownCounter counter = app().getShownCounter();
        assertTrue(counter.shouldShow("kw_test", false));
        counter.recordSceneShown("kw_test");
        assertFalse(counter.shouldShow("kw_test", false));
        assertTrue(counter.shouldShow("flag_test", true));
        // A flag reads as the given default until setFlag stores it.
        assertFalse(counter.getFlag("srl_test", false));
        counter.setFlag("srl_test");
        assertTrue(counter.getFlag("srl_test", false));
    }

    @Test
    public void consentRunsTheStartAndRecordsTheAnswer() {
        boolean[] ran = new boolean[1];
        ConsentManager.runAfterConsent(host(), () -> ran[0] = true);
        // The start action runs at once; the recorded answer reaches consentResult only after the
        // looper idles.
        assertTrue(ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, ConsentManager.consentResult.getValue());
    }

    @Test
    public void trackerKnowsTheStartedActivityUntilItStops() {
        ActivityController<DonateManagementActivity> controller =
                Robolectric.buildActivity(DonateManagementActivity.class).setup();
        // The tracker reports the resumed activity and forgets it once that activity stops.
        assertSame(controller.get(), app().getActivity());
        controller.pause().stop();
        assertNull(app().getActivity());
    }

    @Test
    public void shippedConfigurationFillsTheRecordingResultWithTheHouseAd() throws Exception {
        boolean[] init = new boolean[1];
        // Only onSuccess sets the flag, so a failed SDK start makes the await below time out and
        // fail the test.
        MediationLog.initSdk(app(), "srl_oversea", false, true, true, new InitCallback() {
            @Override
            public void onSuccess() {
                init[0] = true;
            }

            @Override
            public void onFailure(String error) {
            }
        });
        await(() -> init[0]);

        // The network finds no ad, so the house ad that the loader appends is shown: the pro upgrade first.
        PreferenceUtils.putPreference("open_times", 5);
        Activity activity = host();
        FrameLayout container = new FrameLayout(activity);
        // The container becomes the content view, so the native ad view is attached to a live
        // window.
        activity.setContentView(container);
        // A fresh load, whatever an earlier screen left in the placement.
        MediationLog.releaseAd("srl_rec_complete");
        List<Object> events = new ArrayList<>();
        // The proxy records each PlacementListener call as its method name followed by its first
        // argument. That argument is the pid for most events and the adapter for onShowSuccess,
        // which is why the adapter sits one index after that name.
        MediationManager.getInstance().setPlacementListener((w3.PlacementListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {w3.PlacementListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    events.add(args[0]);
                    return null;
                }));
        // Resets the house-ad rotation so the pick starts at the first promo item, whatever
        // earlier tests did.
        AdLoader2.getInstance().rotation = 0;
        new NativeAdHelper("srl_rec_complete", container).showAd(activity, null);
        // The container gains one child once the ad view has been added.
        await(() -> container.getChildCount() == 1);
        TextView headline = container.findViewById(R.id.ad_headline);
        assertEquals(activity.getString(R.string.upgrade_pro), headline.getText().toString());
        // The shown ad is counted under the placement's p_times key.
        assertEquals(1, counts.getInt("day_srl_rec_complete_p_times", 0));

        // Clicking the call-to-action should start an ACTION_VIEW intent with the in-app link
        // checked below.
        container.findViewById(R.id.ad_cta).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("inapp://super.ssrl/professional/5", open.getDataString());
        // The shown adapter reports a click as its network's callback does.
        ((AdAdapter) events.get(events.indexOf("onShowSuccess") + 1)).onClicked();
        // Clears the listener so later tests do not keep appending to this list.
        MediationManager.getInstance().setPlacementListener(null);
        // The recorded sequence is the failure message; a click must be reported without a close.
        assertTrue(events.toString(), events.contains("onClicked") && !events.contains("onClosed"));

        PromoItem first = (PromoItem) PromoCatalog.INSTANCE.getPromoItems().get(0);
        // The catalog holds four promos, and the first is the pro upgrade that the headline
        // showed.
        assertEquals(4, PromoCatalog.INSTANCE.getPromoItems().size());
        assertEquals("upgradePro", first.packageName());
    }

    @Test
    public void everyNetworkAdapterRunsOverItsSdkAndReportsNoFillAsALoadFailure() throws Exception {
        Activity activity = host();
        // An earlier test's SDK start may have been cut off when the host dropped its posted
        // completion between tests; the in-progress flags are static, so clear them.
        for (String network : new String[] {"AdmobAdapter", "ApplovinAdapter"}) {
            ReflectionHelpers.setStaticField(
                    Class.forName("com.welnedor.mediation.sdk.adapter." + network), "initializing", false);
        }
        Map<String, Object> unit = new HashMap<>();
        unit.put("unit_id", "unit");
        // Each pair supplies the integer and the format name that createAdapter receives.
        Object[][] kinds = {{104, "banner"}, {104, "feed"}, {104, "interstitial"}, {104, "reward_video"},
                {104, "splash"}, {105, "banner"}, {105, "feed"}, {105, "interstitial"}, {107, "banner"},
                {107, "feed"}, {107, "interstitial"}, {107, "reward_video"}};
        for (Object[] kind : kinds) {
            AdAdapter adapter = AdapterFactory.createAdapter("net_test", (Integer) kind[0], (String) kind[1]);
            // The message names the pair for which no adapter was created.
            assertNotNull(kind[0] + " " + kind[1], adapter);
            boolean[] ready = new boolean[1];
            adapter.initialize(activity, new AdapterLifecycleListener() {
                @Override
                public void onInitFailure(AdAdapter failed) {
                }

                @Override
                public void onInitSuccess(AdAdapter initialized) {
                    ready[0] = true;
                }
            });
            // Waits for this adapter's start before giving it the unit id and loading.
            await(() -> ready[0]);
            adapter.setExtras(unit);
            adapter.load(activity);
            // With no fill, the load must end with the adapter marked as failed.
            await(adapter::isFailed);
        }
    }

    @Test
    public void adaptersThatAskWhileTheSdkStartsAreToldWhenItIsReady() throws Exception {
        Activity activity = host();
        for (String network : new String[] {"AdmobAdapter", "ApplovinAdapter"}) {
            Class<?> base = Class.forName("com.welnedor.mediation.sdk.adapter." + network);
            // Clearing both flags forces a real SDK start again. The four adapters, two per
            // network, then ask for a start while one may already be in progress.
            ReflectionHelpers.setStaticField(base, "initializing", false);
            ReflectionHelpers.setStaticField(base, "initialized", false);
        }
        Object[][] kinds = {{104, "banner"}, {104, "interstitial"}, {107, "banner"}, {107, "interstitial"}};
        int[] ready = new int[1];
        for (Object[] kind : kinds) {
            AdapterFactory.createAdapter("init_test", (Integer) kind[0], (String) kind[1])
                    .initialize(activity, new AdapterLifecycleListener() {
                        @Override
                        public void onInitFailure(AdAdapter failed) {
                        }

                        @Override
                        public void onInitSuccess(AdAdapter initialized) {
                            ready[0]++;
                        }
                    });
        }
        // Every adapter, including those that asked mid-start, must get onInitSuccess, so the
        // count reaches 4.
        await(() -> ready[0] == kinds.length);
    }

    @Test
    public void aConfigurationWithoutAdaptersIsLoadedAgainOnTheNextStart() throws Exception {
        // Hands the manager a configuration with no entries. The next start must still load a
        // working configuration, as the playback-end failure below shows.
        MediationManager.getInstance().onConfigLoaded(app(), new HashMap());
        initAndAwaitPlaybackEndFailure();
    }

    @Test
    public void anInterstitialWithNoFillReportsTheFailure() throws Exception {
        initAndAwaitPlaybackEndFailure();
        // A placement whose load failed is not ready to show.
        assertFalse(MediationLog.isReady("srl_playback_end"));
    }

    /** Starts the SDKs, then preloads the playback-end interstitial and waits for its failure. */
    private void initAndAwaitPlaybackEndFailure() throws Exception {
        boolean[] init = new boolean[1];
        MediationLog.initSdk(app(), "srl_oversea", false, true, true, new InitCallback() {
            @Override
            public void onSuccess() {
                init[0] = true;
            }

            @Override
            public void onFailure(String error) {
            }
        });
        await(() -> init[0]);
        String[] failure = new String[1];
        // The callback is registered before preload so that the failure report cannot be missed.
        MediationLog.setCallback("srl_playback_end", new DefaultAdListener() {
            @Override
            public void onLoadFailure(int code, String message) {
                failure[0] = message;
            }
        });
        MediationLog.preload("srl_playback_end", app());
        // Returns once the listener has received a failure message.
        await(() -> failure[0] != null);
    }
}
