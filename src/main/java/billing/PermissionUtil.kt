/*
 * Answers yes/no checks on a nullable Context. The five licence-named checks and the two ad checks
 * defer to BillingHelper.isPro, with the ad checks negated. The audio and network checks ask the
 * platform directly and give false for a null context.
 */
package billing

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat

/**
 * The licence checks the screens ask under their several names, all answered by the billing
 * facade, plus the audio permission and network checks that sit beside them.
 */
object PermissionUtil {
    /**
     * The context is ignored. The answer is the facade's pro state, which stays false until the
     * store has reported an acknowledged purchase.
     */
    @JvmStatic
    fun isGranted(context: Context?): Boolean = BillingHelper.isPro()

    @JvmStatic
    fun hasPermission(context: Context?): Boolean = BillingHelper.isPro()

    @JvmStatic
    fun isPro(context: Context?): Boolean = BillingHelper.isPro()

    @JvmStatic
    fun isPremium(context: Context?): Boolean = BillingHelper.isPro()

    @JvmStatic
    fun check(context: Context?): Boolean = BillingHelper.isPro()

    /**
     * A null context counts as not granted, so the permission check is never called with null.
     */
    @JvmStatic
    fun hasAudioPermission(context: Context?): Boolean = context != null &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    /**
     * This is the exact negation of isPro, so ads are allowed before init, when the billing
     * manager does not exist yet.
     */
    @JvmStatic
    fun isAdAllowed(context: Context?): Boolean = !BillingHelper.isPro()

    @JvmStatic
    fun shouldShowAds(context: Context?): Boolean = !BillingHelper.isPro()

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context, a service that is not a ConnectivityManager, or no active network (null
        // capabilities) all give false.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        // Only the INTERNET capability is tested; the network is not required to be validated.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
