package rationale;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.res.StringResources;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Explains a denied permission. The positive button runs the retry (usually a trip to the app's
 * system settings); the negative button closes the dialog and, in showWithActions, runs its own
 * action. Nothing is shown for an activity that is going away.
 */
public final class RationaleDialog {
    private RationaleDialog() {
    }

    public static void show(Activity activity, int titleRes, int messageRes, Function0<Unit> onRetry) {
        showWithActions(activity, titleRes, messageRes, null, onRetry);
    }

    public static void showWithActions(Activity activity, int titleRes, int messageRes,
                                       Function0<Unit> onNegative, Function0<Unit> onPositive) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setCancelable(false)
                .setNegativeButton(StringResources.dialog_permission_negative, (dialog, which) -> {
                    dialog.dismiss();
                    if (onNegative != null) {
                        onNegative.invoke();
                    }
                })
                .setPositiveButton(StringResources.dialog_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    if (onPositive != null) {
                        onPositive.invoke();
                    }
                })
                .show();
    }
}
