/*
 * Holds typed references to a ConstraintLayout root and three of its descendants: a
 * BannerViewPager, an IndicatorView and an image view. inflate builds the tree from the layout
 * resource and passes it to bind. bind looks each child up by id in the order banner,
 * indicatorView, next, and stops at the first that is missing. The binding is built only when all
 * three are present, so every field is non-null once construction returns.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

/**
 * ViewBinding for {@code R.layout.activity_guide_welcome}.
 */
public final class GuideWelcomeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final BannerViewPager banner;
    @NonNull
    public final IndicatorView indicatorView;
    @NonNull
    public final AppCompatImageView next;

    public GuideWelcomeBinding(@NonNull ConstraintLayout rootLayout,
                                 @NonNull BannerViewPager banner,
                                 @NonNull IndicatorView indicatorView,
                                 @NonNull AppCompatImageView next) {
        this.rootLayout = rootLayout;
        this.banner = banner;
        this.indicatorView = indicatorView;
        this.next = next;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static GuideWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets default layout params and is not attached; the caller must
        // place getRoot(), typically as the activity content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuideWelcomeBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The inflater never attaches the root here, so it is added at most once, by the explicit
        // addView. attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(LayoutRes.activity_guide_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuideWelcomeBinding bind(@NonNull View rootView) {
        // id keeps the last id tried. A missing view breaks out of the block, and the code after
        // it reports that id. For example, if banner is present but indicatorView is absent, the
        // message names indicatorView and next is never looked up.
        int id;
        missingId:
        {
            id = ViewIds.banner;
            BannerViewPager banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }

            id = ViewIds.indicatorView;
            IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
            if (indicatorView == null) {
                break missingId;
            }

            id = ViewIds.next;
            AppCompatImageView next = ViewBindings.findChildViewById(rootView, id);
            if (next == null) {
                break missingId;
            }

            // rootView must be a ConstraintLayout; any other root type throws ClassCastException
            // here after the children are found.
            return new GuideWelcomeBinding((ConstraintLayout) rootView, banner, indicatorView, next);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
