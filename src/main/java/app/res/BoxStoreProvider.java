package app.res;

import android.content.Context;

import app.screenshot.schema.ScreenshotModelSchema;

import io.objectbox.BoxStore;

/**
 * Holds the app's one ObjectBox store, opened from ScreenshotModelSchema in files/objectbox.
 */
public class BoxStoreProvider {
    private static BoxStore boxStore;

    /**
     * Opens the store once per process; the managers that hold its boxes keep using it.
     */
    public static synchronized void init(Context context) {
        if (boxStore != null && !boxStore.isClosed()) {
            return;
        }
        boxStore = ScreenshotModelSchema.createModel()
                .androidContext(context.getApplicationContext())
                .build();
    }

    public static BoxStore getStore() {
        return boxStore;
    }

    public static BoxStore getInstance() {
        return boxStore;
    }
}
