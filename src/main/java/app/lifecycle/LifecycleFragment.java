/*
 * Forwards a platform Fragment's start, stop, destroy-view and destroy callbacks to at most one
 * LifecycleListener, always after the superclass handling has run.
 */
package app.lifecycle;

import android.app.Fragment;

import androidx.annotation.Nullable;

import app.log.Log2;

public class LifecycleFragment extends Fragment {
    /**
     * A single listener is held; setListener replaces it, and null stops forwarding because every
     * callback checks for null first.
     */
    @Nullable
    public LifecycleListener listener;

    public void setListener(@Nullable LifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // The superclass call comes first, so the listener runs after Fragment.onDestroy has
        // finished.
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
