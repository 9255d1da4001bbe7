/*
 * Gives each thread its own Boolean flag, which starts at the constructor's default (false when
 * none is given) until that thread sets it.
 */
package media.util;

public class ThreadLocalBoolean extends ThreadLocal<Boolean> {
    public final boolean defaultValue;

    public ThreadLocalBoolean() {
        this(false);
    }

    public ThreadLocalBoolean(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Boolean initialValue() {
        return defaultValue;
    }
}
