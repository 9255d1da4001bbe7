/*
 * Single-method callback that returns a value given an object and the KProperty being read.
 */
package property.delegate;

import kotlin.reflect.KProperty;

/**
 *  属性 get
 */
public interface PropertyGetter {

    Object getValue(Object data , KProperty<?> property);

}
