package config

import android.os.Build

/** Whether this device can record the sound other apps play (internal audio, Android 10+). */
object InternalBuild {
    @JvmStatic
    fun isEnabled(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
