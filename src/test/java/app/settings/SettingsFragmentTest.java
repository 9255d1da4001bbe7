/*
 * Drives the Settings tab of HomeActivity, each test starting from a fresh activity switched to
 * tab 2. Rows are clicked and the values saved in preferences and shown on the rows are checked,
 * picker dialogs are found through the latest shown dialog, and RecyclerViews inside dialogs and
 * pagers are measured and laid out first so their rows exist. Further tests cover the permission
 * cards built from current grants, the watermark type screen and its picked image, and the
 * language picker's restart.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.res.ViewIds;
import com.solvavan.screenshot.ui.activity.HomeActivity;
import com.solvavan.screenshot.ui.activity.WatermarkActivity;
import com.welnedor.utils.permissions.PermissionActivity;
import util.AppUtils;
import util.PreferenceUtils;

/** The Settings tab of HomeActivity: switches, list pickers, quality pickers, action rows, cards. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    HomeActivity activity;
    SettingsFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Position 2 is the Settings tab; switching to it and idling makes sure fragments.get(2)
        // is created and has its views.
        activity.viewPager.setCurrentItem(2, false);
        idle();
        fragment = (SettingsFragment) activity.fragments.get(2);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out a view at 1080x4000 and returns it so a call can be wrapped and cast
     * in one expression; a RecyclerView has no children before this.
     */
    static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    @Test
    public void switchRowFlipsAndSavesItsPreference() {
        // With nothing saved, the shake switch starts unchecked, so one click must check it and
        // save true.
        assertFalse(fragment.shakeEndItem.isChecked());
        fragment.shakeEndItem.performClick();
        assertTrue(fragment.shakeEndItem.isChecked());
        assertEquals(true, PreferenceUtils.getPreference("shake_end", false));
    }

    @Test
    public void listPickerSavesTheChosenIndexAndShowsItsLabel() {
        fragment.timerCountItem.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(ViewIds.option_list);
        ((RadioButton) group.getChildAt(2)).performClick();
        // The saved value is the index of the radio button, and the label shown comes from
        // timerCountValues at that same index.
        assertEquals(2, PreferenceUtils.getPreference("timer_max_count", 1));
        assertEquals(fragment.timerCountValues[2], fragment.timerCountItem.getValue());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qualityPickerSavesTheOptionValueAndClearsItsBadge() {
        fragment.resolutionItem.performClick();
        // Opening the picker clears the resolution badge flag at once, before any choice is made.
        assertEquals(false, PreferenceUtils.getPreference("badge_resolution_enabled", true));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.list);
        // Device, 1440P, 1080P, 720P...: 720P is stored as code 1.
        ((RecyclerView) layout(list)).getChildAt(3).performClick();
        assertEquals(1, PreferenceUtils.getPreference("video_resolution", 5));
        assertEquals("720P", fragment.resolutionItem.getValue());
    }

    @Test
    public void premiumBitrateNeedsAPurchaseAndKeepsTheSavedChoice() {
        fragment.bitrateItem.performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.list);
        // Row 1 is 24Mbps, a premium option.
        ((RecyclerView) layout(list)).getChildAt(1).performClick();
        // After a premium row is clicked the saved bitrate stays 0 and the latest dialog is still
        // showing.
        assertEquals(0, PreferenceUtils.getPreference("video_bps", 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordModeDialogStoresBasicMode() {
        fragment.recordModeItem.performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.record_mode_basic_p).performClick();
        // The basic mode is stored as 2, and the row shows the matching string resource.
        assertEquals(2, PreferenceUtils.getPreference("record_mode", 1));
        assertEquals(AppUtils.getString(app.res.StringResources.record_mode_basic), fragment.recordModeItem.getValue());
    }

    @Test
    public void missingPermissionsGiveOneCardEachAndAllowStartsTheRequest() {
        // With no grants in a fresh test environment, three permission cards are expected.
        assertEquals(3, fragment.permissionAdapter.size());
        layout(fragment.permissionPager);
        // The pager and then its inner RecyclerView are laid out so the first card's view exists
        // to click.
        RecyclerView pages = (RecyclerView) layout(fragment.permissionPager.getChildAt(0));
        pages.getChildAt(0).findViewById(ViewIds.allow).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPermissionRevokedAfterAllWereGrantedShowsItsCardAgain() {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        shadowOf((android.os.PowerManager) activity.getSystemService(android.content.Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        // Granting audio, overlay drawing and the battery exemption leaves no cards, so the whole
        // pager is GONE.
        fragment.refreshPermissionCards();
        assertEquals(View.GONE, fragment.permissionPager.getVisibility());

        shadowOf(activity.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Refreshing again after one permission is revoked rebuilds the cards from current state,
        // giving one card and a visible pager.
        fragment.refreshPermissionCards();
        assertEquals(View.VISIBLE, fragment.permissionPager.getVisibility());
        assertEquals(1, fragment.permissionAdapter.size());
    }

    @Test
    public void watermarkRowOpensTheTypesWithTheProMarkOnlyOnTheAdvancedType() {
        fragment.watermarkItem.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        android.app.Activity screen = Robolectric.buildActivity(WatermarkActivity.class, next).setup().get();
        ListView list = screen.findViewById(com.solvavan.screenshot.R.id.watermark_list);
        // Positions 3 and 1 are fetched without a view to reuse; only the advanced type carries
        // the end-side drawable.
        TextView advanced = (TextView) list.getAdapter().getView(3, null, list);
        TextView plain = (TextView) list.getAdapter().getView(1, null, list);
        assertNotNull(advanced.getCompoundDrawablesRelative()[2]);
        assertNull(plain.getCompoundDrawablesRelative()[2]);
        // A recycled plain row gets the mark back when it shows the advanced type.
        assertNotNull(((TextView) list.getAdapter().getView(3, plain, list)).getCompoundDrawablesRelative()[2]);
    }

    @Test
    public void aPickedPictureIsTheWatermarkTheNextRecordingDraws() throws Exception {
        fragment.watermarkItem.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        android.app.Activity screen = Robolectric.buildActivity(WatermarkActivity.class, next).setup().get();
        ListView list = screen.findViewById(com.solvavan.screenshot.R.id.watermark_list);
        // Clicking position 3 starts a picker for a result, which is answered below with a 40x20
        // PNG file Uri.
        list.performItemClick(null, 3, 3);
        java.io.File png = new java.io.File(screen.getFilesDir(), "mark.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        // buildWatermarkList then holds exactly one entry, an image watermark whose source is set.
        java.util.ArrayList marks = app.capture.WatermarkHelper.buildWatermarkList();
        assertEquals(1, marks.size());
        assertNotNull(((app.watermark.ImageWatermark) marks.get(0)).getSource());
    }

    @Test
    public void choosingALanguageStoresItsIdAndRestartsFromTheSplash() {
        fragment.languageItem.performClick();
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(ViewIds.option_list);
        ((RadioButton) group.getChildAt(1)).performClick();
        // The restart goes to SplashActivity with FLAG_ACTIVITY_CLEAR_TASK, so the existing task
        // is cleared and rebuilt under the new language.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.solvavan.screenshot.ui.activity.SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        app.locale.Language chosen = app.locale.LanguageManager.getInstance(activity).getLanguages()[1];
        // What gets saved is the id of the language at index 1, not the index itself.
        assertEquals(chosen.getId(), PreferenceUtils.getPreference("language", -1));
    }
}
