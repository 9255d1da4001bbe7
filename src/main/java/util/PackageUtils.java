package util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package facts read through a given Context.
 */
public class PackageUtils {

    /**
     * The version code of the context's own package, or 0 when it cannot be read.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
