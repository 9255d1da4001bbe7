/*
 * Static helpers that route resource lookups, layout inflation, unit conversion, toasts, keyboard
 * control and thread dispatch through one application context held in appContext. Nearly every
 * method goes through getAppContext, so appContext must be set before any of them runs, or they
 * throw a RuntimeException. Two lookups use reflection on platform internals: collapsing the
 * status bar panels, and finding the current activity when the app object does not report one.
 * Failures in either are logged rather than thrown.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import app.support.MainThreadHandler;
import com.solvavan.screenshot.ScreenshotApp;
import logging.Logger;

public abstract class AppUtils {
    /**
     * Must be set before any helper that calls getAppContext runs. It is public so that other
     * classes, such as PreferenceUtils, can test it for null without triggering the exception.
     */
    public static Context appContext;

    /**
     * Looks up the string resource and uses it as the format for String.format. An id whose text
     * holds specifiers such as %1$s or %d gets the replacements substituted in order.
     */
    public static String getFormattedString(int id, Object... replacements) {
        return AppUtils.formatString(AppUtils.getString(id), replacements);
    }

    /**
     * Inflates with no parent, so the root view's XML layout parameters are not resolved against
     * any container.
     */
    public static View inflateLayout(int layoutResourceId) {
        return AppUtils.inflateLayout(layoutResourceId, null);
    }

    /**
     * With a root but attachToRoot false, the parent only supplies layout parameters and the new
     * view is returned unattached.
     */
    public static View inflateLayout(int layoutResourceId, ViewGroup root) {
        return AppUtils.inflateLayout(layoutResourceId, root, false);
    }

    public static View inflateLayout(int layoutResourceId, ViewGroup root, boolean attachToRoot) {
        // Uses the application context, so the inflated views carry the application theme rather
        // than an activity's.
        LayoutInflater layoutInflater = (LayoutInflater) AppUtils.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(layoutResourceId, root, attachToRoot);
    }

    public static int pxToDpInt(float px) {
        // Adds 0.5 before truncating, which rounds to the nearest dp for non-negative values: 7 px
        // at density 2.0 gives 3.5 + 0.5, which becomes 4.
        return (int) (AppUtils.pxToDpFloat(px) + .5);
    }

    public static float pxToDpFloat(float px) {
        Resources resources = AppUtils.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Density is the scale from dp to px, for example 3.0 on an xxhdpi screen, so 90 px
        // becomes 30 dp.
        float dp = px / metrics.density;
        return dp;
    }

    public static float dpToPx(float dp) {
        Resources resources = AppUtils.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension with COMPLEX_UNIT_DIP multiplies by the same density, the inverse of
        // pxToDpFloat: 16 dp at density 2.75 is 44 px.
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    public static int dpToPxInt(float dp) {
        // The cast truncates rather than rounds. 10 dp at density 1.5 (15.0 px) gives 15, but 11
        // dp at 2.75 (30.25 px) gives 30.
        return (int) AppUtils.dpToPx(dp);
    }

    public static void collapseStatusBar() {
        try {
            // Reads the service name from a Context constant through reflection. Because the field
            // is static, the argument passed to get is ignored.
            Field field = Context.class.getField("STATUS_BAR_SERVICE");
            field.setAccessible(true);
            String serviceName = (String) field.get(String.class);
            Context context = AppUtils.getAppContext();
            Object statusbarService = context.getSystemService(serviceName);
            // collapsePanels is invoked reflectively on the returned service object. A missing
            // field, class or method lands in the catch and is only logged.
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            if (statusbarService != null) {
                Method collapse = statusbarManager.getMethod("collapsePanels");
                collapse.setAccessible(true);
                collapse.invoke(statusbarService);
            }
        } catch (Exception e) {
            Logger.logException(e, " => collapseStatusBar: ");
        }
    }

    public static String formatString(String format, Object... replacements) {
        return String.format(format, replacements);
    }

    public static Context getAppContext() {
        // Fails fast instead of returning null, so callers need no null check but must run after
        // appContext is set.
        if (AppUtils.appContext == null) {
            throw new RuntimeException("please assign BaseApp or subclass in AndroidManifest.xml");
        }
        return AppUtils.appContext;
    }

    public static Activity getCurrentActivity() {
        // Prefers the activity the app object reports. Only when that is null does it fall back to
        // the reflective search, whose failures are logged and yield null.
        Activity activity = ScreenshotApp.getInstance().getActivity();
        if (activity == null) {
            try {
                activity = AppUtils.findResumedActivity();
            } catch (Exception e) {
                Logger.logException(e, "=> getCurrentActivity:");
            }
        }
        return activity;
    }

    // Looks up the first activity record that is neither paused nor stopped through ActivityThread internals
    public static Activity findResumedActivity() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // Gets the current ActivityThread through its static currentActivityThread method, then
        // reads its mActivities map, whose values are per-activity records.
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field activities = activityThreadClass.getDeclaredField("mActivities");
        activities.setAccessible(true);
        // When more than one record is neither paused nor stopped, map iteration order decides
        // which one is returned; when none qualifies, the method returns null.
        for (Object activityRecord : ((Map) activities.get(activityThread)).values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            Field stopped = activityRecordClass.getDeclaredField("stopped");
            pausedField.setAccessible(true);
            stopped.setAccessible(true);
            Field activity;
            if (!pausedField.getBoolean(activityRecord) && !stopped.getBoolean(activityRecord)) {
                activity = activityRecordClass.getDeclaredField("activity");
                activity.setAccessible(true);
                return (Activity) activity.get(activityRecord);
            }
        }
        return null;
    }

    public static int getDimensionPixelSize(int resId) {
        Resources resources = AppUtils.getResources();
        // Converts the dimension to whole pixels, rounded, and keeps a nonzero size at least 1
        // pixel.
        return resources.getDimensionPixelSize(resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        Resources resources = AppUtils.getResources();
        return resources.getDisplayMetrics();
    }

    public static Drawable getDrawable(int resId) {
        Resources resources = AppUtils.getResources();
        // Passing null as the theme loads the drawable without resolving theme attributes.
        return resources.getDrawable(resId, null);
    }

    public static Point getScreenSize() {
        WindowManager windowManager = (WindowManager)
                AppUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Returns null when the window service is unavailable, so callers must handle a missing
        // size.
        if (windowManager != null) {
            Point size = new Point();
            // getRealSize reports the full display in pixels, including system bars.
            windowManager.getDefaultDisplay().getRealSize(size);
            return size;
        } else {
            return null;
        }
    }

    public static Resources getResources() {
        return AppUtils.getAppContext().getResources();
    }

    public static String getString(int resId) {
        return AppUtils.getAppContext().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        Resources res = AppUtils.getResources();
        return res.getStringArray(resId);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                AppUtils.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only if the view is the input method's current target.
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
        if (inputMethodManager.isActive(view)) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isMainThread() {
        // Compares the caller's thread id with that of the main looper's thread, so it works from
        // any thread, even one without a Looper.
        return Thread.currentThread().getId() == AppUtils.getAppContext().getMainLooper().getThread().getId();
    }

    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // Only a ViewGroup parent can remove children; a view under any other kind of
            // ViewParent is left in place.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns. From any other
        // thread it is queued, and this returns before it runs.
        if (AppUtils.isMainThread()) {
            runnable.run();
        } else {
            MainThreadHandler.getInstance().getHandler().post(runnable);
        }
    }

    public static void showKeyboard(final View editText) {
        // The keyboard is shown only if the view took focus. SHOW_IMPLICIT is a soft request that
        // the input method may ignore.
        if (editText.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    AppUtils.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showLongToast(int id) {
        AppUtils.showLongToast(AppUtils.getString(id));
    }

    public static void showLongToast(String text) {
        // Built on the application context, so a toast can be shown without an activity.
        Toast.makeText(AppUtils.getAppContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(int id) {
        AppUtils.showShortToast(AppUtils.getString(id));
    }

    public static void showShortToast(String text) {
        Toast.makeText(AppUtils.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
