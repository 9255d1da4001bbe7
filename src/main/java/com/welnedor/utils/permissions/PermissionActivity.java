/*
 * Activity that runs one permission or settings request, passes the outcome to a callback, then
 * finishes without transition animations. Each static request method stores its callback in
 * pendingCallbacks under a type code, puts that code in the intent as KEY_OPTIONAL and starts this
 * activity; handleRequestIntent reads the code back in onCreate. Type 0 asks for runtime
 * permissions and answers in onRequestPermissionsResult with a Boolean. Other types go to
 * RomBase.requestByType, and their results come back through onActivityResult, which looks up the
 * callback by request code. Because the map is static and keyed by type, a second request of the
 * same type made before the first returns replaces the earlier callback.
 */
package com.welnedor.utils.permissions;

import app.rom.RomBase;
import app.support.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 权限申请页
 * 用来实现权限申请，以及必要的辅助界面的查找，如overlay
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Each entry is removed as soon as it is read, so a callback fires at most once.
     */
    public static SparseArray<ResultCallback> pendingCallbacks = new SparseArray<>();

    /**
     * The runtime permissions last asked for; the app details page (type 2) answers whether they
     * are granted on return.
     */
    public static String[] lastPermissions;

    /**
     * Also keeps the permissions in lastPermissions so that a later app-details request (type 2)
     * can check them on return.
     */
    public static void requestWithPermissions(Context context, String[] permissions, ResultCallback callback) {
        pendingCallbacks.put(0, callback);
        lastPermissions = permissions;

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_OPTIONAL, 0);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        startPermissionActivity(context, intent);
    }

    /**
     * The type codes used here (4 overlay, 5 battery optimization, 7 notifications, 2 app details)
     * match the cases in isGrantedNow.
     */
    public static void requestOverlay(Context context, ResultCallback callback) {
        pendingCallbacks.put(4, callback);

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_OPTIONAL, 4);
        startPermissionActivity(context, intent);
    }

    public static void requestBatteryOptimization(Context context, ResultCallback callback) {
        pendingCallbacks.put(5, callback);

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_OPTIONAL, 5);
        startPermissionActivity(context, intent);
    }

    public static void requestNotificationSettings(Context context, ResultCallback callback) {
        pendingCallbacks.put(7, callback);

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_OPTIONAL, 7);
        startPermissionActivity(context, intent);
    }

    public static void requestAppDetails(Context context, ResultCallback callback) {
        pendingCallbacks.put(2, callback);

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_OPTIONAL, 2);
        startPermissionActivity(context, intent);
    }

    private static final String KEY_OPTIONAL = "KEY_OPTIONAL";
    private static final String KEY_PERMISSIONS = "KEY_PERMISSIONS";

    /**
     * A null intent finishes without calling any callback. A missing type reads as -1, matches no
     * stored callback, and just finishes.
     */
    public final void handleRequestIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        int type = intent.getIntExtra(KEY_OPTIONAL, -1);
        if (type == 0) {// 普通
            String[] permissions = intent.getStringArrayExtra(KEY_PERMISSIONS);

            // If type 0 arrives without a permission array, control falls through to the shared
            // path below, and the callback receives null.
            if (permissions != null) {
                requestPermissions(permissions, 0);
                return;
            }
        } else {
            // Types 1 to 11 map to type minus 1 for RomBase, and the original type is passed along
            // as well. For example, overlay type 4 becomes 3. Any other value gives -1 and skips
            // RomBase.
            int realType = -1;
            switch (type) {
                case 1:
                    realType = 0;
                    break;
                case 2:
                    realType = 1;
                    break;
                case 3:
                    realType = 2;
                    break;
                case 4:
                    realType = 3;
                    break;
                case 5:
                    realType = 4;
                    break;
                case 6:
                    realType = 5;
                    break;
                case 7:
                    realType = 6;
                    break;
                case 8:
                    realType = 7;
                    break;
                case 9:
                    realType = 8;
                    break;
                case 10:
                    realType = 9;
                    break;
                case 11:
                    realType = 10;
                    break;
                default:
                    realType = -1;
                    break;
            }

            if (realType != -1) {
                // True means RomBase started a screen whose result returns through
                // onActivityResult, so the activity stays open until then.
                if (RomBase.getInstance().requestByType(this, realType, type)) {
                    return;
                }
            }
        }

        // Reached when nothing was started. The callback gets null, not a Boolean, so receivers
        // must handle null.
        ResultCallback callback = pendingCallbacks.get(type);
        pendingCallbacks.remove(type);
        if (callback != null) {
            callback.onResult(null);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleRequestIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // finish only schedules the close, so the callback below still runs.
        finish();
        if (requestCode == 0) {
            boolean isGranted = grantResults.length > 0;
            // Granted only if every result is PERMISSION_GRANTED. Empty arrays leave isGranted
            // false.
            for (int i = 0; i < permissions.length; i++) {
                // For example, results {GRANTED, DENIED} stop the loop at index 1 and report
                // false.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            ResultCallback callback = pendingCallbacks.get(requestCode);
            pendingCallbacks.remove(requestCode);
            if (callback != null) {
                callback.onResult(isGranted);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the user cannot leave while a request is pending; the
        // activity closes only through finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback is removed before branching, so a later result with the same code finds
        // nothing.
        ResultCallback callback = pendingCallbacks.get(requestCode);
        pendingCallbacks.remove(requestCode);
        finish();
        // Code 1 is the screen-capture consent. The callback receives a MediaProjection, or null
        // when there is no manager, the data is null, or the system refuses to create one.
        if (requestCode == 1) {
            if (callback == null) {
                return;
            }

            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            MediaProjection projection = null;
            if (projectionManager != null && data != null) {
                projection = projectionManager.getMediaProjection(resultCode, data);
            }

            callback.onResult(projection);
            return;
        } else {
            // Codes of 0 and below go to super. Codes above 1 report the state read again on
            // return, since settings pages give no result code.
            if (requestCode <= 1) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            if (callback != null) {
                // The callback receives a Boolean that is re-read by isGrantedNow for the same
                // code.
                callback.onResult(isGrantedNow(requestCode));
            }
        }
    }

    /**
     * Codes without a case, such as 3 or 6, always report false.
     */
    public final boolean isGrantedNow(int type) {
        RomBase rom = RomBase.getInstance();
        switch (type) {
            case 2:
                // For example, lastPermissions {CAMERA, RECORD_AUDIO} with audio still denied
                // gives a denied array of length 1, so the result is false. A null lastPermissions
                // also gives false.
                return lastPermissions != null && AppUtils.getDeniedPermissions(this, lastPermissions).length == 0;
            case 4:
                return rom.canDrawOverlays(this);
            case 5:
                return rom.isBatteryOptimizationIgnored(this);
            case 7:
                return rom.isNotificationEnabled(this);
            default:
                return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The result is a Boolean for permission and settings requests, a MediaProjection or null for
     * code 1, and null when no request was started.
     */
    public interface ResultCallback {
        void onResult(Object result);
    }

    public static void startPermissionActivity(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            // The exception is only printed, so the stored callback stays in pendingCallbacks and
            // is not called.
            e.printStackTrace();
        }
    }

}
