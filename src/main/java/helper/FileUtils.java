package helper;

import android.content.Context;

import app.storage.ScreenUtils;

/**
 * Application helpers of the feedback screens.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The application's icon, shown beside the replies; 0 when the application has none, which
     * keeps the layout's own image.
     */
    public static int getIconResource(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * The context in the language chosen in the settings (the system's when none is chosen).
     */
    public static Context applyLocale(Context context) {
        return ScreenUtils.applyLocale(context, ScreenUtils.getCurrentLocale(context));
    }
}
