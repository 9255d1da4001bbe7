package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.storage.ScreenUtils;
import app.support.RomTipsStringIds;
import app.support.SharedPrefsUtils;
import app.support.ToastUtils;

/** Preferences, files, formatted strings and the small system helpers, on the running ctx. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesRoundTripByTheTypeOfTheDefault() {
        PreferenceUtils.putPreferences(new String[]{"a7_int", "a7_bool", "a7_str", "a7_long"},
                new Object[]{7, true, "x", 5L});
        assertEquals(7, PreferenceUtils.getPreference("a7_int", 0));
        assertEquals(true, PreferenceUtils.getPreference("a7_bool", false));
        assertEquals("x", PreferenceUtils.getPreference("a7_str", ""));
        assertEquals(5L, PreferenceUtils.getPreference("a7_long", 0L));
        // Same file as the context-based helper.
        assertEquals(7, SharedPrefsUtils.getValue(ctx, "a7_int", 0));
        PreferenceUtils.removePreference("a7_int");
        assertEquals(3, PreferenceUtils.getPreference("a7_int", 3));
    }

    @Test
    public void filesAreWrittenReadRenamedAndDeleted() {
        File dir = ctx.getFilesDir();
        File file = new File(dir, "a7.txt");
        FileUtils.writeString("1:2", file, false);
        FileUtils.writeString(",3:4", file, true);
        assertEquals("1:2,3:4", FileUtils.readString(file));
        assertTrue(FileUtils.isExistingFile(file.getPath()));
        String moved = new File(dir, "a7b.txt").getPath();
        assertTrue(FileUtils.renameFile(file.getPath(), moved));
        assertFalse(file.exists());
        assertTrue(FileUtils.deleteFileByPath(moved));
        assertNull(FileUtils.readString(new File(moved)));
        assertFalse(FileUtils.isExistingFile(""));
        assertEquals("mp4", FileUtils.getExtension("a.b.mp4"));
        // The app's start names its folder under DCIM; sub folders are made on demand.
        String sub = FileUtils.getDcimSubDirectory("a7");
        assertTrue(sub, sub.endsWith(File.separator + "DCIM" + File.separator + "srecorder" + File.separator + "a7"));
        assertTrue(new File(sub).isDirectory());
    }

    @Test
    public void nestedResourceArgumentsFillTheirOwnPlaceholders() {
        String label = "Rec";
        String tips = app.support.AppUtils.getFormattedString(ctx, RomTipsStringIds.rom_clean_white_list_tips_2,
                RomTipsStringIds.rom_clean_white_list_tips_step_1, label,
                RomTipsStringIds.rom_360_v3_clean_white_list_tips_step_2);
        assertEquals(ctx.getString(RomTipsStringIds.rom_clean_white_list_tips_2,
                ctx.getString(RomTipsStringIds.rom_clean_white_list_tips_step_1, label),
                ctx.getString(RomTipsStringIds.rom_360_v3_clean_white_list_tips_step_2)), tips);
        // A number that is no string id stays a number.
        assertEquals("n=5", app.support.AppUtils.formatString(ctx, "n=%s", 5));
    }

    @Test
    public void appFactsComeFromTheManifest() throws Exception {
        assertEquals(ctx.getPackageName(), AppInfoUtils.getPackageName());
        assertEquals(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString(), AppInfoUtils.getAppName());
        assertEquals(ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 128).metaData.getString("channel"),
                AppInfoUtils.getMetaDataValue("channel"));
        assertNull(AppInfoUtils.getMetaDataValue("no_such_key"));
    }

    @Test
    public void systemHelpersReadSettingsAndShowTexts() {
        assertFalse(SettingsUtils.isShowTouchesEnabled(ctx));
        Settings.System.putInt(ctx.getContentResolver(), "show_touches", 1);
        assertTrue(SettingsUtils.isShowTouchesEnabled(ctx));
        // No developer settings screen on the host: nothing is started.
        assertFalse(SettingsUtils.startDevelopmentSettings(ctx));

        ToastUtils.showToastText(ctx, "%s%%", 50);
        assertEquals("50%", ShadowToast.getTextOfLatestToast());

        ScreenUtils.copyToClipboard("path", "/x/y.mp4");
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("/x/y.mp4", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
