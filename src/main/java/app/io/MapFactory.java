/*
 * Creates ConcurrentHashMap instances; initialCapacity is only a sizing hint, so the map still
 * grows beyond it.
 */
package app.io;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 生成 ConcurrentHashMap 实例的工厂
 */
public abstract class MapFactory {
    
    public static final Map newConcurrentMap(int initialCapacity) {
        return new ConcurrentHashMap(initialCapacity);
    }
    
}
