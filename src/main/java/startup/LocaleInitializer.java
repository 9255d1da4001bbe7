package startup;

import android.content.Context;

/**
 * Locale step of the application's attach. The stored language has already been applied to the
 * context by the caller (ScreenUtils.applyLocale), so there is nothing more to set up here.
 */
public final class LocaleInitializer {
    private LocaleInitializer() {
    }

    public static void init(Context context) {
    }
}
