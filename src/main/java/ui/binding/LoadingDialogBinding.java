/*
 * Binds a layout whose root is a FrameLayout and exposes only that root, so bind performs no child
 * lookups and just wraps the view it is given.
 */
package ui.binding;

import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding for {@code R.layout.fragment_loading_dialog}.
 */
public final class LoadingDialogBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;

    public LoadingDialogBinding(@NonNull FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // parent only supplies layout params for the root; it is attached by the addView below,
        // and only when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(LayoutRes.fragment_loading_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingDialogBinding bind(@NonNull View rootView) {
        // With no child lookups to catch a bad argument, this check rejects a null root right away
        // and names the parameter in the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any type other than FrameLayout fails here with ClassCastException.
        return new LoadingDialogBinding((FrameLayout) rootView);
    }
}
