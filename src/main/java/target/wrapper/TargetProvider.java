/*
 * Exposes a target object through getTarget. The nested Describable interface only redeclares
 * toString.
 */
package target.wrapper;

public interface TargetProvider {
    interface Describable {
        @Override
        String toString();
    }

    Object getTarget();
}
