/*
 * Keeps one process-wide list of selectable languages with localized labels, and maps between list
 * position, numeric id and Locale. The single instance comes from getInstance. Initializing
 * selected reads languages[0], so the lazy array and all its labels are built during construction.
 * resetToSystem can later reload the first label.
 */
package app.locale

import android.content.Context
import app.res.R
import java.util.Locale

class LanguageManager private constructor(context: Context) {
    companion object {
        @Volatile
        private var instance: LanguageManager? = null

        @JvmStatic
        fun getInstance(ctx: Context): LanguageManager {
            // Fast path without locking. The volatile field makes a published instance visible to
            // other threads, and the second null check inside the lock stops concurrent first
            // calls from building two managers.
            instance?.let { return it }
            synchronized(LanguageManager.Companion::class.java) {
                var manager = instance
                if (manager == null) {
                    // Prefers the application context and falls back to the passed context when
                    // applicationContext is null.
                    val app = (ctx.applicationContext ?: ctx)
                    manager = LanguageManager(app)
                    instance = manager
                }
                return manager
            }
        }
    }

    /**
     * Array order, not id, sets list positions: id -1 sits at index 0, and id 22 (cs) at index 3.
     * That is what indexOfId returns, and getLabels lists labels in the same order.
     */
    val languages by lazy {
        arrayOf(
            Language(-1, "", context.getString(R.string.follow_system)),
            Language(0, "en", context.getString(R.string.en)),
            Language(1, "ar", context.getString(R.string.ar)),
            Language(22, "cs", context.getString(R.string.cs)),
            Language(2, "de", context.getString(R.string.de)),
            Language(23, "el", context.getString(R.string.el)),
            Language(3, "es", context.getString(R.string.es)),
            Language(18, "fa", context.getString(R.string.fa)),
            Language(4, "fr", context.getString(R.string.fr)),
            Language(5, "hi", context.getString(R.string.hi)),
            Language(6, "in", context.getString(R.string.`in`)),
            Language(7, "it", context.getString(R.string.it)),
            Language(24, "iw", context.getString(R.string.iw)),
            Language(8, "ja", context.getString(R.string.ja)),
            Language(9, "ko", context.getString(R.string.ko)),
            Language(19, "ms", context.getString(R.string.ms)),
            Language(20, "pl", context.getString(R.string.pl)),
            Language(10, "pt", context.getString(R.string.pt)),
            Language(21, "ro", context.getString(R.string.ro)),
            Language(11, "ru", context.getString(R.string.ru)),
            Language(12, "th", context.getString(R.string.th)),
            Language(13, "tr", context.getString(R.string.tr)),
            Language(25, "uk", context.getString(R.string.uk)),
            Language(14, "vi", context.getString(R.string.vi)),
            Language(15, "zh", context.getString(R.string.zh_cn), "CN"),
            Language(16, "zh", context.getString(R.string.zh_hk), "HK"),
            Language(17, "zh", context.getString(R.string.zh_tw), "TW")
        )
    }

    var selected: Language = languages[0]

    /**
     * An unknown id falls back to the current selected entry instead of failing.
     */
    fun findById(id: Int): Language = languages.firstOrNull { it.id == id } ?: selected

    /**
     * Returns null for -1 or an unknown id. Id 16 yields Locale(zh, HK), and entries without a
     * country give an empty country.
     */
    fun toLocale(id: Int): Locale? = languages.firstOrNull { id != -1 && it.id == id }?.let { Locale(it.code, it.country) }

    fun getLabels(): Array<String> = languages.map { it.value }.toTypedArray()

    fun indexOfId(id: Int): Int = languages.indexOfFirst { it.id == id }

    fun resetToSystem(ctx: Context) {
        val head = languages[0]
        head.value = ctx.getString(R.string.follow_system)
    }
}
