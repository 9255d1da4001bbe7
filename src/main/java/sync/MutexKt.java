/*
 * Builds Mutex instances as FeedbackListener objects and holds the shared marker symbols. When bit
 * 0 of mask is set, createMutexWithDefault passes false whatever isLocked says, e.g. (true, 1)
 * calls createMutex(false).
 */
package sync;

import internal.Symbol;

public abstract class MutexKt {
    public static final Symbol noOwner = new Symbol("NO_OWNER");
    public static final Symbol alreadyLockedByOwner = new Symbol("ALREADY_LOCKED_BY_OWNER");

    public static final Mutex createMutex(boolean isLocked) {
        return new FeedbackListener(isLocked);
    }

    // 当 mask 第 1 位置位时，isLocked 取默认值 false
    public static Mutex createMutexWithDefault(boolean isLocked, int mask, Object unused) {
        if ((mask & 1) != 0) {
            isLocked = false;
        }
        return createMutex(isLocked);
    }

    public static final Symbol getNoOwner() {
        return noOwner;
    }
}
