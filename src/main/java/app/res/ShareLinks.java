package app.res;

import android.content.Context;

/**
 * Link to the store page of an application, appended to the share message.
 */
public final class ShareLinks {
    private ShareLinks() {
    }

    public static String getShareLink(Context context, String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
