package app.lifecycle;

/**
 * Receives a host fragment's lifecycle. Each hosting fragment calls its own super method first and
 * then calls the matching method here.
 */
public interface LifecycleListener {

    /**
     * Callback for when {@link SupportLifecycleFragment#onStart()} or
     * {@link LifecycleFragment#onStart()} is called.
     */
    void onStart();

    /**
     * Callback for when {@link SupportLifecycleFragment#onStop()} or
     * {@link LifecycleFragment#onStop()} is called.
     */
    void onStop();

    /**
     * Callback for when {@link SupportLifecycleFragment#onDestroy()}  or
     * {@link LifecycleFragment#onDestroy()}  is called.
     */
    void onDestroy();

    /***
     * Callback for when {@link SupportLifecycleFragment#onDestroyView()}  or
     * {@link LifecycleFragment#onDestroyView()}  is called.
     */
    void onDestroyView();
}
