package property.delegate;

import reflect.PropertyInfo;

/**
 *  属性 get
 */
public interface PropertyGetter {

    /**
     * Returns the value of property as read from data.
     */
    Object getValue(Object data , PropertyInfo property);

}
