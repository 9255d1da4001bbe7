/*
 * Empty onStart, onStop and onDestroy, so concrete subclasses need only implement onDestroyView.
 */
package app.lifecycle;

public abstract class LifecycleAdapter implements LifecycleListener {

    @Override
    public void onStart() {
        //empty implementation
    }

    @Override
    public void onStop() {
        //empty implementation
    }

    @Override
    public void onDestroy() {
        //empty implementation
    }
}
