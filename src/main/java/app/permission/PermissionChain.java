package app.permission;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Makes sure the overlay (draw over other apps) access is there before a floating-window action:
 * asks for it when missing, then runs onGranted once it is granted.
 */
public class PermissionChain {
    public Function0<?> onGranted;

    public PermissionChain onGranted(Function0<?> onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    public void start(Activity activity) {
        start(activity, null);
    }

    public void start(Activity activity, Function1<? super Boolean, Unit> onResult) {
        PermissionUtils.with(activity).overlay().request(granted -> {
            if (granted && onGranted != null) {
                onGranted.invoke();
            }
            if (onResult != null) {
                onResult.invoke(granted);
            }
        });
    }
}
