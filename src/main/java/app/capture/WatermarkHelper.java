/*
 * Stores and reads watermark settings in preferences and turns them into the list of watermarks to
 * draw. The stored watermark_type takes four codes: 5 for none, 0 for the app name, 3 for custom
 * text from watermark_value, and 6 for an advanced pair of a text and a picture watermark. The
 * advanced pair is saved in its own serialized preferences. The options list shows the codes in
 * the order 5, 0, 3, 6, and indexToType and typeToIndex convert between positions and codes.
 * pickImage and pickImagePath share request code 261 for choosing a picture.
 */
package app.capture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.solvavan.screenshot.ScreenshotApp;

import app.res.StringResources;
import app.watermark.ImageWatermark;
import app.watermark.TextWatermark;
import app.watermark.Watermark;

import java.util.ArrayList;

import app.storage.ScreenUtils;
import util.PreferenceUtils;

public abstract class WatermarkHelper {

    /**
     * Type 5 is the empty watermark, and it is also the default whenever no type is stored.
     */
    public static void resetWatermarkType() {
        PreferenceUtils.putPreference("watermark_type", 5);
    }

    public static String[] getWatermarkOptions() {
        Resources r = ScreenshotApp.getInstance().getResources();
        return new String[]{
                r.getString(StringResources.watermark_empty),
                r.getString(StringResources.watermark_default),
                r.getString(StringResources.watermark_text),
                r.getString(StringResources.watermark_adcance)
        };
    }

    public static ImageWatermark loadPictureWatermark() {
        return new ImageWatermark((String) PreferenceUtils.getPreference("picture_watermark", ""));
    }

    /**
     * The first call while the is_new_watermark flag is set (default true) turns a stored type 3
     * text into an enabled text watermark, then clears the flag so this happens only once. Later
     * calls return the stored text watermark as it is.
     */
    public static TextWatermark loadTextWatermark() {
        TextWatermark watermark = new TextWatermark((String) PreferenceUtils.getPreference("text_watermark", ""));
        boolean isNewWatermark = (boolean) PreferenceUtils.getPreference("is_new_watermark", true);
        if (isNewWatermark) {
            int type = (int) PreferenceUtils.getPreference("watermark_type", 5);
            if (type == 3) {
                watermark.setEnabled(true);
                watermark.setText((String) PreferenceUtils.getPreference("watermark_value", ""));
            }
            PreferenceUtils.putPreference("is_new_watermark", false);
        }
        return watermark;
    }

    /** Each advanced-watermark trial use is reported to analytics. */
    public static void onTrialConsumed() {
        ScreenshotApp.getInstance().getSessionManager().logSimpleEvent("watermark_trial_used");
    }

    public static int getWatermarkType() {
        return (int) PreferenceUtils.getPreference("watermark_type", 5);
    }

    /**
     * Any type other than 0, 3 and 6 shows the empty label, whereas labelResForType returns -1 for
     * codes it does not know.
     */
    public static int getWatermarkLabelRes() {
        int currentType = getWatermarkType();
        switch (currentType) {
            case 0:
                return StringResources.watermark_default;
            case 3:
                return StringResources.watermark_text;
            case 6:
                return StringResources.watermark_adcance;
            default:
                return StringResources.watermark_empty;
        }
    }

    public static int labelResForType(int type) {
        switch (type) {
            case 0: return StringResources.watermark_default;
            case 3: return StringResources.watermark_text;
            case 6: return StringResources.watermark_adcance;
            case 5: return StringResources.watermark_empty;
            default: return -1;
        }
    }

    /**
     * Type 0 gives the app name, type 5 an empty string, and every other type the stored custom
     * text.
     */
    public static String watermarkValueFor(int type) {
        if (type == 0) {
            return ScreenshotApp.getInstance().getString(StringResources.app_name);
        }
        if (type == 5) {
            return "";
        }
        return (String) PreferenceUtils.getPreference("watermark_value", "");
    }

    /**
     * Type 6 returns the picture watermark before the text one, counting only enabled ones, and
     * returns null if neither is enabled. Other types give one enabled text watermark holding
     * watermarkValueFor's text, or null when that text is empty, as it is for type 5.
     */
    public static ArrayList buildWatermarkList() {
        int currentType = getWatermarkType();
        if (currentType == 6) {
            Watermark wm1 = loadTextWatermark();
            Watermark wm2 = loadPictureWatermark();
            ArrayList<Watermark> list = null;
            if (wm2.isEnabled()) {
                list = new ArrayList<>();
                list.add(wm2);
            }
            if (wm1.isEnabled()) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(wm1);
            }
            return list;
        }

        String value = watermarkValueFor(currentType);
        if (value.length() > 0) {
            TextWatermark wm = new TextWatermark(null);
            wm.setEnabled(true);
            wm.setText(value);
            ArrayList<Watermark> list = new ArrayList<>();
            list.add(wm);
            return list;
        }
        return null;
    }

    /**
     * Unknown indexes map to type 0, while typeToIndex maps unknown types to index 0, which is
     * type 5.
     */
    public static int indexToType(int index) {
        switch (index) {
            case 0: return 5;
            case 1: return 0;
            case 2: return 3;
            case 3: return 6;
            default: return 0;
        }
    }

    public static String pickImagePath(Activity context, int requestCode, int resultCode, Intent data) {
        if (requestCode == 261 && resultCode == Activity.RESULT_OK && data != null) {
            return UriPathResolver.getPathFromUri(context, data.getData());
        }
        return null;
    }

    /**
     * Types 5 and 0 need no text, so only the type is stored; any other type with empty text falls
     * back to 5 and leaves watermark_value unchanged.
     */
    public static void saveWatermark(int type, String value) {
        if (type == 5 || type == 0) {
            PreferenceUtils.putPreference("watermark_type", type);
        } else {
            if (TextUtils.isEmpty(value)) {
                PreferenceUtils.putPreference("watermark_type", 5);
            } else {
                PreferenceUtils.putPreference("watermark_type", type);
                PreferenceUtils.putPreference("watermark_value", value);
            }
        }
    }

    /**
     * Type 6 serializes both watermarks before storing the type; other types go through
     * saveWatermark and ignore wm1 and wm2.
     */
    public static void saveWatermarks(TextWatermark wm1, ImageWatermark wm2, int type, String value) {
        if (type == 6) {
            PreferenceUtils.putPreference("text_watermark", wm1.serialize());
            PreferenceUtils.putPreference("picture_watermark", wm2.serialize());
            PreferenceUtils.putPreference("watermark_type", type);
        } else {
            saveWatermark(type, value);
        }
    }

    public static void pickImage(Activity context) {
        ScreenUtils.pickDocument(context, "image/*", 261, null);
    }

    public static int typeToIndex(int type) {
        switch (type) {
            case 0: return 1;
            case 3: return 2;
            case 5: return 0;
            case 6: return 3;
            default: return 0;
        }
    }
}
