/*
 * Declares a lock that can be tagged with an owner object, plus static helpers that apply
 * default-argument masks to tryLock and unlock.
 */
package sync;

import kotlin.coroutines.Continuation;

/**
 * Mutual exclusion lock whose holder may be identified by an owner object.
 */
public interface Mutex {
    public boolean tryLock(Object owner);

    public boolean isLocked();

    public void unlock(Object owner);

    public Object withLock(Object owner, Continuation action);

    public abstract class DefaultImpls {

        // 当 mask 第 1 位置位时，owner 取默认值 null
        public static boolean tryLock$default(Mutex mutex, Object owner, int mask, Object handler) {
            // A non-null handler marks a super call with defaults, which this helper rejects with
            // UnsupportedOperationException.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            }
            return mutex.tryLock((mask & 1) != 0 ? null : owner);
        }

        /**
         * Uses the same mask rule as tryLock$default: mask 1 calls unlock(null), while mask 0
         * passes owner through.
         */
        public static void unlock$default(Mutex mutex, Object owner, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            mutex.unlock((mask & 1) != 0 ? null : owner);
        }
    }

}
