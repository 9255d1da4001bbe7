/*
 * Holds typed references to the root ConstraintLayout of a dialog layout and eight of its
 * descendants, among them a RecyclerView, a ProAnimView and an image view. The two inflate
 * overloads build the tree from the layout resource and hand it to bind. bind looks up each child
 * by id in field order and creates the object only when every lookup succeeds. Otherwise it
 * throws, naming the first view it did not find. The fields are final and set once, so each
 * inflate call yields a new tree and a new binding.
 */
package ui.binding;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.solvavan.screenshot.ui.view.ProAnimView;

/**
 * ViewBinding for {@code R.layout.dialog_bootstrap_sub_bottom_layout}.
 */
public final class BootstrapSubBottomDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialTextView actionView;
    @NonNull
    public final ProAnimView animView;
    @NonNull
    public final AppCompatImageView close;
    @NonNull
    public final AppCompatTextView logo;
    @NonNull
    public final AppCompatTextView next;
    @NonNull
    public final ConstraintLayout nextLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final AppCompatTextView subTitle;

    public BootstrapSubBottomDialogBinding(@NonNull ConstraintLayout rootLayout,
                                 @NonNull MaterialTextView actionView,
                                 @NonNull ProAnimView animView,
                                 @NonNull AppCompatImageView close,
                                 @NonNull AppCompatTextView logo,
                                 @NonNull AppCompatTextView next,
                                 @NonNull ConstraintLayout nextLayout,
                                 @NonNull RecyclerView recyclerView,
                                 @NonNull AppCompatTextView subTitle) {
        this.rootLayout = rootLayout;
        this.actionView = actionView;
        this.animView = animView;
        this.close = close;
        this.logo = logo;
        this.next = next;
        this.nextLayout = nextLayout;
        this.recyclerView = recyclerView;
        this.subTitle = subTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static BootstrapSubBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached; the caller must add getRoot() to a dialog or container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BootstrapSubBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // attachToRoot is always false, so the root is added at most once, by the addView below.
        // With attachToParent true, parent must not be null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(LayoutRes.dialog_bootstrap_sub_bottom_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BootstrapSubBottomDialogBinding bind(@NonNull View rootView) {
        // id holds the id of the current lookup. A failed lookup breaks out of the labeled block
        // with id still set, so the code after the block reports the first missing view in this
        // order. For example, if close and logo are both absent, only close is named.
        int id;
        missingId:
        {
            id = ViewIds.actionView;
            // findChildViewById returns a generic type, so this assignment casts the found view. A
            // view of another class under this id throws ClassCastException here instead of being
            // reported as missing.
            MaterialTextView actionView = ViewBindings.findChildViewById(rootView, id);
            if (actionView == null) {
                break missingId;
            }

            id = ViewIds.animView;
            ProAnimView animView = ViewBindings.findChildViewById(rootView, id);
            if (animView == null) {
                break missingId;
            }

            id = ViewIds.close;
            AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = ViewIds.logo;
            AppCompatTextView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = ViewIds.next;
            AppCompatTextView next = ViewBindings.findChildViewById(rootView, id);
            if (next == null) {
                break missingId;
            }

            id = ViewIds.nextLayout;
            ConstraintLayout nextLayout = ViewBindings.findChildViewById(rootView, id);
            if (nextLayout == null) {
                break missingId;
            }

            id = ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.subTitle;
            AppCompatTextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeed. rootView must itself be a
            // ConstraintLayout, or this cast throws ClassCastException.
            return new BootstrapSubBottomDialogBinding((ConstraintLayout) rootView, actionView, animView,
                    close, logo, next, nextLayout, recyclerView, subTitle);
        }
        // getResourceName turns the numeric id into its full resource name, so the message reads
        // as a name rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
