/*
 * Exercises the ROM layer: picking a vendor subclass from the build manufacturer, parsing vendor
 * version strings, and reading overlay, notification and battery-optimisation state. It also opens
 * vendor settings pages together with a tips dialog or tips screen that names the app, builds
 * clean-up tips, reads the navigation bar height and opens the store page.
 */
package app.rom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.support.TipsIds;
import dialog.TipsActivity;

/** ROM detection, state checks, vendor settings pages with tips, clean tips, market. */
@RunWith(RobolectricTestRunner.class)
public class RomTest {

    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * The app's label as the package manager loads it; tips texts are checked to contain it.
     */
    private String label() {
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    @Test
    public void detectsTheVendorFromBuildAndParsesVersions() {
        // The host has no getprop: the app's own instance is the generic fallback.
        assertTrue(RomBase.getInstance() instanceof GenericRom);
        ShadowBuild.setManufacturer("Xiaomi");
        // RomFactory reads the manufacturer set on the shadow Build each time it is called, so one
        // test can try several vendors.
        assertTrue(RomFactory.createRom() instanceof XiaomiRom);
        ShadowBuild.setManufacturer("HUAWEI");
        // HUAWEI maps to EmuiPermissionHelper, which is a RomBase subclass.
        assertTrue(RomFactory.createRom() instanceof EmuiPermissionHelper);

        RomBase rom = new GenericRom();
        // "EmotionUI_10.0.1" gives major 10 and minor 0; the third part is not checked.
        rom.setRomVersion("EmotionUI_10.0.1");
        assertEquals(10, rom.getRomVersionCode());
        assertEquals(0, rom.romVersionMinor);
        RomBase lenovo = new LenovoRom();
        // LenovoRom parses "VIBEUI_V3.2_S921" into 3 and 2, past the V prefix and before the
        // suffix after the underscore.
        lenovo.setRomVersion("VIBEUI_V3.2_S921");
        assertEquals(3, lenovo.getRomVersionCode());
        assertEquals(2, lenovo.romVersionMinor);
        // An empty version changes nothing.
        lenovo.setRomVersion("");
        assertEquals(3, lenovo.getRomVersionCode());
    }

    @Test
    public void readsOverlayNotificationAndBatteryState() {
        RomBase rom = RomBase.getInstance();
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(rom.canDrawOverlays(ctx));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(rom.canDrawOverlays(ctx));

        shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(rom.isNotificationEnabled(ctx));

        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // Battery optimisation counts as ignored only once the shadow PowerManager says so for
        // this package.
        assertFalse(rom.isBatteryOptimizationIgnored(ctx));
        shadowOf(pm).setIgnoringBatteryOptimizations(ctx.getPackageName(), true);
        assertTrue(rom.isBatteryOptimizationIgnored(ctx));
    }

    @Test
    public void vendorAutoStartPageOpensWithATipsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RomBase xiaomi = new XiaomiRom();
        // Nothing resolves: no page, nothing started.
        assertFalse(xiaomi.requestAutoStart(activity, 9));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ComponentName page = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Registering the component makes the explicit intent resolve, so the page is started for
        // a result.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(page);
        assertTrue(xiaomi.requestAutoStart(activity, 9));
        assertEquals(page, shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());
        // The tips dialog shows alongside the page, and its text names the app.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        String text = ((TextView) tips.findViewById(TipsIds.tips_text)).getText().toString();
        assertTrue(text, text.contains(label()));
        // The stock ROM has no auto-start page.
        assertFalse(new GoogleRom().requestAutoStart(activity, 9));
    }

    @Test
    public void cleanRecentsGuideFromTheAppContextOpensTheTipsScreen() {
        ComponentName whitelist = new ComponentName("com.gionee.softmanager",
                "com.gionee.softmanager.oneclean.WhiteListAddActivity");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(whitelist);
        // From an application context no result is requested, and the tips screen is started after
        // the whitelist page.
        assertTrue(new GioneeRom().showCleanTipsIfNeeded(ctx));
        // Most recent first: the tips screen opens over the whitelist page.
        Intent tipsScreen = shadowOf(ctx).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), tipsScreen.getComponent().getClassName());
        assertEquals(whitelist, shadowOf(ctx).getNextStartedActivity().getComponent());
        // Building the tips screen from the recorded intent shows its text and that the known
        // button closes it.
        TipsActivity screen = Robolectric.buildActivity(TipsActivity.class, tipsScreen).setup().get();
        String text = ((TextView) screen.findViewById(TipsIds.tips_text)).getText().toString();
        assertTrue(text, text.contains(label()));
        screen.findViewById(TipsIds.tips_known).performClick();
        assertTrue(screen.isFinishing());
        // The stock ROM offers no such guide on current Android.
        assertFalse(RomBase.getInstance().showCleanTipsIfNeeded(ctx));
    }

    @Test
    public void cleanTipsNameTheAppAndTheNavigationBarHasAHeight() {
        String tips = new XiaomiRom().getCleanTips(ctx);
        // "null" in the text would mean an absent argument was formatted into it.
        assertTrue(tips, tips.contains(label()) && !tips.contains("null"));
        assertTrue(RomBase.getInstance().isCleanSupported(ctx));
        assertTrue(RomBase.getInstance().getCleanTips(ctx).contains(label()));
        int id = ctx.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The height must equal the platform's navigation_bar_height dimension, looked up by name
        // in the android package.
        assertEquals(ctx.getResources().getDimensionPixelSize(id), RomBase.getInstance().getNavigationBarHeight(ctx));
        assertTrue(RomBase.getInstance().getNavigationBarHeight(ctx) > 0);
    }

    @Test
    public void opensTheAppPageInTheStore() {
        assertTrue(RomBase.getInstance().openMarket(ctx, "com.example.game", null, "reserve-ad"));
        Intent market = shadowOf(ctx).getNextStartedActivity();
        // The store URI carries the package as id and the last argument as utm_source; the null
        // third argument leaves no trace.
        assertEquals("market://details?id=com.example.game&utm_source=reserve-ad", market.getDataString());
        // With no package set, any app handling market links may open it.
        assertNull(market.getPackage());
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The stock ROM pins its market once it is installed.
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        shadowOf(ctx.getPackageManager()).installPackage(vending);
        // Once com.android.vending is installed, GoogleRom sets it as the intent's package.
        assertTrue(new GoogleRom().openMarket(ctx, "com.example.game", null, null));
        assertEquals("com.android.vending", shadowOf(ctx).getNextStartedActivity().getPackage());
    }
}
