/*
 * Builds requests for runtime permissions, drawing over other apps, notifications and the battery
 * optimisation exemption, all on one Request base. A Builder wraps a Fragment or Context in a
 * helper, and each request uses that helper for its context and its rationale check.
 * Request.onResult(handler) stores the handler, answers true at once when isGranted holds, hands
 * control to the listener when needsRationale is true, and otherwise calls execute, which opens
 * PermissionActivity. The activity's answer comes back through onResult(Object). Static helpers
 * pick the storage permissions for the API level and test or extend permission arrays.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.welnedor.utils.permissions.AbstractPermissionRequest;
import com.welnedor.utils.permissions.PermissionActivity;

import app.rom.RomBase;
import app.support.AppUtils;

/**
 * The app's one permission entry point: runtime permissions, overlay, notifications and battery
 * optimisation, each asked through {@link PermissionActivity} (the special accesses through the
 * settings pages of {@link RomBase}). A request that is already granted answers true at once.
 */
public class PermissionUtils {

    public static Builder with(Fragment fragment) {
        return new Builder(new FragmentPermissionHelper(fragment));
    }

    public static Builder with(Context context) {
        return new Builder(new ContextPermissionHelper(context));
    }

    public static Builder withActivity(Activity activity) {
        return with(activity);
    }

    public static Builder of(Context context) {
        return with(context);
    }

    public static Builder from(Context context) {
        return with(context);
    }

    public static Builder request(Context context) {
        return with(context);
    }

    /**
     * The storage/media permissions the lists need on this API level.
     */
    public static String[] getRequiredPermissions() {
        // The checks run from the highest API level down, so each device matches exactly one
        // branch; API 34 and up also asks for READ_MEDIA_VISUAL_USER_SELECTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 the two media permissions take the place of the external storage ones.
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29 to 32 asks for read access only.
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // Below API 29 both read and write external storage are required.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getPermissions() {
        return getRequiredPermissions();
    }

    /**
     * True when none is denied; on API 34 a partial media selection counts as granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true only when AppUtils reports no denied name for this context.
        return AppUtils.getDeniedPermissions(context, permissions).length == 0;
    }

    public static boolean hasPermission(Context context, String permission) {
        return hasPermissions(context, permission);
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermissions(context, permission);
    }

    /**
     * A copy of permissions with permission appended.
     */
    public static String[] withPermission(String[] permissions, String permission) {
        // Example: a two-name array gives a three-slot result with the new name in slot 2, and the
        // input array is not modified. A null permissions array throws NullPointerException here.
        String[] result = new String[permissions.length + 1];
        System.arraycopy(permissions, 0, result, 0, permissions.length);
        result[permissions.length] = permission;
        return result;
    }

