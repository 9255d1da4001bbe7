/*
 * Holds typed references to a LinearLayout root, a RecyclerView, a ProgressBar and a title area
 * bound through AppBarToolbarBinding. inflate builds the tree from the layout resource and passes
 * it to bind. bind looks up the three children in order and wraps the title view in its own
 * binding. A missing view stops the work at that point with a NullPointerException naming it.
 */
package ui.binding;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code R.layout.activity_more_app}.
 */
public final class MoreAppBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final RecyclerView appsContent;
    @NonNull
    public final ProgressBar loading;
    /**
     * A nested binding, not a view. Its own root is the RelativeLayout found under the titleLayout
     * id, and its app bar and toolbar come from that subtree.
     */
    @NonNull
    public final AppBarToolbarBinding titleLayout;

    public MoreAppBinding(@NonNull LinearLayout rootLayout,
                                 @NonNull RecyclerView appsContent,
                                 @NonNull ProgressBar loading,
                                 @NonNull AppBarToolbarBinding titleLayout) {
        this.rootLayout = rootLayout;
        this.appsContent = appsContent;
        this.loading = loading;
        this.titleLayout = titleLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static MoreAppBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with default layout params; the caller must place getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MoreAppBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The inflater does not attach the root, so it is added once at most, by the explicit
        // addView. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutRes.activity_more_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MoreAppBinding bind(@NonNull View rootView) {
        // id follows each lookup. Breaking out of the labeled block carries the failing id to the
        // error message after it.
        int id;
        missingId:
        {
            id = ViewIds.apps_content;
            RecyclerView appsContent = ViewBindings.findChildViewById(rootView, id);
            if (appsContent == null) {
                break missingId;
            }

            id = ViewIds.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = ViewIds.titleLayout;
            // Fetched as a plain View; AppBarToolbarBinding.bind requires it to be a
            // RelativeLayout.
            View titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }
            // This can throw before the outer check is reached. If the title subtree lacks its app
            // bar or toolbar, the NullPointerException names that inner id, not titleLayout.
            AppBarToolbarBinding bindingTitleLayout = AppBarToolbarBinding.bind(titleLayout);

            // rootView must be a LinearLayout, or this cast throws ClassCastException after all
            // lookups have succeeded.
            return new MoreAppBinding((LinearLayout) rootView, appsContent, loading, bindingTitleLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
