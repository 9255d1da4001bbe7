/*
 * Typed read and write helpers over one private SharedPreferences file, opened by getPrefs under
 * the name in PREFS_FILE_NAME. getValue picks a typed getter from the runtime type of the default
 * value. putValue wraps one pair for putValues, which picks a typed put from each value's runtime
 * type and commits the batch with a single apply.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @description SharedPrefs工具类
 * <p>
 * H3 SharedPrefs
 */
public abstract class SharedPrefsUtils {

    /**
     * SharedPreferences 文件名称
     */
    public static String PREFS_FILE_NAME = "shared_prefs";

    /**
     * The default decides the type: getValue(ctx, "count", 0) calls getInt. A null default, or one
     * of another type such as Double, returns null without reading. A stored value of a different
     * type makes SharedPreferences throw ClassCastException.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = getPrefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Set) {
            return sp.getStringSet(key, (Set<String>) defaultValue);
        }
        return null;
    }

    public static void putValue(Context context, String key, Object value) {
        putValues(context, new String[]{key}, new Object[]{value});
    }

    /**
     * Keys and values are paired by index up to keys.length, so values must be at least as long.
     * E.g. keys {"a", "b"} with values {1, null} writes only a=1. Null values, empty lists and
     * sets, and other types such as Double are skipped, so nothing is ever removed.
     */
    public static void putValues(Context context, String[] keys, Object[] values) {
        if (keys == null || values == null || context == null) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        for (int i = 0; i < keys.length; i++) {
            Object value = values[i];
            String key = keys[i];
            if (value == null) {
                continue;
            }
            Class clazz = value.getClass();
            if (clazz == Integer.class || clazz == int.class) {
                editor.putInt(key, (Integer) value);
            } else if (clazz == Boolean.class || clazz == boolean.class) {
                editor.putBoolean(key, (Boolean) value);
            } else if (clazz == Float.class || clazz == float.class) {
                editor.putFloat(key, (Float) value);
            } else if (clazz == Long.class || clazz == long.class) {
                editor.putLong(key, (Long) value);
            } else if (clazz == String.class) {
                editor.putString(key, (String) value);
            } else if (value instanceof List && !((List<String>) value).isEmpty()) {
                try {
                    Set<String> set = new HashSet<>();
                    List<String> list = (List<String>) value;
                    for (int j = 0; j < list.size(); j++) {
                        set.add(list.get(j));
                    }
                    editor.putStringSet(key, set);
                } catch (Exception e) {
                    throw new UnsupportedOperationException("Not support this type:" + clazz.getName());
                }
            } else if (value instanceof Set && !((Set<String>) value).isEmpty()) {
                try {
                    editor.putStringSet(key, (Set<String>) value);
                } catch (Exception e) {
                    throw new UnsupportedOperationException("Not support this type:" + clazz.getName());
                }
            }
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getValue already sees them.
        editor.apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }
}
