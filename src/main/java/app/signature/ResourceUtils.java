package app.signature;

import android.content.Context;

public abstract class ResourceUtils {

    /**
     * The id of the named resource of this package, or 0 when there is none.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
