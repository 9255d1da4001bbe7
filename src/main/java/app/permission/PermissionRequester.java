package app.permission;

import android.app.Activity;

import app.support.AppUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Asks for one access with a tips step first: when it is not granted yet, onTips gets a
 * {@link PermissionGrantCallback} and the request starts when that is called. onResult gets
 * whether the access is granted (true at once when it already was).
 */
public class PermissionRequester {
    public final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public static PermissionRequester of(Activity activity) {
        return new PermissionRequester(activity);
    }

    /**
     * Battery optimisation exemption.
     */
    public void request(Function1<? super PermissionGrantCallback, ?> onTips, Function1<? super Boolean, ?> onResult) {
        requestBatteryOptimization(onTips, onResult);
    }

    public void requestBatteryOptimization(Function1<? super PermissionGrantCallback, ?> onTips,
                                           Function1<? super Boolean, ?> onResult) {
        run(new PermissionUtils.BatteryRequest(new ContextPermissionHelper(activity)), onTips, onResult);
    }

    public void requestFloatWindow(Function1<? super PermissionGrantCallback, ?> onTips,
                                   Function1<? super Boolean, ?> onResult) {
        run(new PermissionUtils.OverlayRequest(new ContextPermissionHelper(activity)), onTips, onResult);
    }

    /**
     * onTips gets the names still denied; the callback asks for the names it is given.
     */
    public void requestPermissions(String[] permissions,
                                   Function2<? super PermissionGrantCallback, ? super String[], ?> onTips,
                                   Function1<? super Boolean, ?> onResult) {
        PermissionUtils.RuntimeRequest request = PermissionUtils.with(activity).request().permission(permissions);
        if (request.isGranted()) {
            onResult.invoke(true);
            return;
        }
        PermissionGrantCallback callback = names -> PermissionUtils.with(activity).request().permission(names)
                .start(onResult::invoke);
        onTips.invoke(callback, AppUtils.getDeniedPermissions(activity, permissions));
    }

    private void run(PermissionUtils.Request<?> request, Function1<? super PermissionGrantCallback, ?> onTips,
                     Function1<? super Boolean, ?> onResult) {
        if (request.isGranted()) {
            onResult.invoke(true);
            return;
        }
        PermissionGrantCallback callback = names -> request.onResult((ResultHandler<Boolean>) onResult::invoke);
        onTips.invoke(callback);
    }
}
