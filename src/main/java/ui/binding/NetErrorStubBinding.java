/*
 * Wraps a ConstraintLayout root that must contain a ViewStub under view_stub_net_error. The root
 * is exposed through both rootLayout and layout, and bind fails at once if the stub is missing.
 */
package ui.binding;

import app.res.ViewIds;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NetErrorStubBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout layout;
    @NonNull
    public final ViewStub viewStubNetError;

    public NetErrorStubBinding(@NonNull ConstraintLayout rootLayout,
                                 @NonNull ConstraintLayout layout,
                                 @NonNull ViewStub viewStubNetError) {
        this.rootLayout = rootLayout;
        this.layout = layout;
        this.viewStubNetError = viewStubNetError;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NetErrorStubBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // before the ViewStub is checked.
        ConstraintLayout layout = (ConstraintLayout) rootView;
        int id;
        id = ViewIds.view_stub_net_error;
        // A ViewStub removes itself from the tree once inflated, so this lookup finds it only if
        // it has not been inflated yet.
        ViewStub viewStubNetError = ViewBindings.findChildViewById(rootView, id);
        if (viewStubNetError == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The same root object is passed for both rootLayout and layout, so the two fields always
        // refer to one view.
        return new NetErrorStubBinding(layout, layout, viewStubNetError);
    }
}
