/*
 * Shows short toast messages and, below API 24, calls the status bar service's toggleRecentApps
 * through reflection. showToast loads a string resource and passes it to showToastText.
 * showToastText formats the text with String.format and shows it in a new Toast that borrows its
 * view from a Toast.makeText instance.
 */
package app.support;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * @description 提示信息工具类
 * <p>
 * H3 ToastUtils
 */
public abstract class ToastUtils {

    /**
     * 弹出提示信息Toast
     *
     * @param context 上下文
     * @param resId   消息资源ID
     * @param args    可选参数
     */
    public static void showToast(Context context, int resId, Object... args) {
        String msg = context.getString(resId);
        showToastText(context, msg, args);
    }

    /**
     * 弹出提示信息Toast
     *
     * @param context 上下文
     * @param text    消息
     * @param args    可选参数
     */
    public static void showToastText(Context context, String text, Object... args) {
        // The new Toast takes the view of a makeText toast before setText runs; only that view is
        // reused, while the makeText toast itself is never shown.
        Toast toast = new Toast(context);
        Toast orgToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        View toastView = orgToast.getView();
        toast.setView(toastView);
        // Text always goes through String.format, so a literal percent sign must be written as %%:
        // "50%" throws even with no args.
        toast.setText(String.format(text, args));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 切换系统最近任务列表界面
     *
     * @return 是否跳转到最近列表
     */
    public static boolean toggleRecents() {
        // Returns false at once on API 24 (N) and above; below that, any exception in the
        // reflective chain, including a null binder, also yields false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return false;
        }
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            IBinder binder = (IBinder) getServiceMethod.invoke(serviceManagerClass, "statusbar");
            String interfaceName = binder.getInterfaceDescriptor();
            if (interfaceName == null) {
                return false;
            }
            Class<?> interfaceClass = Class.forName(interfaceName);
            // asInterface is taken from the first nested class that getClasses returns for the
            // interface named by the binder.
            Method asInterface = interfaceClass.getClasses()[0].getMethod("asInterface",
                    IBinder.class);
            Object statusBarService = asInterface.invoke(null, binder);
            Method methodRecent = interfaceClass.getMethod("toggleRecentApps");
            methodRecent.setAccessible(true);
            methodRecent.invoke(statusBarService);
            return true;
        } catch (Exception e) {
            // 不处理
        }
        return false;
    }

}
