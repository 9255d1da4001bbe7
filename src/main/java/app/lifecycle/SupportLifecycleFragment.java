/*
 * Forwards an AndroidX Fragment's start, stop, destroy-view and destroy callbacks to one optional
 * LifecycleListener, each after the superclass method returns.
 */
package app.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.log.Log2;

public class SupportLifecycleFragment extends Fragment {
    @Nullable
    public LifecycleListener listener;

    public void setListener(@NonNull LifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs before the listener is told.
        super.onDestroy();
        Log2.logInfo("onDestroy: ");
        if (listener != null) {
            listener.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listener != null) {
            listener.onDestroyView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log2.logInfo("onStart: ");
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onStop();
        }
    }
}
