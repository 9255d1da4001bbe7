/*
 * Holds typed references to a ConstraintLayout root and eight of its descendants, among them text
 * views, two image views, a MaterialButton, a nested ConstraintLayout and a FrameLayout. Unlike
 * the screen bindings, it offers only the three-argument inflate with a parent declared non-null,
 * plus bind. bind looks each child up by id in field order, stops at the first missing one, and
 * constructs the binding only when all are found. The root is created detached from the parent
 * unless the caller asks for attachment.
 */
package ui.binding;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

/**
 * ViewBinding for {@code R.layout.layout_native_banner_view}.
 */
public final class NativeBannerViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView adMark;
    @NonNull
    public final ConstraintLayout nativeBannerGroup;
    @NonNull
    public final AppCompatImageView nativeBg;
    @NonNull
    public final AppCompatTextView nativeDes;
    @NonNull
    public final MaterialButton nativeDownload;
    @NonNull
    public final AppCompatImageView nativeIcon;
    @NonNull
    public final AppCompatTextView nativeName;
    /**
     * A FrameLayout rather than a fixed content view, so its children are whatever callers add at
     * run time; bind only makes sure the container exists.
     */
    @NonNull
    public final FrameLayout onlineNativeAd;

    public NativeBannerViewBinding(@NonNull ConstraintLayout rootLayout,
                                 @NonNull AppCompatTextView adMark,
                                 @NonNull ConstraintLayout nativeBannerGroup,
                                 @NonNull AppCompatImageView nativeBg,
                                 @NonNull AppCompatTextView nativeDes,
                                 @NonNull MaterialButton nativeDownload,
                                 @NonNull AppCompatImageView nativeIcon,
                                 @NonNull AppCompatTextView nativeName,
                                 @NonNull FrameLayout onlineNativeAd) {
        this.rootLayout = rootLayout;
        this.adMark = adMark;
        this.nativeBannerGroup = nativeBannerGroup;
        this.nativeBg = nativeBg;
        this.nativeDes = nativeDes;
        this.nativeDownload = nativeDownload;
        this.nativeIcon = nativeIcon;
        this.nativeName = nativeName;
        this.onlineNativeAd = onlineNativeAd;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * There is no one-argument overload, so callers must always name a parent. It is used for
     * layout params, and it is also the target of addView when attachToParent is true.
     */
    @NonNull
    public static NativeBannerViewBinding inflate(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent,
                                                boolean attachToParent) {
        // Attachment is always false in the inflater call, so the root is added to parent once at
        // most, by the addView below. Passing true here as well would add it twice.
        View root = inflater.inflate(LayoutRes.layout_native_banner_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NativeBannerViewBinding bind(@NonNull View rootView) {
        // id holds the id of the current lookup. A failed lookup breaks out of the block, and the
        // code after it names that id. For example, if nativeDes is absent, nativeDownload and the
        // later views are never looked up.
        int id;
        missingId:
        {
            id = ViewIds.adMark;
            AppCompatTextView adMark = ViewBindings.findChildViewById(rootView, id);
            if (adMark == null) {
                break missingId;
            }

            id = ViewIds.nativeBannerGroup;
            ConstraintLayout nativeBannerGroup = ViewBindings.findChildViewById(rootView, id);
            if (nativeBannerGroup == null) {
                break missingId;
            }

            id = ViewIds.nativeBg;
            AppCompatImageView nativeBg = ViewBindings.findChildViewById(rootView, id);
            if (nativeBg == null) {
                break missingId;
            }

            id = ViewIds.nativeDes;
            AppCompatTextView nativeDes = ViewBindings.findChildViewById(rootView, id);
            if (nativeDes == null) {
                break missingId;
            }

            id = ViewIds.nativeDownload;
            // The generic lookup casts on assignment. A view under this id that is not a
            // MaterialButton throws ClassCastException instead of the missing-view error.
            MaterialButton nativeDownload = ViewBindings.findChildViewById(rootView, id);
            if (nativeDownload == null) {
                break missingId;
            }

            id = ViewIds.native_icon;
            AppCompatImageView nativeIcon = ViewBindings.findChildViewById(rootView, id);
            if (nativeIcon == null) {
                break missingId;
            }

            id = ViewIds.nativeName;
            AppCompatTextView nativeName = ViewBindings.findChildViewById(rootView, id);
            if (nativeName == null) {
                break missingId;
            }

            id = ViewIds.onlineNativeAd;
            FrameLayout onlineNativeAd = ViewBindings.findChildViewById(rootView, id);
            if (onlineNativeAd == null) {
                break missingId;
            }

            // Arguments must match the constructor's order. Several share a type, such as the
            // three AppCompatTextView fields, so a swap would compile but bind the wrong views.
            // rootView must be a ConstraintLayout for the cast.
            return new NativeBannerViewBinding((ConstraintLayout) rootView, adMark, nativeBannerGroup,
                    nativeBg, nativeDes, nativeDownload, nativeIcon, nativeName, onlineNativeAd);
        }
        // getResourceName converts the failing numeric id into its resource name, so the message
        // shows which view was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