    public static boolean contains(String[] permissions, String permission) {
        // Matching is exact and case-sensitive, and an empty array gives false. A null element
        // throws, because equals is called on the element.
        for (String p : permissions) {
            if (p.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        return new ContextPermissionHelper(activity).shouldShowRationale(permissions);
    }

    public static class Builder {
        public final PermissionHelper helper;

        public Builder(PermissionHelper helper) {
            this.helper = helper;
        }

        /**
         * request() and runtime() each build a new RuntimeRequest, so permissions or flags set on
         * one request never carry over to the next.
         */
        public RuntimeRequest request() {
            return new RuntimeRequest(helper);
        }

        public RuntimeRequest runtime() {
            return new RuntimeRequest(helper);
        }

        public OverlayRequest overlay() {
            return new OverlayRequest(helper);
        }

        public NotificationRequest notification() {
            return new NotificationRequest(helper);
        }

        /**
         * Checks a single permission against the helper's context directly, without building a
         * request.
         */
        public boolean isGranted(String permission) {
            return hasPermissions(helper.getContext(), permission);
        }
    }

    /**
     * Base of the requests: a granted request answers true at once; otherwise the listener runs
     * first when a rationale is wanted, and execute() asks through PermissionActivity.
     */
    public abstract static class Request<R extends Request<R>> extends AbstractPermissionRequest {
        public final PermissionHelper helper;
        /**
         * Off by default. While it is off, needsRationale is false in every subclass, so onResult
         * goes straight from the grant check to execute.
         */
        public boolean showRationale;

        protected Request(PermissionHelper helper) {
            this.helper = helper;
        }

        public abstract boolean isGranted();

        @SuppressWarnings("unchecked")
        public R setShowRationale(boolean showRationale) {
            this.showRationale = showRationale;
            // The unchecked cast holds because each subclass below names itself as R.
            return (R) this;
        }

        @SuppressWarnings("unchecked")
        public R withRationale() {
            return setShowRationale(true);
        }

        @SuppressWarnings("unchecked")
        public R onShowTips(PermissionListener<Void> listener) {
            // The listener stored here is the one onResult calls when a rationale is wanted,
            // passing the helper's context, null and this request.
            setListener(listener);
            return (R) this;
        }

        public boolean needsRationale() {
            return showRationale;
        }

        @SuppressWarnings("unchecked")
        public void onResult(ResultHandler<Boolean> handler) {
            // The handler is stored before execute runs, so the answer from PermissionActivity can
            // reach it through onResult(Object).
            setCallback(handler);
            // The grant check comes first, so an access that is already held never shows tips or
            // opens PermissionActivity.
            if (isGranted()) {
                handler.onResult(true);
            } else if (needsRationale()) {
                // Only the listener runs in this branch, and execute is not called here.
                listener.on(helper.getContext(), null, this);
            } else {
                execute();
            }
        }

        public void request(ResultHandler<Boolean> handler) {
            onResult(handler);
        }

        /**
         * PermissionActivity answers a Boolean, or null when nothing could be opened; then the
         * state is read again.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void onResult(Object result) {
            // Without a stored handler the answer is dropped. A Boolean passes through unchanged,
            // while null or any other type falls back to a fresh isGranted check.
            if (callback != null) {
                callback.onResult(result instanceof Boolean ? (Boolean) result : isGranted());
            }
        }
    }

    public static class RuntimeRequest extends Request<RuntimeRequest> {
        public RuntimeRequest(PermissionHelper helper) {
            super(helper);
        }

        public RuntimeRequest permission(String... permissions) {
            setPermissions(permissions);
            return this;
        }

        public RuntimeRequest permissions(String... permissions) {
            setPermissions(permissions);
            return this;
        }

        @Override
        public boolean isGranted() {
            // Checks the whole array stored by setPermissions, so one denied name makes the
            // request count as not granted.
            return hasPermissions(helper.getContext(), permissions);
        }

        @Override
        public boolean needsRationale() {
            // The tips step needs both the opt-in flag and the helper reporting that a rationale
            // should be shown for these names.
            return showRationale && helper.shouldShowRationale(permissions);
        }

        @Override
        public void execute() {
            // Hands the whole array to PermissionActivity, with this request receiving the answer.
            PermissionActivity.requestWithPermissions(helper.getContext(), permissions, this);
        }

        public void start(ResultHandler<Boolean> handler) {
            onResult(handler);
        }

        public void callback(ResultHandler<Boolean> handler) {
            onResult(handler);
        }
    }

    public static class OverlayRequest extends Request<OverlayRequest> {
        public OverlayRequest(PermissionHelper helper) {
            super(helper);
        }

        @Override
        public boolean isGranted() {
            // The state is read through RomBase on every call, so a change made in settings shows
            // up at the next check.
            return RomBase.getInstance().canDrawOverlays(helper.getContext());
        }

        @Override
        public void execute() {
            PermissionActivity.requestOverlay(helper.getContext(), this);
        }
    }

    public static class NotificationRequest extends Request<NotificationRequest> {
        public NotificationRequest(PermissionHelper helper) {
            super(helper);
        }

        @Override
        public boolean isGranted() {
            return RomBase.getInstance().isNotificationEnabled(helper.getContext());
        }

        @Override
        public void execute() {
            PermissionActivity.requestNotificationSettings(helper.getContext(), this);
        }
    }

    public static class BatteryRequest extends Request<BatteryRequest> {
        public BatteryRequest(PermissionHelper helper) {
            super(helper);
        }

        @Override
        public boolean isGranted() {
            // True means the app is already exempt from battery optimisation.
            return RomBase.getInstance().isBatteryOptimizationIgnored(helper.getContext());
        }

        @Override
        public void execute() {
            PermissionActivity.requestBatteryOptimization(helper.getContext(), this);
        }
    }
}
