package ads2

import android.os.Build
import android.os.ext.SdkExtensions

/** The AdServices extension level of this device (the S extension), 0 before Android 11. */
object AdServicesVersion {
    @JvmStatic
    fun version(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) else 0
}
