package app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.res.ViewIds;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Drives a loading overlay: show() makes it visible, complete(true) hides it, complete(false)
 * turns it into the network error page (the overlay's view_stub_net_error), whose first child
 * retries: the overlay shows again and the retry action runs.
 */
public class LoadingHelper {
    private final View root;
    private final Function0<Unit> retry;
    private View errorView;

    public LoadingHelper(View root, Function0<Unit> retry) {
        this.root = root;
        this.retry = retry;
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void complete(boolean success) {
        if (success) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        if (errorView == null) {
            ViewStub stub = root.findViewById(ViewIds.view_stub_net_error);
            errorView = stub.inflate();
            ((ViewGroup) errorView).getChildAt(0).setOnClickListener(v -> {
                show();
                retry.invoke();
            });
        }
        errorView.setVisibility(View.VISIBLE);
    }
}
