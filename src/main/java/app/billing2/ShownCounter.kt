/*
 * Stores per-keyword show counts, the last target show time and flags in one private
 * SharedPreferences file for subclasses' shouldShow. Keys are built from the keyword with scene_,
 * target_ and flag_ patterns. init must run before any other method because prefs is lateinit. The
 * companion exposes a single eagerly created RemoteConfigShownCounter.
 */
package app.billing2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * 记录和判断scene/target的出现次数类.
 *
 */
abstract class ShownCounter {
    /**
     * Reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences

    open fun init(application: Application) {
        prefs = application.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
    }

    /**
     * 判断对应的场景或营销素材是否要展示
     *
     * @param kw          key word
     * @param propertySet 是否为素材推广性质，如果为true说明这是素材推广，否则为场景触发
     * @return 如果需要展示则返回true
     */
    abstract fun shouldShow(kw: String, propertySet: Boolean): Boolean

    /**
     * 记录scene展示次数
     *
     * @param kw key word
     */
    fun recordSceneShown(kw: String) {
        val editor = prefs.edit()
        val prefKey = "scene_${kw}_shown_times"
        val times = prefs.getInt(
            prefKey, 0
        )
        editor.putInt(prefKey, times + 1)
        // apply writes to disk in the background, but a later read on the same prefs already sees
        // the new count.
        editor.apply()
    }

    /**
     * 记录target展示次数
     *
     * @param kw key word
     */
    fun recordTargetShown(kw: String) {
        val editor = prefs.edit()
        val timesPrefKey = "target_${kw}_shown_times"
        val times = prefs.getInt(
            timesPrefKey, 0
        )
        // This timestamp is what RemoteConfigShownCounter compares with isSameDay to decide
        // whether to reset the daily target count.
        editor.putLong("target_${kw}_shown_last_time", System.currentTimeMillis())
            .putInt(timesPrefKey, times + 1)

        val scenePrefKey = "scene_${kw}_shown_times"
        // A target show also counts as a scene show, so the scene count used for the modulo check
        // rises with both record methods.
        editor.putInt(scenePrefKey, prefs.getInt(scenePrefKey, 0) + 1)
        editor.apply()
    }

    fun resetTargetCount(kw: String): Int {
        prefs.edit().putInt(
            "target_${kw}_shown_times",
            0
        ).apply()
        // Returns 0 so the caller can use the result directly as the current count.
        return 0
    }

    fun getTargetLastShownTime(kw: String): Long {
        return prefs.getLong(
            "target_${kw}_shown_last_time",
            0
        )
    }

    fun getTargetShownTimes(kw: String): Int {
        // An unrecorded keyword reads 1 here, while a reset keyword reads 0.
        return prefs.getInt(
            "target_${kw}_shown_times",
            FIRST_TIME_SHOW_INDEX
        )
    }

    fun getSceneShownTimes(kw: String): Int {
        return prefs.getInt(
            "scene_${kw}_shown_times",
            0
        )
    }

    /** A yes/no mark per key word, kept beside the counts. */
    fun getFlag(kw: String, default: Boolean): Boolean = prefs.getBoolean("flag_$kw", default)

    /**
     * Only ever stores true; clearFlag removes the key, so getFlag then falls back to the caller's
     * default.
     */
    fun setFlag(kw: String) {
        prefs.edit().putBoolean("flag_$kw", true).apply()
    }

    fun clearFlag(kw: String) {
        prefs.edit().remove("flag_$kw").apply()
    }

    companion object {
        private const val preferencesName = "remote_prefs"

        /**
         * starting with 1
         */
        private const val FIRST_TIME_SHOW_INDEX = 1

        /**
         * Built when the companion loads; its prefs stay unset until init is called on it.
         */
        private val instance = RemoteConfigShownCounter()

        @JvmStatic
        fun getInstance(): RemoteConfigShownCounter {
            return instance
        }
    }
}
