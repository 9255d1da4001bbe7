/*
 * Runs a manager factory, returning null and logging a debug line when adservices classes are
 * missing at runtime.
 */
package ads2

import android.content.Context
import android.util.Log

object AdServicesLoader {
	fun <S> invokeSafely(context: Context, tag: String, manager: (Context) -> S): S? {
		return try {
			manager(context)
		} catch (e: NoClassDefFoundError) {
			Log.d(
				tag,
				"Unable to find adservices code, check manifest for uses-library tag, versionS=${AdServicesVersion.version()}"
			)
			null
		}
	}
}
