package app.emoji;

import android.os.Build;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

public abstract class EmojiSets {
    /**
     * Returns the set from {@code android.text.EmojiConsistency.getEmojiConsistencySet()}, where
     * each element is an int[] of code points. An empty set is returned when the set can't be
     * loaded or contains anything other than int[].
     *
     * @return the set of code point sequences.
     */
    public static Set getConsistencySet() {
        // Both branches load through reflection; the Api34 path only narrows the return type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return Api34.getConsistencySet();
        } else {
            return Reflective.loadConsistencySet();
        }
    }

    /** Used on Android 14 and later. */
    public abstract static class Api34 {
        @NonNull
        public static Set<int[]> getConsistencySet() {
            return Reflective.loadConsistencySet();
        }
    }

    /** Loads the consistency set through reflection. */
    public abstract static class Reflective {
        public static Set loadConsistencySet() {
            try {
                // The class is looked up by name so this runs where it is absent; any failure
                // lands in the catch below.
                Class clazz = Class.forName("android.text.EmojiConsistency");
                Method method = clazz.getMethod("getEmojiConsistencySet");
                // Static method, so no receiver is passed.
                Object result = method.invoke(null);
                if (result == null) {
                    // unmodifiable empty set.
                    return Collections.emptySet();
                }
                Set<?> resultSet = (Set<?>) result;
                // A single element that is not an int[] rejects the whole set.
                for (Object o : resultSet) {
                    if (!(o instanceof int[])) {
                        // Multi codepoint emoji should be int array.
                        // unmodifiable empty set.
                        return Collections.emptySet();
                    }
                }
                // Returned as obtained, without copying.
                return resultSet;
            } catch (Throwable t) {
                // Calling EmojiConsistency failed; fall back to an unmodifiable empty set.
                return Collections.emptySet();
            }
        }
    }
}
