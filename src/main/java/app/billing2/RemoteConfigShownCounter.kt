/*
 * Decides from Firebase Remote Config whether a keyword-gated item should show, using the counts
 * ShownCounter stores. init opens the preferences, makes sure a default FirebaseApp exists and
 * starts a fetch-and-activate backed by bundled defaults. shouldShow reads the config at call
 * time, so it uses whatever values are active at that moment.
 */
package app.billing2

import android.annotation.SuppressLint
import android.app.Application
import app.res.XmlRes
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.get
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import java.util.Calendar
import java.util.Date

class RemoteConfigShownCounter : ShownCounter() {
    override fun init(application: Application) {
        super.init(application)
        if (FirebaseApp.getApps(application).isEmpty()) {
            FirebaseApp.initializeApp(application)
        }
        // If the fetch throws, the app is initialized again and the fetch retried once; a second
        // failure propagates to the caller.
        try {
            fetchRemoteConfig()
        } catch (e: Throwable) {
            FirebaseApp.initializeApp(application)
            fetchRemoteConfig()
        }
    }


    override fun shouldShow(kw: String, propertySet: Boolean): Boolean {
        val config = Firebase.remoteConfig
        if (propertySet) {
            // In this mode only a value of exactly 1 shows the item.
            return config[kw].asLong() == 1L
        }


        // config value format: "maxTimes,mod"
        val showConfigStr = config[kw].asString()
        val showConfigs = showConfigStr.split(",")
        // A value without exactly two parts, such as "3" or an empty string, means show with no
        // limit.
        if (showConfigs.size != 2) {
            return true
        }
        // A part that is not an integer throws NumberFormatException from here.
        var maxTimes = showConfigs[0].toInt()
        // -1 means no limit on the number of times
        if (maxTimes == -1) {
            maxTimes = Int.MAX_VALUE
        }
        var mod = showConfigs[1].toInt()
        if (mod < 1) {
            mod = 1
        }

        // Example with "3,2" on the same day: a target count of 1 and a scene count of 4 give 1 <
        // 3 and 4 % 2 == 0, so true; a scene count of 5 gives false. On a new day the count is
        // reset and stored as 0.
        val lastShownDate = getTargetLastShownTime(kw)
        val c = if (isSameDay(lastShownDate)) {
            getTargetShownTimes(kw)
        } else {
            resetTargetCount(kw)
        }
        return c < maxTimes && getSceneShownTimes(kw) % mod == 0
    }


    @SuppressLint("VisibleForTests")
    fun fetchRemoteConfig() {
        val config = Firebase.remoteConfig
        config.setConfigSettingsAsync(remoteConfigSettings {
        })
        config.setDefaultsAsync(XmlRes.remote_config_defaults)
        // The fetch runs asynchronously, so shouldShow calls made before it completes see the
        // defaults or earlier activated values.
        config.fetchAndActivate()
    }

    /**
     * Both calendars use the device's default time zone, so the day boundary is local midnight.
     */
    fun isSameDay(milliseconds: Long): Boolean {
        val cal1 = Calendar.getInstance()
        cal1.time = Date(milliseconds)
        val cal2 = Calendar.getInstance()
        cal2.time = Date()
        // The year and the day of year are both compared.
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
            cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
    }
}
