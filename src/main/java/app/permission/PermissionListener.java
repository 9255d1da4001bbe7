package app.permission;

import android.content.Context;

/**
 * Called before a request starts, for example to show tips first. The request starts only when
 * executable.execute() is called.
 */
public interface PermissionListener<T> {
    void on(Context context, T input, Executable executable);
}
