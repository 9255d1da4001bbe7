/*
 * Stores the application context and sets Logger's level: debug lets every level through,
 * otherwise the ASSERT threshold silences all Logger output.
 */
package media.util;

import android.content.Context;
import android.util.Log;

public abstract class SdkInitializer {
    public static Context appContext;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();

        // 设置Logger等级
        Logger.setLogLevel(debug ? Log.VERBOSE : Log.ASSERT);
    }
}
