/*
 * Checks the permission facade end to end: each request path starts PermissionActivity on the
 * host, and the tests create that bridge from the recorded intent. They then play the system's
 * part by registering settings pages, flipping shadow permission state and delivering activity or
 * permission results. The callback's answer goes into a one-slot array, so null can mean not
 * answered yet. Further tests cover the tips-first requester, the media permission set where
 * partial photo access counts, and manifest and package checks.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.welnedor.utils.permissions.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

/** The permission facade and the PermissionActivity bridge it asks through. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFacadeTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds the callback's answer, since a lambda cannot assign a local; JUnit makes a fresh
     * instance per test, so each test starts at null.
     */
    private final Object[] result = new Object[1];

    /** Makes the system settings page of the given action resolvable. */
    private void settingsPage(String action) throws Exception {
        // The activity name comes from the action's hash, so each action gets its own fake
        // settings activity and two actions registered in one test do not collide.
        ComponentName page = new ComponentName("com.android.settings", "com.android.settings." + action.hashCode());
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(page);
        // The filter needs the DEFAULT category and the package scheme, because the facade's
        // intent has package: data and implicit starts only match DEFAULT-category filters.
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(page, filter);
    }

    /** Runs the PermissionActivity that the host started. */
    private PermissionActivity bridge() {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        // Only create() runs, and the bridge's requests are already recorded after it; the intent
        // hands the host's request to the bridge.
        return Robolectric.buildActivity(PermissionActivity.class, started).create().get();
    }

    @Test
    public void overlayRequestOpensTheSettingsPageAndAnswersTheStateOnReturn() throws Exception {
        settingsPage(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // Overlay access starts off, so the facade cannot answer at once and must go through the
        // bridge.
        ShadowSettings.setCanDrawOverlays(false);
        PermissionUtils.from(host).overlay().request(granted -> result[0] = granted);
        PermissionActivity bridge = bridge();
        ShadowActivity.IntentForResult page = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.intent.getAction());
        assertEquals("package:" + ctx.getPackageName(), page.intent.getDataString());
        // Nothing is answered while the settings page is still open.
        assertNull(result[0]);

        ShadowSettings.setCanDrawOverlays(true);
        // The page returns RESULT_CANCELED yet the answer is TRUE: the bridge rechecks the overlay
        // state on return instead of trusting the result code.
        shadowOf(bridge).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.TRUE, result[0]);
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void grantedAccessAnswersAtOnceAndAMissingPageAnswersNotGranted() {
        ShadowSettings.setCanDrawOverlays(true);
        // With access already granted, the callback runs synchronously inside onResult and no
        // bridge is started, as the null next activity shows.
        PermissionUtils.with(host).overlay().onResult(granted -> result[0] = granted);
        assertEquals(Boolean.TRUE, result[0]);
        assertNull(shadowOf(host).getNextStartedActivity());

        // No notification settings page resolves on the host: the bridge gives up and answers.
        result[0] = null;
        // Notifications are off, so the facade has to go through the bridge to ask.
        shadowOf(ctx.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        PermissionUtils.request(host).notification().onResult(granted -> result[0] = granted);
        PermissionActivity bridge = bridge();
        assertEquals(Boolean.FALSE, result[0]);
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void runtimeRequestReportsTheGrantAndTheDetailsPageRechecksIt() throws Exception {
        PermissionUtils.withActivity(host).request().permission(Manifest.permission.RECORD_AUDIO)
                .start(granted -> result[0] = granted);
        PermissionActivity bridge = bridge();
        assertTrue(Arrays.asList(shadowOf(bridge).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        // Request code 0 with a DENIED entry for the only permission answers FALSE.
        bridge.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Boolean.FALSE, result[0]);

        // The rationale's second try goes through the app details page.
        settingsPage(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        PermissionActivity.requestAppDetails(host, r -> result[0] = r);
        bridge = bridge();
        ShadowActivity.IntentForResult page = shadowOf(bridge).getNextStartedActivityForResult();
        // The app details page is started with request code 2, unlike the runtime request answered
        // with code 0 above.
        assertEquals(2, page.requestCode);
        // Granting before the page returns plays the user switching the permission on there; since
        // the bridge rechecks, a cancelled result still answers TRUE.
        shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(bridge).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.TRUE, result[0]);
        assertTrue(PermissionUtils.with(host).isGranted(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void interruptedRuntimeRequestIsNotReportedAsGranted() {
        PermissionUtils.withActivity(host).request().permission(Manifest.permission.RECORD_AUDIO)
                .start(granted -> result[0] = granted);
        // Empty permission and grant arrays are what an interrupted request delivers, and an empty
        // grant list must not count as all granted.
        bridge().onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(Boolean.FALSE, result[0]);
    }

    @Test
    public void requesterShowsTipsFirstAndAsksOnlyWhenTheUserGoesOn() {
        ShadowSettings.setCanDrawOverlays(false);
        PermissionGrantCallback[] tips = new PermissionGrantCallback[1];
        // The first callback receives the handle for the tips step, so nothing starts until the
        // test calls proceed on it.
        PermissionRequester.with(host).requestFloatWindow(cb -> tips[0] = cb, granted -> result[0] = granted);
        assertNull(shadowOf(host).getNextStartedActivity());
        tips[0].proceed();
        // The bridge intent carries KEY_OPTIONAL 4 for this float-window request.
        assertEquals(4, shadowOf(host).getNextStartedActivity().getIntExtra("KEY_OPTIONAL", -1));

        ShadowSettings.setCanDrawOverlays(true);
        // PermissionChain takes a Kotlin function type, so the Java lambda returns Unit.INSTANCE;
        // with overlays already allowed it answers TRUE.
        new PermissionChain().start(host, granted -> {
            result[0] = granted;
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(Boolean.TRUE, result[0]);
    }

    @Test
    public void partialMediaSelectionCountsAsGranted() {
        String[] media = PermissionUtils.getRequiredPermissions();
        // Nothing is granted yet, so the media set fails.
        assertFalse(PermissionUtils.hasPermissions(ctx, media));
        shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Audio alone does not satisfy the media set plus audio.
        assertFalse(PermissionUtils.hasPermissions(ctx, PermissionUtils.withPermission(media, Manifest.permission.RECORD_AUDIO)));
        shadowOf(ctx).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // With audio revoked, the user-selected visual media grant alone satisfies the whole media
        // set.
        assertTrue(PermissionUtils.hasPermissions(ctx, media));
        // util.PermissionUtils leaves only the audio permission to request, because the partial
        // media grant counts as held.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), util.PermissionUtils.getPermissionsToRequest(ctx,
                PermissionUtils.withPermission(media, Manifest.permission.RECORD_AUDIO)));
    }

    @Test
    public void manifestAndPackageChecks() {
        // requirePermissions returns true for a permission the manifest declares and throws
        // IllegalStateException naming one it does not declare.
        assertTrue(app.support.PermissionUtils.requirePermissions(ctx, Manifest.permission.RECORD_AUDIO));
        try {
            app.support.PermissionUtils.requirePermissions(ctx, "com.example.NOT_DECLARED");
            // The IllegalStateException handler below does not catch this AssertionError, so the
            // test fails if no exception was thrown.
            throw new AssertionError("undeclared permission accepted");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("com.example.NOT_DECLARED"));
        }
        assertTrue(app.support.PermissionUtils.isPackageInstalled(ctx, ctx.getPackageName()));
        // A blank package name counts as not installed.
        assertFalse(app.support.PermissionUtils.isPackageInstalled(ctx, " "));
    }
}
