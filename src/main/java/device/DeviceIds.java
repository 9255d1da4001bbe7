package device;

import android.content.Context;
import android.provider.Settings;

/** Identifies this device to the purchase check: the Android id. */
public final class DeviceIds {
    private DeviceIds() {
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
