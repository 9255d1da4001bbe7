/*
 * Supplies cached option lists for video resolution, bitrate and frame rate, and marks which
 * option is selected from saved preferences. Each getter builds its list once through the matching
 * build method and keeps it in a field until clearCache runs. Selection is re-applied on every
 * call, so callers share and mutate the same Option objects. For a non-premium user whose saved
 * option reports isPro, the default option is marked selected instead. Frame-rate options above
 * the highest display refresh rate are dropped when the list is built.
 */
package app.screenshot.options

import android.content.Context
import androidx.core.hardware.display.DisplayManagerCompat
import app.res.StringResources
import com.solvavan.screenshot.ScreenshotApp
import app.screenshot.model.Option
import billing.PermissionUtil
import util.PreferenceUtils

/**
 * 视频选项提供者
 * 使用缓存和预构建选项
 */
object VideoOptionsProvider {

    /**
     * Each cache stays null until its getter first runs or after clearCache, and labels are read
     * from the context passed at build time.
     */
    private var resolutionCache: List<Option>? = null
    private var bitrateCache: List<Option>? = null
    private var fpsCache: List<Option>? = null

    fun getResolutionOptions(context: Context): List<Option> {
        var options = resolutionCache
        if (options == null) {
            options = buildResolutionOptions(context)
            resolutionCache = options
        }
        
        // The default 5 matches the first resolution option; the result is handled as nullable.
        val savedValue = PreferenceUtils.getPreference("video_resolution", 5)
        // savedOption is null when no option carries the saved value, which sends control to the
        // else branch.
        val savedOption = savedValue?.let { v -> options.find { it.value() == v } }
        
        // 非会员且已保存的是专业选项时，改选默认选项
        if (!PermissionUtil.isPremium(ScreenshotApp.getInstance()) && savedOption?.isPro() == true) {
            options.find { it.value() == 5 }?.setSelected(true)
        } else {
            // An option is selected only when its value equals the saved one, so a saved value
            // that matches no option leaves every option unselected.
            options.forEach { it.setSelected(savedValue != null && savedValue == it.value()) }
        }
        return options
    }

    fun getBitrateOptions(context: Context): List<Option> {
        var options = bitrateCache
        if (options == null) {
            options = buildBitrateOptions(context)
            bitrateCache = options
        }
        
        val savedValue = PreferenceUtils.getPreference("video_bps", 0)
        val savedOption = savedValue?.let { v -> options.find { it.value() == v } }
        
        // 非会员且已保存的是专业选项时，改选默认选项
        if (!PermissionUtil.isPremium(ScreenshotApp.getInstance()) && savedOption?.isPro() == true) {
            // For example, a saved value of 9 from a non-premium user marks the option with value
            // 0 instead, provided option 9 reports isPro.
            options.find { it.value() == 0 }?.setSelected(true)
        } else {
            options.forEach { it.setSelected(savedValue != null && savedValue == it.value()) }
        }
        return options
    }

    fun getFpsOptions(context: Context): List<Option> {
        var options = fpsCache
        if (options == null) {
            options = buildFpsOptions(context)
            fpsCache = options
        }
        
        val savedValue = PreferenceUtils.getPreference("video_fps", 0)
        val savedOption = savedValue?.let { v -> options.find { it.value() == v } }
        
        // 非会员且已保存的是专业选项时，改选默认选项
        if (!PermissionUtil.isPremium(ScreenshotApp.getInstance()) && savedOption?.isPro() == true) {
            options.find { it.value() == 0 }?.setSelected(true)
        } else {
            options.forEach { it.setSelected(savedValue != null && savedValue == it.value()) }
        }
        return options
    }

    /**
     * Values are stored preference codes and do not follow list order: for example, 1440P is 6
     * while 1080P is 0.
     */
    fun buildResolutionOptions(context: Context): List<Option> {
        val autoString = context.getString(StringResources.dev_resolution)
        return listOf(
            Option(autoString, 5, true, false),
            Option("1440P(2K)", 6, false, false),
            Option("1080P", 0, false, false),
            Option("720P", 1, false, false),
            Option("480P", 2, false, false),
            Option("360P", 3, false, false),
            Option("240P", 4, false, false),
        )
    }

    fun buildBitrateOptions(context: Context): List<Option> {
        val autoString = context.getString(StringResources.auto_recommend)
        return listOf(
            Option(autoString, 0, true, false),
            Option("24Mbps", 9, false, true),
            Option("16Mbps", 10, false, false),
            Option("14Mbps", 11, false, false),
            Option("12Mbps", 1, false, false),
            Option("8Mbps", 2, false, false),
            Option("6Mbps", 3, false, false),
            Option("5Mbps", 4, false, false),
            Option("4Mbps", 5, false, false),
            Option("2.5Mbps", 6, false, false),
            Option("1.5Mbps", 7, false, false),
            Option("1Mbps", 8, false, false),
        )
    }

    fun buildFpsOptions(context: Context): List<Option> {
        val autoString = context.getString(StringResources.auto_recommend)
        val allOptions = listOf(
            Option(autoString, 0, true, false),
            Option("120FPS", 8, false, true),
            Option("90FPS", 9, false, true),
            Option("60FPS", 1, false, false),
            Option("50FPS", 2, false, false),
            Option("40FPS", 3, false, false),
            Option("30FPS", 4, false, false),
            Option("25FPS", 5, false, false),
            Option("20FPS", 6, false, false),
            Option("15FPS", 7, false, false),
        )
        
        // 过滤超过屏幕刷新率的选项
        var maxRefreshRate = 0
        // maxRefreshRate ends as the highest supported rate across all displays, truncated to Int.
        // For example, 60.0 and 90.5 give 90, which drops 120FPS. With no displays it stays 0, and
        // every numeric FPS option is dropped.
        DisplayManagerCompat.getInstance(context).displays.forEach { display ->
            display.supportedRefreshRates.forEach { rate ->
                maxRefreshRate = maxRefreshRate.coerceAtLeast(rate.toInt())
            }
        }
        
        val result = ArrayList<Option>()
        for (option in allOptions) {
            val label = option.label()
            // Labels without "fps" are kept as they are. For "60FPS" the index is 2, so the prefix
            // "60" parses to 60.
            val index = label.lowercase().indexOf("fps")
            if (index != -1) {
                // A label whose text before "fps" is not an integer is dropped.
                try {
                    val fpsValue = label.substring(0, index).toInt()
                    if (fpsValue > maxRefreshRate) continue
                } catch (_: NumberFormatException) { continue }
            }
            result.add(option)
        }
        return result
    }

    /**
     * The next getter call rebuilds the lists, reading strings and display refresh rates again.
     */
    fun clearCache() {
        resolutionCache = null
        bitrateCache = null
        fpsCache = null
    }
}
