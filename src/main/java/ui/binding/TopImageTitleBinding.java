/*
 * Wraps an already inflated ConstraintLayout whose descendants include two text views and an image
 * view, offering only bind. bind looks up subTitle, title and topImageView in that order. The
 * first missing one aborts with a NullPointerException naming it, so a built binding always has
 * all three fields set.
 */
package ui.binding;

import app.res.ViewIds;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TopImageTitleBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView subTitle;
    @NonNull
    public final AppCompatTextView title;
    @NonNull
    public final AppCompatImageView topImageView;

    public TopImageTitleBinding(@NonNull ConstraintLayout rootLayout,
                                 @NonNull AppCompatTextView subTitle,
                                 @NonNull AppCompatTextView title,
                                 @NonNull AppCompatImageView topImageView) {
        this.rootLayout = rootLayout;
        this.subTitle = subTitle;
        this.title = title;
        this.topImageView = topImageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TopImageTitleBinding bind(@NonNull View rootView) {
        // id carries the id being looked up out of the labeled block, so after a break it still
        // names the view that was not found.
        int id;
        missingId:
        {
            id = ViewIds.subTitle;
            AppCompatTextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            id = ViewIds.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = ViewIds.topImageView;
            AppCompatImageView topImageView = ViewBindings.findChildViewById(rootView, id);
            if (topImageView == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed. A root that is not a ConstraintLayout
            // throws ClassCastException here.
            return new TopImageTitleBinding((ConstraintLayout) rootView, subTitle, title, topImageView);
        }
        // getResourceName turns the numeric id into its readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
