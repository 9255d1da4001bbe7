/*
 * Reads and writes one private SharedPreferences file, named by prefsFileName, through the
 * application context. Values are stored by their runtime type: getPreference picks the typed
 * getter from the class of the default, and putPreferences picks the typed setter from each
 * value's class, storing lists as string sets. While AppUtils.appContext is null, getPreference
 * returns the default and putPreferences does nothing. Writes are applied together in one
 * asynchronous batch.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class PreferenceUtils {
    /**
     * Changing this after values are written points later calls at a different file; earlier
     * values stay in the old one.
     */
    public static String prefsFileName;

    static {
        PreferenceUtils.prefsFileName = "shared_prefs";
    }

    public static SharedPreferences getPreferences() {
        return AppUtils.getAppContext().getSharedPreferences(PreferenceUtils.prefsFileName, Context.MODE_PRIVATE);
    }

    /**
     * The default decides the type: 0 reads an int, 0L a long. A stored value of another type
     * under the same key makes the SharedPreferences getter throw ClassCastException. A default of
     * any other type, including null, returns null.
     */
    public static Object getPreference(String key, Object defVal) {
        // Checks the field directly instead of calling getAppContext, so early callers get the
        // default rather than an exception.
        if (AppUtils.appContext == null) {
            return defVal;
        }
        SharedPreferences settings = PreferenceUtils.getPreferences();
        if (defVal instanceof Integer) {
            return settings.getInt(key, (Integer) defVal);
        } else if (defVal instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defVal);
        } else if (defVal instanceof Float) {
            return settings.getFloat(key, (Float) defVal);
        } else if (defVal instanceof Long) {
            return settings.getLong(key, (Long) defVal);
        } else if (defVal instanceof String) {
            return settings.getString(key, (String) defVal);
        } else if (defVal instanceof Set) {
            return settings.getStringSet(key, (Set) defVal);
        }
        return null;
    }

    public static void removePreference(String key) {
        PreferenceUtils.removePreferences(key);
    }

    public static void removePreferences(String... keys) {
        // This path does not check appContext first, so calling it too early throws through
        // getAppContext.
        SharedPreferences.Editor editor = PreferenceUtils.getPreferences().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        // apply updates memory at once and writes to disk in the background, with no result
        // reported.
        editor.apply();
    }

    public static void putPreference(String key, Object value) {
        PreferenceUtils.putPreferences(new String[]{key}, new Object[]{value});
    }

    /**
     * Keys and values are paired by index, so objects must be at least as long as keys. A null
     * value, an empty list or set, or an unsupported type leaves that key untouched rather than
     * removing it.
     */
    public static void putPreferences(String[] keys, Object[] objects) {
        if (keys != null && objects != null && AppUtils.appContext != null) {
            SharedPreferences.Editor editor = PreferenceUtils.getPreferences().edit();
            for (int i = 0; i < keys.length; i++) {
                Object value = objects[i];
                String key = keys[i];
                if (value != null) {
                    Class clzz = value.getClass();
                    if (clzz == Integer.class || clzz == Integer.TYPE) {
                        editor.putInt(key, (Integer) value);
                    } else if (clzz == Boolean.class || clzz == Boolean.TYPE) {
                        editor.putBoolean(key, (Boolean) value);
                    } else if (clzz == Float.class || clzz == Float.TYPE) {
                        editor.putFloat(key, (Float) value);
                    } else if (clzz == Long.class || clzz == Long.TYPE) {
                        editor.putLong(key, (Long) value);
                    } else if (clzz == String.class) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof List) {
                        // List elements are copied into a HashSet, so duplicates collapse and
                        // order is lost. The elements are stored as a string set.
                        List stringValue = (List) value;
                        if (!stringValue.isEmpty()) {
                            Set set = new HashSet();
                            int j = 0;
                            while (j < stringValue.size()) {
                                set.add(stringValue.get(j));
                                j++;
                            }
                            editor.putStringSet(key, set);
                        }
                    } else if (value instanceof Set) {
                        Set stringValue = (Set) value;
                        if (!stringValue.isEmpty()) {
                            editor.putStringSet(key, stringValue);
                        }
                    }
                }
            }
            // All pairs go in a single apply, so they are stored together.
            editor.apply();
        }
    }
}
