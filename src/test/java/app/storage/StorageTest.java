/*
 * Tests the storage helpers against Robolectric's application. ScreenUtils turns stored preference
 * indexes into recording size, bitrate, frame rate and countdown. ShareHelper resolves share
 * targets and launches one. LowStorageObserver compares free space with a threshold and reports on
 * the main thread. The remaining tests cover the language setting, locale override, bitmap saving,
 * URI-to-path lookup, the FileProvider declaration and MediaStore values. Values written through
 * PreferenceUtils are what the ScreenUtils methods read back, so each test sets the options it
 * relies on before the call.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Looper;
import android.provider.MediaStore;

import com.welnedor.utils.SuFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import util.PreferenceUtils;

/** Recording parameters, share sheet model, low-storage watch, locale, document and file helpers. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void videoSizeFollowsThePresetAndIsCappedToTheScreen() {
        // Resolution index 1 is the 720 preset: the first two slots come back as width 720 and
        // height 1280.
        PreferenceUtils.putPreference("video_resolution", 1);
        int[] size = ScreenUtils.getVideoSize();
        assertEquals(720, size[0]);
        assertEquals(1280, size[1]);
        assertEquals(1, size[3]);
        // The default 1440 preset is larger than this screen: the screen size is used.
        PreferenceUtils.removePreference("video_resolution");
        size = ScreenUtils.getVideoSize();
        assertEquals(1080, size[0]);
        assertEquals(1920, size[1]);
        assertEquals(1, size[3]);
        // audio_record 0 is "microphone on".
        PreferenceUtils.putPreference("audio_record", 0);
        assertTrue(ScreenUtils.isAudioRecordingEnabled());
    }

    @Test
    public void bitrateFrameRateAndTimerComeFromTheChosenOptions() {
        PreferenceUtils.putPreference("video_bps", 2);
        // Bitrate index 2, with 1 as the second argument, gives 8,000,000 bits per second.
        // Frame-rate index 1 gives 60.
        assertEquals(8000000, ScreenUtils.getBitrate(ctx, 1));
        PreferenceUtils.putPreference("video_fps", 1);
        assertEquals(60, ScreenUtils.getFrameRate(ctx));
        PreferenceUtils.putPreference("timer_max_count", 1);
        // Timer index 1 maps to a 3-second countdown, which also counts as the timer being on.
        assertEquals(3, ScreenUtils.getTimerCount());
        assertTrue(ScreenUtils.isTimerEnabled());
        // An entry without the "s" unit ("Off") means no countdown.
        PreferenceUtils.putPreference("timer_max_count", 0);
        assertFalse(ScreenUtils.isTimerEnabled());
    }

    @Test
    public void shareSendsTheFileToTheChosenAppAndRemembersIt() {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.chat";
        target.activityInfo.name = "com.example.chat.ShareActivity";
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
        // The shadow package manager answers exactly this send intent, with its action, default
        // category and image type, and returns the one target.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(send, target);

        File shot = new File(ctx.getCacheDir(), "shot.png");
        ShareHelper helper = new ShareHelper();
        // The path and MIME type decide which targets loadTargets looks up. The file itself is
        // never created in this test.
        helper.addPath(shot.getPath(), "image/*");
        helper.loadTargets(ctx.getPackageManager());
        assertEquals(1, helper.getTargets().size());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 picks the single loaded target.
        helper.shareToTarget(activity, 0, "share");

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.example.chat", "com.example.chat.ShareActivity"), sent.getComponent());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The choice is stored under "share_app" plus the MIME type. The stored value is the
        // package name, then "&", then the activity name with its package prefix cut down to a
        // leading dot: "com.example.chat.ShareActivity" becomes ".ShareActivity".
        assertEquals("com.example.chat&.ShareActivity", PreferenceUtils.getPreference("share_appimage/*", ""));
    }

    @Test
    public void aKnownAppWithTwoShareActivitiesKeepsBoth() {
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
        // Two activities of one package are registered for the same intent. Both stay in the
        // target list instead of being merged into one entry per package.
        for (String name : new String[]{"com.whatsapp.ContactPicker", "com.whatsapp.StatusShare"}) {
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = "com.whatsapp";
            target.activityInfo.name = name;
            shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(send, target);
        }
        ShareHelper helper = new ShareHelper();
        helper.addPath(new File(ctx.getCacheDir(), "shot.png").getPath(), "image/*");
        helper.loadTargets(ctx.getPackageManager());
        assertEquals(2, helper.getTargets().size());
    }

    @Test
    public void lowStorageIsReportedOnTheMainThread() {
        long[] reported = {-1};
        int[] calls = {0};
        // With a threshold of Long.MAX_VALUE, every byte count is below it.
        LowStorageObserver observer = new LowStorageObserver(ctx.getCacheDir().getPath(), Long.MAX_VALUE, bytes -> {
            reported[0] = bytes;
            calls[0]++;
        });
        assertTrue(observer.isBelowThreshold());
        // onEvent only posts the report to the main looper, so the callback has not run until the
        // looper is idled.
        observer.onEvent(FileObserver.MODIFY, "x");
        assertEquals(0, calls[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        // The callback receives a byte count of at least zero.
        assertTrue(reported[0] >= 0);
        // A zero threshold is never reached.
        LowStorageObserver roomy = new LowStorageObserver(ctx.getCacheDir().getPath(), 0, bytes -> calls[0]++);
        // After idling, the count is still 1, so the roomy observer reported nothing.
        roomy.onEvent(FileObserver.MODIFY, "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
    }

    @Test
    public void unsetLanguageFollowsTheSystem() {
        // The stored value -1 marks the language as unset, so the current locale is the system
        // locale.
        PreferenceUtils.putPreference("language", -1);
        assertTrue(ScreenUtils.isLanguageUnset());
        assertEquals(-1, ScreenUtils.getSavedLanguage());
        assertEquals(ScreenUtils.getSystemLocale(), ScreenUtils.getCurrentLocale(ctx));
        Locale french = Locale.FRENCH;
        // applyLocale returns a context whose configuration lists the given locale first.
        assertEquals(french, ScreenUtils.applyLocale(ctx, french).getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void documentsAndFilesResolveToPathsAndUris() {
        File png = new File(ctx.getFilesDir(), "circle.png");
        // An 8 by 8 bitmap is cut to a circle and written as PNG; savePng reports true and the
        // file is not empty.
        assertTrue(ScreenUtils.savePng(ScreenUtils.toCircleBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), png.getPath()));
        assertTrue(png.length() > 0);
        // A file URI resolves straight back to its path.
        assertEquals(png.getPath(), ScreenUtils.getFilePathFromUri(ctx, Uri.fromFile(png)));

        // The share fallback's provider is declared with its paths.
        ProviderInfo provider = ctx.getPackageManager().resolveContentProvider(ctx.getPackageName() + ".fileprovider",
                PackageManager.GET_META_DATA);
        // The provider registered under the package name plus ".fileprovider" is SuFileProvider,
        // and its paths XML is found under the support library's meta-data key.
        assertEquals(SuFileProvider.class.getName(), provider.name);
        assertNotNull(provider.loadXmlMetaData(ctx.getPackageManager(), "android.support.FILE_PROVIDER_PATHS"));

        // The MIME type comes from the ".png" ending, and the duration is the 1500 passed in.
        ContentValues values = MediaStoreHelper.buildMediaValues(png.getPath(), 1500);
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(Integer.valueOf(1500), values.getAsInteger(MediaStore.MediaColumns.DURATION));
    }
}
