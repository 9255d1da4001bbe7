/*
 * Static helpers for a screen recording and screenshot app, grouped around four jobs: estimating
 * how long a recording can run, resolving content and document URIs to file paths, launching
 * picker and crop activities, and applying the saved interface language. Recording estimates start
 * at getRemainingRecordSeconds or getRemainingTimeText, pass through estimateRecordableSeconds,
 * and reach getVideoSize, getBitrate and getFrameRate. Those three read stored preferences, and
 * whether StreamController reports a URL decides between the live-stream preference keys and the
 * regular video options. The language helpers share the "language" preference and treat any value
 * that LanguageManager cannot map to a Locale as unset. getFilePathFromUri dispatches on URI
 * authority and scheme and hands the actual lookups to getDataColumn.
 */
package app.storage;

import app.analytics.DurationLabels;
import app.locale.LanguageManager;
import app.res.ArrayRes;
import app.rom.OppoRom;
import app.rom.RomBase;
import app.rom.VivoPermissionHelper;
import app.screenshot.model.Option;
import app.screenshot.options.VideoOptionsProvider;
import media.stream.StreamController;
import util.AppInfoUtils;
import util.AppUtils;
import util.PreferenceUtils;
import util.SettingsUtils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.solvavan.screenshot.ScreenshotApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class ScreenUtils {
    public static List items = new ArrayList();

    /**
     * True when the selected timer entry parses to a positive count; an entry without a trailing
     * "s" or with no number gives 0, so the timer counts as off.
     */
    public static boolean isTimerEnabled() {
        return getTimerCount() > 0;
    }

    /**
     * Launches the system document picker for the given MIME type, pinned to one resolving package
     * when one is found; the result comes back through onActivityResult with requestCode.
     */
    public static void pickDocument(Activity activity, String type, int requestCode, Uri uri) {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT", null);
        intent.setType(type);
        // The output URI and PNG format extras are attached only when a destination is supplied; a
        // null uri launches a plain open request.
        if (uri != null) {
            intent.putExtra("output", uri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        }
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        String packageName = null;
        if (queryIntentActivities != null) {
            Iterator<ResolveInfo> it = queryIntentActivities.iterator();
            // Prefer a system app; otherwise the last resolved package is used
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ResolveInfo next = it.next();
                try {
                    packageName = next.activityInfo.packageName;
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    // A NameNotFoundException clears the choice, but the next entry sets it
                    // again.
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        packageName = applicationInfo.packageName;
                        break;
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                    packageName = null;
                }
            }
        }
        // With no resolvers, or when the last package lookup failed, no package is set and the
        // system chooses the handler.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        // Read and write grants travel with the intent so the chosen app can access any URI the
        // intent carries.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Divides availableBytes by the combined audio and video bytes per second at the current
     * settings. For example, a 4 Mbps video bitrate plus 64 kbps audio gives 500,000 + 8,000 =
     * 508,000 bytes per second, so 1,016,000,000 free bytes yield 2000 seconds.
     */
    public static int estimateRecordableSeconds(Context context, long availableBytes) {
        int audioBitrate = 0;
        // Audio adds 64,000 bits per second only when both the audio setting and the stored
        // "can_record_audio" flag allow it.
        if (isAudioRecordingEnabled() && (Boolean) PreferenceUtils.getPreference("can_record_audio", true)) {
            audioBitrate = 64000;
        }
        int[] videoSize = getVideoSize();
        int bitrate = getBitrate(context, videoSize[3]);
        // A zero bitrate means no explicit rate was read, so it is estimated at a quarter bit per
        // pixel per frame; 30 fps at 720×1600 gives 30 × 0.25 × 720 × 1600 = 8,640,000 bits per
        // second.
        if (bitrate == 0) {
            bitrate = (int) (getFrameRate(context) * 0.25f * videoSize[0] * videoSize[1]);
        }
        return (int) (availableBytes / ((((float) audioBitrate) / 8.0f) + (((float) bitrate) / 8.0f)));
    }

    /**
     * Returns a bitmap the same size as the input whose top-left square, with a side equal to the
     * shorter edge, holds the whole source scaled into a circle; everything outside the circle
     * stays transparent. For a 200×100 input the circle has diameter 100 and the right-hand
     * 100×100 area stays empty.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int i = width < height ? width : height;
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the circle's edge.
        Paint paint = new Paint(1);
        RectF rectF = new RectF(0.0f, 0.0f, (float) i, (float) i);
        float f = (float) (i / 2);
        canvas.drawRoundRect(rectF, f, f, paint);
        // The circle is drawn first, and SRC_IN then keeps source pixels only where the circle
        // already has alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rectF, paint);
        return createBitmap;
    }

    /**
     * The stream is closed before returning. The method returns false for a null bitmap, a path
     * that cannot be opened, or a failed compress.
     */
    public static boolean savePng(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException unused) {
            return false;
        } catch (IOException unused) {
            return false;
        }
    }

    /**
     * Forwards the current and total values to the session manager's logRecordStop.
     */
    public static void notifyProgress(long current, long total, int state) {
        ScreenshotApp.getInstance().getSessionManager().logRecordStop(current, total);
    }

    /**
     * Applies locale both to the context's resources and to the process default, returning a
     * context that uses it. On API 25 (N_MR1) and later the result is a new configuration context;
     * earlier versions return the same context and rely on updateConfiguration. A null context
     * returns null without touching the default locale.
     */
    public static Context applyLocale(Context context, Locale locale) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
        }
        // Setting the JVM default changes every later Locale.getDefault() result, for example in
        // string formatting, across the whole process.
        Locale.setDefault(locale);
        Context localizedContext = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? context.createConfigurationContext(configuration) : context;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return localizedContext;
    }

    /**
     * The overlay permission answer comes from the ROM-specific RomBase instance for the
     * application context, not from a direct platform call.
     */
    public static boolean isOverlayGranted() {
        return RomBase.getInstance().canDrawOverlays(AppUtils.getAppContext());
    }

    /**
     * Buckets the difference between end and start, read as milliseconds; a start of 0 always
     * gives the zero label. Each test passes when integer division by the threshold gives 0, so
     * 45,000 lands in the 10 to 60 second bucket, and a negative difference is bucketed by its
     * size.
     */
    public static String formatDuration(long start, long end) {
        if (start == 0) {
            return DurationLabels.durationZero;
        }
        long elapsed = end - start;
        return elapsed / 100 == 0 ? DurationLabels.durationZero : elapsed / 10000 == 0 ? DurationLabels.durationUnder10s : elapsed / 60000 == 0 ? DurationLabels.duration10To60s : elapsed / 300000 == 0 ? DurationLabels.duration60To300s : elapsed / 1800000 == 0 ? DurationLabels.duration300To1800s : DurationLabels.durationOver1800s;
    }

    /**
     * Replaces the current primary clip with a plain-text clip carrying label.
     */
    public static void copyToClipboard(String label, String text) {
        ((ClipboardManager) AppInfoUtils.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Starts a crop activity through the generic crop action, asking for output at outputUri in
     * the given format and size, and picks a handler with the same system-app preference as
     * pickDocument. Returns false only when starting the activity throws, for example when no app
     * handles the action.
     */
    public static boolean startCrop(Activity activity, Uri inputUri, String mimeType, Uri outputUri, int aspectX, int aspectY, int outputWidth, int outputHeight, Bitmap.CompressFormat format, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, mimeType);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", outputUri);
        intent.putExtra("outputFormat", format.toString());
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        String packageName = null;
        if (queryIntentActivities != null) {
            Iterator<ResolveInfo> it = queryIntentActivities.iterator();
            // Prefer a system app; otherwise the last resolved package is used
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ResolveInfo next = it.next();
                try {
                    packageName = next.activityInfo.packageName;
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        packageName = applicationInfo.packageName;
                        break;
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                    packageName = null;
                }
            }
        }
        // When a handler is pinned only that package gets the URI grant; otherwise every resolving
        // package is granted, so any app the chooser picks can write the output. Grant failures
        // are ignored and the launch still goes ahead.
        if (packageName != null) {
            intent.setPackage(packageName);
            try {
                activity.grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception ignored) {
            }
        } else if (queryIntentActivities != null) {
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                try {
                    activity.grantUriPermission(resolveInfo.activityInfo.packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception ignored) {
                }
            }
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The result is truncated toward zero, so 1.5 dp at density 3.0 gives 4.5 and returns 4.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) dpToPixels(context, dp);
    }

    public static float dpToPixels(Context context, float dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is dp multiplied by the display
        // density.
        return TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the bytes that File.getUsableSpace reports for the video directory, which is the space
     * available to this process rather than total free space.
     */
    public static int getRemainingRecordSeconds(Context context) {
        return estimateRecordableSeconds(context, new File(ScreenshotApp.getVideoDir()).getUsableSpace());
    }

    /**
     * Formats the estimate as zero-padded fields; for example, 3725 s gives "01:02:05". Hours
     * appear only when the value is strictly above 3600; minutes appear when hours do or when the
     * remaining value is strictly above 60.
     */
    public static String getRemainingTimeText(Context context) {
        String text = "";
        int estimateRecordableSeconds = estimateRecordableSeconds(context, new File(ScreenshotApp.getVideoDir()).getUsableSpace());
        // Exactly 3600 seconds is not above the hour threshold, so it falls through and prints as
        // "60:00"; in the same way exactly 60 prints as "60".
        if (estimateRecordableSeconds > 3600) {
            int hours = estimateRecordableSeconds / 3600;
            text = text + (hours < 10 ? "0" : "") + hours + ":";
            estimateRecordableSeconds %= 3600;
        }
        // Once hours are printed, minutes are always printed, even as "00", so 3605 seconds gives
        // "01:00:05".
        if (estimateRecordableSeconds > 60 || !text.isEmpty()) {
            int minutes = estimateRecordableSeconds / 60;
            text = text + (minutes < 10 ? "0" : "") + minutes + ":";
            estimateRecordableSeconds %= 60;
        }
        StringBuilder sb = new StringBuilder(text);
        sb.append(estimateRecordableSeconds < 10 ? "0" : "");
        sb.append(estimateRecordableSeconds);
        return sb.toString();
    }

    /**
     * Parses the bitrate from the selected label, for example "4mbps" gives 4,000,000. A return of
     * 0 tells estimateRecordableSeconds to estimate the rate from frame size instead.
     */
    public static int getBitrate(Context context, int resolutionIndex) {
        String label;
        if (StreamController.getInstance().hasUrl()) {
            // In live mode the stored index picks an entry from the bitrate array; an index of 0
            // or below returns 0 before the array is read.
            int index = (Integer) PreferenceUtils.getPreference("live_video_bps", 0);
            if (index <= 0) {
                return 0;
            }
            label = AppUtils.getStringArray(ArrayRes.video_bps)[index].toLowerCase();
        } else {
            label = null;
            // If several options report selected, the last one wins; when none is selected the
            // label stays null and 0 is returned.
            for (Option option : VideoOptionsProvider.INSTANCE.getBitrateOptions(context)) {
                if (option.isSelected()) {
                    label = option.getLabel().toLowerCase();
                }
            }
        }
        if (label == null) {
            return 0;
        }
        int unitEnd = label.indexOf("bps");
        int bitrate = 0;
        if (unitEnd < 0) {
            return 0;
        }
        // The text before "bps" ends in a one-letter unit that is dropped before parsing, and only
        // "m" scales the number, so "500kbps" parses 500 and still returns 0.
        String amount = label.substring(0, unitEnd);
        float value = Float.parseFloat(amount.substring(0, amount.length() - 1));
        if (amount.endsWith("m")) {
            bitrate = (int) (value * 1000.0f * 1000.0f);
        }
        return bitrate;
    }

    /**
     * Returns the stored language id, or -1 when nothing is stored or the stored id maps to no
     * locale.
     */
    public static int getSavedLanguage() {
        Integer language = (Integer) PreferenceUtils.getPreference("language", -1);
        if (LanguageManager.getInstance(ScreenshotApp.getInstance()).toLocale(language) == null) {
            return -1;
        }
        return language;
    }

    /**
     * Reads the "_data" column of the first matching row and returns null when there is no cursor,
     * no row, or an Exception; the cursor is closed on every path. A missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException, which the Exception handler turns into
     * null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] strArr = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, strArr, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                cursor.close();
                return string;
            } else if (cursor == null) {
                return null;
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Parses frames per second from the selected label, so "60fps" gives 60, and returns 30 when
     * no label is found or it contains no "fps".
     */
    public static int getFrameRate(Context context) {
        String label;
        if (StreamController.getInstance().hasUrl()) {
            // In live mode the stored index, default 0, picks the entry straight from the fps
            // array.
            int index = (Integer) PreferenceUtils.getPreference("live_video_fps", 0);
            label = AppUtils.getStringArray(ArrayRes.video_fps)[index].toLowerCase();
        } else {
            label = null;
            for (Option option : VideoOptionsProvider.INSTANCE.getFpsOptions(context)) {
                if (option.isSelected()) {
                    label = option.getLabel().toLowerCase();
                }
            }
        }
        if (label == null) {
            return 30;
        }
        int unitStart = label.indexOf("fps");
        if (unitStart < 0) {
            return 30;
        }
        // A label with text after "fps" fails this check and also falls back to 30.
        if (label.endsWith("fps")) {
            return Integer.parseInt(label.substring(0, unitStart));
        }
        return 30;
    }

    /**
     * Returns LanguageManager's index for the given language id.
     */
    public static int getLanguageLabel(int id) {
        return LanguageManager.getInstance(ScreenshotApp.getInstance()).indexOfId(id);
    }

    /**
     * Returns the stored language's locale, or the first system locale when none maps.
     * resetToSystem is then called on every call, after the locale has been chosen.
     */
    public static Locale getCurrentLocale(Context context) {
        Locale locale = LanguageManager.getInstance(context).toLocale((Integer) PreferenceUtils.getPreference("language", -1));
        if (locale == null) {
            locale = getSystemLocale();
        }
        LanguageManager.getInstance(context).resetToSystem(context);
        return locale;
    }

    /**
     * Chooses the window type for floating overlays. From API 26 it is always
     * TYPE_APPLICATION_OVERLAY. Earlier, with overlay permission, TYPE_SYSTEM_ERROR is used when
     * the RomBase instance is one of the two vendor-specific helper classes checked, and
     * TYPE_SYSTEM_ALERT otherwise; without permission TYPE_TOAST is returned.
     */
    public static int getOverlayWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        if (SettingsUtils.canDrawOverlays(AppUtils.getAppContext())) {
            return ((RomBase.getInstance() instanceof VivoPermissionHelper) || (RomBase.getInstance() instanceof OppoRom)) ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return WindowManager.LayoutParams.TYPE_TOAST;
    }

    /**
     * Turns a URI into a filesystem path where it can and otherwise returns the URI string; a null
     * URI and a non-numeric downloads id both return null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    // An id such as "primary:DCIM/shot.png" splits at the first colon into volume
                    // and relative path, giving the external storage root plus "/DCIM/shot.png";
                    // other volumes fall through to the URI string.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    // A downloads document id must parse as a long; otherwise the
                    // NumberFormatException is caught below and null is returned.
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(DocumentsContract.getDocumentId(uri))), null, null);
                } else {
                    if (isMediaStoreDocument(uri)) {
                        // A media id such as "image:42" selects the images table and the row whose
                        // _id is 42; "video" and "audio" map to their own tables.
                        String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                        String type = parts[0];
                        return getDataColumn(context, "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?", new String[]{parts[1]});
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            } else {
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    return uri.getPath();
                }
            }
            // Document URIs with another authority, a non-primary storage volume, and schemes
            // other than content or file all end here.
            return uri.toString();
        } catch (NumberFormatException unused) {
            return null;
        }
    }

    public static int getPendingIntentFlags(boolean mutable) {
        if (!mutable) {
            return PendingIntent.FLAG_IMMUTABLE;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Builds the recording frame size from the stored resolution index. The index fixes the short
     * edge and the long edge follows the screen's aspect ratio. The result is then capped at the
     * screen size, rounded up to even numbers and swapped for sideways rotations.
     */
    public static int[] getVideoSize() {
        int defaultResolution;
        int height;
        int width;
        String key;
        if (StreamController.getInstance().hasUrl()) {
            key = "live_video_resolution";
            defaultResolution = 1;
        } else {
            key = "video_resolution";
            // Live mode defaults to index 1 (720) and regular recording to index 5 (1440).
            defaultResolution = 5;
        }
        int resolutionIndex = (Integer) PreferenceUtils.getPreference(key, defaultResolution);
        // [width, height, densityDpi, resolution index, rotation degrees]
        int[] size = new int[5];
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics();
        Point screenSize = AppUtils.getScreenSize();
        if (screenSize == null) {
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
        } else {
            width = screenSize.x;
            height = screenSize.y;
        }
        if (resolutionIndex == 0) {
            size[0] = 1080;
            size[3] = 0;
        } else if (resolutionIndex == 1) {
            size[0] = 720;
            size[3] = 1;
        } else if (resolutionIndex == 2) {
            size[0] = 480;
            size[3] = 2;
        } else if (resolutionIndex == 3) {
            size[0] = 360;
            size[3] = 3;
        } else if (resolutionIndex == 4) {
            size[0] = 240;
            size[3] = 4;
        } else if (resolutionIndex != 5) {
            size[0] = width;
            size[1] = height;
            size[3] = 1;
        } else {
            size[0] = 1440;
            size[3] = 5;
        }
        if (size[1] == 0) {
            // The long edge is the short edge times the screen's long-to-short ratio, so index 1
            // on a 1080×2400 screen gives 720 × 2400/1080 = 1600.
            float ratio = width > height ? ((float) width) / ((float) height) : ((float) height) / ((float) width);
            size[1] = (int) (((float) size[0]) * ratio);
        }
        int min = Math.min(width, height);
        int max = Math.max(width, height);
        // A size larger than the screen, such as index 5 (1440) on that screen, is replaced by the
        // screen's own 1080×2400, and the index is reset to 1.
        if (size[0] > min || size[1] > max) {
            size[0] = min;
            size[1] = max;
            size[3] = 1;
        }
        // Odd dimensions are rounded up by one, so 721 becomes 722.
        if (size[0] % 2 != 0) {
            size[0] = size[0] + 1;
        }
        if (size[1] % 2 != 0) {
            size[1] = size[1] + 1;
        }
        size[2] = displayMetrics.densityDpi;
        int rotation = ((WindowManager) AppInfoUtils.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Rotation values 1 and 3 are Surface.ROTATION_90 and ROTATION_270 and fall through to the
        // swap; 0 and 180 degrees return with the short edge first.
        if (rotation != 1) {
            if (rotation == 2) {
                size[4] = 180;
                return size;
            }
            if (rotation != 3) {
                size[4] = 0;
                return size;
            }
            size[4] = 270;
        } else {
            size[4] = 90;
        }
        // Landscape: swap width and height
        int swap = size[0];
        size[0] = size[1];
        size[1] = swap;
        return size;
    }

    /**
     * On API 24 and later the first entry of the system locale list is used; earlier versions read
     * the single system locale.
     */
    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Reads the timer entry at the stored index, default 1, and parses the number before a
     * trailing "s", so "5s" gives 5; an entry without "s" or with a non-numeric prefix gives 0.
     */
    public static int getTimerCount() {
        String entry = AppUtils.getStringArray(ArrayRes.timer_count)[(Integer) PreferenceUtils.getPreference("timer_max_count", 1)];
        int count = 0;
        if (!entry.endsWith("s")) {
            return 0;
        }
        try {
            count = Integer.parseInt(entry.substring(0, entry.length() - 1));
        } catch (NumberFormatException unused) {
        }
        return count;
    }

    /**
     * Returns the stream volume as a fraction of its maximum, so 7 of 15 gives about 0.467; a
     * volume of 0 returns 0 without reading the maximum.
     */
    public static float getVolumeLevel(int streamType) {
        AudioManager audioManager = (AudioManager) ScreenshotApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(streamType);
        if (streamVolume > 0) {
            return (((float) streamVolume) * 1.0f) / ((float) audioManager.getStreamMaxVolume(streamType));
        }
        return 0.0f;
    }

    /**
     * These authority checks let getFilePathFromUri decide how a document id is resolved.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * True when no application context is set yet or the stored language maps to no locale.
     */
    public static boolean isLanguageUnset() {
        Context context = AppUtils.appContext;
        if (context == null || LanguageManager.getInstance(context).toLocale((Integer) PreferenceUtils.getPreference("language", -1)) == null) {
            return true;
        }
        return false;
    }

    public static boolean isMediaStoreDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Opens a fixed deep-link URI with key appended, returning false when the launch throws, for
     * example because no activity handles it.
     */
    public static boolean openQrScanner(Context context, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        if (!(context instanceof Activity)) {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which a context that is not an Activity
            // needs in order to start an activity.
            intent.addFlags(268435456);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * A stored "audio_record" value of 0, which is also the default, means audio is enabled; any
     * other value disables it.
     */
    public static boolean isAudioRecordingEnabled() {
        return (Integer) PreferenceUtils.getPreference("audio_record", 0) == 0;
    }
}
