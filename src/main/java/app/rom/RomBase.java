/*
 * Holds what every ROM adapter shares: device name and version fields, system property lookup, and
 * launching of settings intents. System properties are read once by running getprop in
 * SystemProps' static initializer, which then asks RomFactory for the single adapter that
 * getInstance returns. The launch helpers return true only when an activity was actually started;
 * they check canHandleIntent first and catch launch exceptions, so subclasses chain fallback pages
 * on a false result. requestByType maps integer codes to the abstract request methods that
 * subclasses implement.
 */
package app.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.support.AppUtils;
import app.support.PermissionUtils;

import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *    desc   : 系统 Rom 基类
 */
public abstract class RomBase {

    /**
     * 获取设备系统属性
     */
    public abstract static class SystemProps {
        /**
         * Filled from getprop output, whose lines look like "[key]: [value]". Properties.load
         * splits at the colon, so keys and values keep their square brackets, which
         * hasSystemProperty and getSystemProperty both allow for.
         */
        public final static Properties properties;

        /**
         * The one adapter chosen for this device, created once per process when this class is
         * initialised.
         */
        public final static RomBase rom;

        static {
            // Assigned before the try, so a failed getprop leaves an empty set rather than null,
            // and every property lookup then reports the property as missing.
            properties = new Properties();
            try {
                Process process = Runtime.getRuntime().exec("getprop");
                properties.load(process.getInputStream());
                // load reads the stream to its end before the process is destroyed.
                process.destroy();
            } catch (IOException e) {
                /* ignore */
            }

            // This must come after the properties are loaded. The factory's isCurrentRom checks
            // and the adapter constructors read properties through this class while its
            // initialisation is still running, and before this point they would find none.
            rom = RomFactory.createRom();
        }

        public static RomBase getRom() {
            return rom;
        }

        public static Properties getProperties() {
            return properties;
        }
    }

    public String name;
    public String romVersionName;
    /**
     * romVersionCode and romVersionMinor stay 0 until setRomVersion parses a number.
     */
    public int romVersionCode;
    public int romVersionMinor;
    /**
     * versionName and versionCode hold the Android release and API level, not the vendor ROM
     * version.
     */
    public String versionName;
    public int versionCode;

    public RomBase() {
        // The vendor-partition values are used when both are present. If either is empty, both are
        // taken from Build, so the pair always comes from one source.
        String manufacturer = getSystemProperty("ro.product.vendor.manufacturer");
        String model = getSystemProperty("ro.product.vendor.model");
        if (TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(model)) {
            // 如果没有获取到，使用 Build 类中的对应系统属性
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
        }
        // Avoids repeating the maker: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
        // and model "X1" gives "Acme X1" through the else branch. The prefix check is
        // case-sensitive.
        if (model != null && model.trim().length() != 0 && manufacturer != null && manufacturer.trim().length() != 0 && model.startsWith(manufacturer)) {
            name = model;
        } else {
            name = manufacturer + " " + model;
        }

        versionName = Build.VERSION.RELEASE;
        versionCode = Build.VERSION.SDK_INT;
    }

    /**
     * The first call initialises SystemProps, which runs getprop and the factory. Later calls
     * return the same instance.
     */
    public static RomBase getInstance() {
        return SystemProps.getRom();
    }

    public static boolean hasSystemProperty(String key) {
        // getprop keys are stored with their brackets, such as "[ro.build.rom.id]", so the bare
        // key is wrapped before the lookup.
        return SystemProps.getProperties() != null && SystemProps.getProperties().containsKey("[" + key + "]");
    }

    public static String getSystemProperty(String key) {
        if (SystemProps.getProperties() != null) {
            String value = SystemProps.getProperties().getProperty("[" + key + "]");
            // Every bracket is stripped, not only the outer pair. A key that is absent or has no
            // stored text yields null.
            if (!TextUtils.isEmpty(value)) {
                return value.replace("[", "").replace("]", "");
            }
        }
        return null;
    }

