/*
 * Describes the detected device ROM and reads system properties. BuildProps loads the getprop
 * output once in its static initializer, then asks RomFactory for the single Rom instance. Every
 * hasProperty and getProperty call, including those made by detectors and constructors during that
 * creation, reads that one Properties object. The base constructor fills in the device name and
 * Android version; subclass constructors then pass a vendor property to setRomVersion.
 * openMarketPage builds a store intent from getDetailsUrlPrefix and getMarketPackage.
 */
package rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.PackageUtils;

/**
 * 描述：Rom 基类
 */
public abstract class Rom {
    /**
     * 设备名称（厂商 + 型号）
     */
    public String romName;
    /**
     * ROM 完整版本名称
     */
    public String romVersionName;
    /**
     * ROM 主版本号
     */
    public int romVersionCode;
    /**
     * ROM 次版本号
     */
    public int romVersionMinor;

    /**
     * Android 系统版本：Build.VERSION.RELEASE
     */
    public String versionName;
    /**
     * Android SDK版本：Build.VERSION.SDK_INT
     */
    public int versionCode;

    public Rom() {
        String manufacturer = getProperty("ro.product.vendor.manufacturer");
        String model = getProperty("ro.product.vendor.model");

        // If either vendor-partition value is empty, both are replaced by the Build values, so the
        // manufacturer and model never come from mixed sources.
        if (TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(model)) {
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
        }

        // Avoids repeating the manufacturer when the model already starts with it
        // (case-sensitive). Manufacturer "Acme" with model "Acme X1" gives "Acme X1"; with model
        // "X1" it also gives "Acme X1".
        if (model != null && model.trim().length() != 0
                && manufacturer != null && manufacturer.trim().length() != 0 &&
                model.startsWith(manufacturer)) {
            romName = model;
        } else {
            romName = manufacturer + " " + model;
        }

        versionName = Build.VERSION.RELEASE;
        versionCode = Build.VERSION.SDK_INT;
    }

    public abstract static class BuildProps {
        public static final Properties properties;
        public static final Rom rom;

        static {
            properties = new Properties();
            try {
                // getprop prints "[key]: [value]" lines, and Properties.load treats ':' as the
                // separator, so keys and values keep their brackets. That is why the lookups below
                // wrap the name in brackets.
                Process process = Runtime.getRuntime().exec("getprop");
                properties.load(process.getInputStream());
                process.destroy();
            } catch (IOException e) {
                throw new RuntimeException("load build.prop failed", e);
            }
            // This must run after properties is assigned. The detectors call back into
            // getProperties during this same initialization and would otherwise see null and fail
            // every check. BuildProps.getRom returns null until this call returns.
            rom = RomFactory.createRom();
        }

        public static Rom getRom() {
            return rom;
        }

        public static Properties getProperties() {
            return properties;
        }
    }

    /**
     * 是否存在指定的属性
     *
     * @param propertyName 属性名
     * @return true 如果存在该属性 false 不存在该属性
     */
    public static boolean hasProperty(String propertyName) {
        // Tests presence only: a key whose value is empty still counts, even though getProperty
        // returns null for it.
        return BuildProps.getProperties() != null && BuildProps.getProperties().containsKey("[" + propertyName + "]");
    }

    /**
     * 从 getprop 输出中获取的属性值
     *
     * @param propertyName 属性名
     * @return 属性值没有，返回 null
     */
    public static String getProperty(String propertyName) {
        if (BuildProps.getProperties() != null) {
            String value = BuildProps.getProperties().getProperty("[" + propertyName + "]");
            if (!TextUtils.isEmpty(value)) {
                // Removes every bracket in the value, not just the outer pair, so "[]" yields an
                // empty string rather than null.
                return value.replace("[", "").replace("]", "");
            }
        }
        return null;
    }

    /**
     * 获取当前设备的 Rom 实例
     */
    public static Rom getRom() {
        return BuildProps.getRom();
    }

    public abstract String getMarketPackage();

    public String getDetailsUrlPrefix() {
        return "market://details?id=";
    }

    /**
     * 设置 ROM 版本
     *
     * @param versionName
     */
    public void setRomVersion(String versionName) {
        // Null or empty input is ignored and any earlier version is kept. Example: "V12.5.3"
        // stores the full string, and the first run of digits and dots, "12.5.3", gives code 12
        // and minor 5.
        if (!TextUtils.isEmpty(versionName)) {
            romVersionName = versionName;

            Pattern pattern = Pattern.compile("([\\d.]+)[^\\d]*");
            Matcher matcher = pattern.matcher(versionName);
            if (matcher.find()) {
                // Parse errors, such as a digit run too large for int or a run of dots only, are
                // swallowed. romVersionName is already set, but the codes keep their previous
                // values.
                try {
                    String firstVersionName = matcher.group(1);
                    if (firstVersionName != null) {
                        String[] versionArray = firstVersionName.split("\\.");
                        romVersionCode = Integer.parseInt(versionArray[0]);
                        if (versionArray.length > 1) {
                            romVersionMinor = Integer.parseInt(versionArray[1]);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 打开对应的应用市场
     *
     * @param context
     * @param appId         要打开的 AppId
     * @param packageName   有应用市场则指定应用市场报名
     * @param utmSource 使用 utm_source 参数的 Value
     * @return true 成功 false 失败
     */
    public boolean openMarketPage(Context context, String appId, String packageName, String utmSource) {
        final Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            final StringBuilder appUri = new StringBuilder(getDetailsUrlPrefix());
            appUri.append(appId);
            // Joined with "&" because every prefix already ends inside a query string. appId and
            // utmSource are inserted as given.
            if (utmSource != null) {
                appUri.append("&utm_source=");
                appUri.append(utmSource);
            }
            intent.setData(Uri.parse(appUri.toString()));
            // A blank packageName falls back to this ROM's store, and the intent is pinned to that
            // store only when PackageUtils reports it installed; otherwise the system picks a
            // handler for the URI.
            if (packageName == null || packageName.trim().isEmpty()) {
                packageName = getMarketPackage();
                if (PackageUtils.isAppInstalled(context, packageName)) {
                    intent.setPackage(packageName);
                }
            } else {
                // An explicit package is pinned without an install check. If nothing there handles
                // the URI, startActivity throws and the method returns false.
                intent.setPackage(packageName);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Rom{");
        sb.append("name=").append(romName);
        sb.append(", romVersionName=").append(romVersionName);
        sb.append(", romVersionCode=").append(romVersionCode);
        sb.append(", versionName=").append(versionName);
        sb.append(", versionCode=").append(versionCode);
        sb.append('}');
        return sb.toString();
    }
}
