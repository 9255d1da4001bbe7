/*
 * Answers vendor questions by testing which class the object from RomBase.getInstance() belongs
 * to. It also wraps two device calls: reading the Android ID and a one-shot vibration through the
 * application context.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

import app.rom.EmuiPermissionHelper;
import app.rom.FlymePermissionHelper;
import app.rom.OppoRom;
import app.rom.QihooRom;
import app.rom.RomBase;
import app.rom.SamsungRom;
import app.rom.XiaomiRom;

/**
 * Vendor checks on the ROM that {@link RomBase} detected once, plus small device helpers.
 */
public class RomUtils {

    /**
     * instanceof is false for null, so each vendor check answers false if getInstance returns
     * null.
     */
    public static boolean isOppo() {
        return RomBase.getInstance() instanceof OppoRom;
    }

    public static boolean isEmui() {
        return RomBase.getInstance() instanceof EmuiPermissionHelper;
    }

    public static boolean isSamsung() {
        return RomBase.getInstance() instanceof SamsungRom;
    }

    public static boolean isMiui() {
        return RomBase.getInstance() instanceof XiaomiRom;
    }

    public static boolean isFlyme() {
        return RomBase.getInstance() instanceof FlymePermissionHelper;
    }

    public static boolean isQiku() {
        return RomBase.getInstance() instanceof QihooRom;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Reads ANDROID_ID from the secure settings table through the given context's content
        // resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Vibrates for the given milliseconds when the device has a vibrator.
     */
    @SuppressLint("MissingPermission")
    public static void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) AppUtils.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The service can be null, and hasVibrator is false on hardware without a motor; both
        // cases skip the call.
        if (vibrator != null && vibrator.hasVibrator()) {
            // Makes a single vibration lasting millis milliseconds.
            vibrator.vibrate(millis);
        }
    }
}