    /**
     * 申请系统录屏权限
     */
    public final boolean requestScreenCapture(Activity activity, int requestCode) {
        MediaProjectionManager projectionManager = (MediaProjectionManager)
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // No projection service is reported as false, the same as a failed launch.
        if (projectionManager != null) {
            Intent intent = projectionManager.createScreenCaptureIntent();
            return startForResult(activity, intent, requestCode);
        }
        return false;
    }

    public final int getRomVersionCode() {
        return romVersionCode;
    }

    /**
     * 判断 Intent 是否是可用的
     */
    public final boolean canHandleIntent(Context context, Intent intent) {
        return AppUtils.isIntentResolvable(context, intent);
    }

    public void setRomVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            romVersionName = version;
            // 获取这个版本号的主版本号和次版本号
            Pattern pattern = Pattern.compile("([\\d.]+)[^\\d]*");
            Matcher matcher = pattern.matcher(version);
            if (matcher.find()) {
                // Any parse failure is swallowed. For ".5" the split gives an empty first part,
                // parseInt throws, and both codes keep their earlier values, while romVersionName
                // is already set. If the major parses but the minor fails, only the code changes.
                try {
                    String versionNumber = matcher.group(1);
                    if (versionNumber != null) {
                        String[] versionArray = versionNumber.split("\\.");
                        this.romVersionCode = Integer.parseInt(versionArray[0]);
                        if (versionArray.length > 1) {
                            this.romVersionMinor = Integer.parseInt(versionArray[1]);
                        }
                    }
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Does not check isCleanSupported; whether a tip appears is decided entirely inside
     * showCleanTips.
     */
    public final boolean showCleanTipsIfNeeded(Context context) {
        return showCleanTips(context);
    }

    /**
     * 安全地跳转 Intent，加入了 Intent 可用检测和异常捕捉
     */
    public final boolean startIntentSafely(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The
        // flag is added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (canHandleIntent(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception ignored) {}
        }
        return false;
    }

    /**
     * 按类型跳转对应的设置界面
     */
    public final boolean requestByType(Activity activity, int type, int requestCode) {
        // Codes: 0 screen capture, 1 app details, 2 unknown sources, 3 overlay for this app's own
        // package, 4 battery optimisation, 5 write settings, 6 notifications, 7 developer options,
        // 8 accessibility, 9 usage access, 10 auto-start. Any other value launches nothing and
        // returns false.
        boolean result = false;
        switch (type) {
            case 0:
                result = requestScreenCapture(activity, requestCode);
                break;
            case 1:
                result = requestAppDetails(activity, requestCode);
                break;
            case 2:
                result = requestUnknownSources(activity, requestCode);
                break;
            case 3:
                result = requestOverlay(activity, activity.getPackageName(), requestCode);
                break;
            case 4:
                result = requestBatteryOptimization(activity, requestCode);
                break;
            case 5:
                result = requestWriteSettings(activity, requestCode);
                break;
            case 6:
                result = requestNotificationSettings(activity, requestCode);
                break;
            case 7:
                result = requestDevSettings(activity, requestCode);
                break;
            case 8:
                result = requestAccessibility(activity, requestCode);
                break;
            case 9:
                result = requestUsageAccess(activity, requestCode);
                break;
            case 10:
                result = requestAutoStart(activity, requestCode);
                break;
        }

        return result;
    }

    /**
     * 安全地 startIntentForResult()，加入了 Intent 可用检测和异常捕捉
     */
    public final boolean startForResult(Activity activity, Intent intent, int requestCode) {
        // Nothing is launched unless canHandleIntent agrees. A launch exception is logged under
        // the "ROM" tag and reported as false, which lets subclasses move on to their next
        // candidate page.
        if (canHandleIntent(activity, intent)) {
            try {
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception e) {
                Log.e("ROM", "start activity failed: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * 判断是否拥有悬浮窗权限
     */
    public abstract boolean canDrawOverlays(Context context);

    /**
     * 判断通知是否已开启
     */
    public abstract boolean isNotificationEnabled(Context context);

    /**
     * 判断是否已忽略电池优化
     */
    public abstract boolean isBatteryOptimizationIgnored(Context context);

    /**
     * 申请悬浮窗权限
     *
     * @param activity          对象
     * @param packageName       对当前 APP 申请的时候，可传入 {@link Activity#getPackageName()}
     * @return                  是否跳转成功，返回 false 需要手动跳转设置，或者其他 if else 处理方式
     */
    public abstract boolean requestOverlay(Activity activity, String packageName, int requestCode);

    /**
     * 申请自启动权限
     */
    public abstract boolean requestAutoStart(Activity activity, int requestCode);

    /**
     * 跳转应用详情页
     */
    public abstract boolean requestAppDetails(Activity activity, int requestCode);

    /**
     * 申请应用通知栏设置页
     */
    public abstract boolean requestNotificationSettings(Activity activity, int requestCode);

    /**
     * 申请忽略电池优化（白名单）
     */
    public abstract boolean requestBatteryOptimization(Activity activity, int requestCode);

    /**
     * 允许指定的应用来自未知来源权限（8.0 加入）
     */
    public abstract boolean requestUnknownSources(Activity activity, int requestCode);

    /**
     * 开发者选项
     */
    public abstract boolean requestDevSettings(Activity activity, int requestCode);

    /**
     * 申请无障碍权限（无障碍服务列表）
     */
    public abstract boolean requestAccessibility(Activity activity, int requestCode);

    /**
     * 申请系统修改权限
     */
    public abstract boolean requestWriteSettings(Activity activity, int requestCode);

    /**
     * 申请使用统计权限
     */
    public abstract boolean requestUsageAccess(Activity activity, int requestCode);

    /**
     * 获取导航栏高度
     */
    public abstract int getNavigationBarHeight(Context context);

    /**
     * 获取清除后台提示文案
     */
    public abstract String getCleanTips(Context context);

    /**
     * 判断清除后台功能是否可用
     */
    public abstract boolean isCleanSupported(Context context);

    /**
     * 显示清除后台的提示框
     */
    public abstract boolean showCleanTips(Context context);

    @Override
    public String toString() {
        return "Rom{" +
                "name=" + name +
                ", romVersionName=" + romVersionName +
                ", romVersionCode=" + romVersionCode +
                ", versionName=" + versionName +
                ", versionCode=" + versionCode +
                '}';
    }

    /**
     * 获取系统适配描述
     */
    public abstract String getDescription(Context context);

    // ====================
    // = ROM 市场的设置 =
    // ====================

    /**
     * 获取当前设备 ROM 默认市场包名（如：MIUI 系统内置小米应用市场，包名为 com.xiaomi.market）
     */
    public abstract String getMarketPackage();

    /**
     * 跳转到应用市场界面
     *
     * @param context           对象
     * @param packageName       包名
     * @param marketPackage     指定跳转的应用市场包名
     * @param utmSource         统计来源，可为 null
     */
    public boolean openMarket(Context context, String packageName, String marketPackage, String utmSource) {
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String marketUri = "market://details?id=" + packageName;
            if (utmSource != null) {
                // 用于统计应用的来源
                marketUri += "&utm_source=" + utmSource;
            }
            // When no store is named and the ROM's default store is not installed, the package
            // stays unset, so any app that handles market links may receive the intent.
            intent.setData(Uri.parse(marketUri));

            // 判断是否指定了应用市场
            if (marketPackage == null || marketPackage.trim().isEmpty()) {
                // 如果没有指定，走的是 ROM 默认市场
                marketPackage = getMarketPackage();
                // 判断当前设备的 ROM 市场是否安装了
                if (PermissionUtils.isPackageInstalled(context, marketPackage)) {
                    // 指定当前设备默认市场的包名
                    intent.setPackage(marketPackage);
                }
            } else {
                // An explicitly named store is targeted without an installed check. If it cannot
                // handle the intent, startActivity throws and the catch returns false.
                intent.setPackage(marketPackage);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 捕获没有安装应用市场或者没有找到应用市场的异常
            return false;
        }
    }
}
