/*
 * Wraps an already inflated view tree whose root is a RelativeLayout and whose descendants include
 * an AppBarLayout and a Toolbar. Only bind is offered, so the caller supplies the tree, as
 * MoreAppBinding.bind does for its title area.
 */
package ui.binding;

import app.res.ViewIds;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarToolbarBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final AppBarLayout appbarLayout;
    @NonNull
    public final Toolbar toolbar;

    public AppBarToolbarBinding(@NonNull RelativeLayout rootLayout,
                                 @NonNull AppBarLayout appbarLayout,
                                 @NonNull Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.appbarLayout = appbarLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static AppBarToolbarBinding bind(@NonNull View rootView) {
        // id holds the id being looked up, so a failed lookup that leaves the labeled block early
        // still names the right view in the exception.
        int id;
        missingId:
        {
            id = ViewIds.appbarLayout;
            AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appbarLayout == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast runs only after both children are found, so a root of another type fails
            // here with ClassCastException.
            return new AppBarToolbarBinding((RelativeLayout) rootView, appbarLayout, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
