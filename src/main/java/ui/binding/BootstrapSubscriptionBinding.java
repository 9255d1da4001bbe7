/*
 * Holds typed references to the root ConstraintLayout of a subscription screen layout and nineteen
 * of its descendants, among them a BannerViewPager with an IndicatorView, a Switch, a ProAnimView
 * and many text views. inflate builds the tree from the layout resource and passes it to bind.
 * bind finds each child by id in field order and stops at the first one missing. One child,
 * loadingInclude, is wrapped in its own NetErrorStubBinding, so binding this screen also depends
 * on that layout meeting NetErrorStubBinding's rules.
 */
package ui.binding;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvavan.screenshot.ui.view.ProAnimView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

/**
 * ViewBinding for {@code R.layout.activity_bootstrap_subscription}.
 */
public final class BootstrapSubscriptionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView actionView;
    @NonNull
    public final AppCompatTextView allPlansTv;
    @NonNull
    public final ProAnimView animView;
    @NonNull
    public final AppCompatTextView appName;
    @NonNull
    public final BannerViewPager banner;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final AppCompatTextView cancelDescTv;
    @NonNull
    public final AppCompatImageView close;
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final AppCompatImageView donateLogo;
    @NonNull
    public final IndicatorView indicatorView;
    /**
     * Not a plain view but a nested binding: it wraps the included subtree found under the
     * loadingInclude id, and that subtree's root and ViewStub are reached through it.
     */
    @NonNull
    public final NetErrorStubBinding loadingInclude;
    @NonNull
    public final AppCompatTextView next;
    @NonNull
    public final ConstraintLayout nextLayout;
    @NonNull
    public final AppCompatTextView priceDescribe;
    @NonNull
    public final AppCompatTextView resume;
    /**
     * Typed as the framework android.widget.Switch. The view under switchBtn must be that class or
     * a subclass, or bind fails with ClassCastException.
     */
    @NonNull
    public final Switch switchBtn;
    @NonNull
    public final AppCompatTextView trialView;
    @NonNull
    public final ConstraintLayout tryoutLayout;

    /**
     * Arguments are stored as given, with no checks. bind is the path that makes sure each one is
     * non-null before calling this.
     */
    public BootstrapSubscriptionBinding(@NonNull ConstraintLayout rootLayout,
                                 @NonNull AppCompatTextView actionView,
                                 @NonNull AppCompatTextView allPlansTv,
                                 @NonNull ProAnimView animView,
                                 @NonNull AppCompatTextView appName,
                                 @NonNull BannerViewPager banner,
                                 @NonNull ConstraintLayout bottomLayout,
                                 @NonNull AppCompatTextView cancelDescTv,
                                 @NonNull AppCompatImageView close,
                                 @NonNull ConstraintLayout containerLayout,
                                 @NonNull AppCompatImageView donateLogo,
                                 @NonNull IndicatorView indicatorView,
                                 @NonNull NetErrorStubBinding loadingInclude,
                                 @NonNull AppCompatTextView next,
                                 @NonNull ConstraintLayout nextLayout,
                                 @NonNull AppCompatTextView priceDescribe,
                                 @NonNull AppCompatTextView resume,
                                 @NonNull Switch switchBtn,
                                 @NonNull AppCompatTextView trialView,
                                 @NonNull ConstraintLayout tryoutLayout) {
        this.rootLayout = rootLayout;
        this.actionView = actionView;
        this.allPlansTv = allPlansTv;
        this.animView = animView;
        this.appName = appName;
        this.banner = banner;
        this.bottomLayout = bottomLayout;
        this.cancelDescTv = cancelDescTv;
        this.close = close;
        this.containerLayout = containerLayout;
        this.donateLogo = donateLogo;
        this.indicatorView = indicatorView;
        this.loadingInclude = loadingInclude;
        this.next = next;
        this.nextLayout = nextLayout;
        this.priceDescribe = priceDescribe;
        this.resume = resume;
        this.switchBtn = switchBtn;
        this.trialView = trialView;
        this.tryoutLayout = tryoutLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static BootstrapSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must place getRoot()
        // itself, for example as an activity's content view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BootstrapSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Attachment is always false in the inflater call, so the root is added at most once, by
        // the explicit addView. parent supplies the layout params, and it must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutRes.activity_bootstrap_subscription, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BootstrapSubscriptionBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress. Breaking out of the labeled block
        // keeps that value, so the exception below names the first missing view in field order.
        int id;
        missingId:
        {
            id = ViewIds.actionView;
            // The generic lookup casts on assignment. A view of the wrong class under this id
            // throws ClassCastException rather than the missing-view error.
            AppCompatTextView actionView = ViewBindings.findChildViewById(rootView, id);
            if (actionView == null) {
                break missingId;
            }

            id = ViewIds.allPlansTv;
            AppCompatTextView allPlansTv = ViewBindings.findChildViewById(rootView, id);
            if (allPlansTv == null) {
                break missingId;
            }

            id = ViewIds.animView;
            ProAnimView animView = ViewBindings.findChildViewById(rootView, id);
            if (animView == null) {
                break missingId;
            }

            id = ViewIds.appName;
            AppCompatTextView appName = ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            id = ViewIds.banner;
            BannerViewPager banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }

            id = ViewIds.bottomLayout;
            ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = ViewIds.cancelDescTv;
            AppCompatTextView cancelDescTv = ViewBindings.findChildViewById(rootView, id);
            if (cancelDescTv == null) {
                break missingId;
            }

            id = ViewIds.close;
            AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = ViewIds.containerLayout;
            ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = ViewIds.donateLogo;
            AppCompatImageView donateLogo = ViewBindings.findChildViewById(rootView, id);
            if (donateLogo == null) {
                break missingId;
            }

            id = ViewIds.indicatorView;
            IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
            if (indicatorView == null) {
                break missingId;
            }

            id = ViewIds.loadingInclude;
            // Fetched as a plain View because its concrete type comes from the included layout.
            // NetErrorStubBinding.bind casts it to ConstraintLayout.
            View loadingInclude = ViewBindings.findChildViewById(rootView, id);
            if (loadingInclude == null) {
                break missingId;
            }
            // If the included tree lacks its ViewStub, the NullPointerException comes from
            // NetErrorStubBinding.bind and names view_stub_net_error rather than any id from this
            // layout. The lookups after this point then never run.
            NetErrorStubBinding bindingLoadingInclude = NetErrorStubBinding.bind(loadingInclude);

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

            id = ViewIds.priceDescribe;
            AppCompatTextView priceDescribe = ViewBindings.findChildViewById(rootView, id);
            if (priceDescribe == null) {
                break missingId;
            }

            id = ViewIds.resume;
            AppCompatTextView resume = ViewBindings.findChildViewById(rootView, id);
            if (resume == null) {
                break missingId;
            }

            id = ViewIds.switchBtn;
            Switch switchBtn = ViewBindings.findChildViewById(rootView, id);
            if (switchBtn == null) {
                break missingId;
            }

            id = ViewIds.trialView;
            AppCompatTextView trialView = ViewBindings.findChildViewById(rootView, id);
            if (trialView == null) {
                break missingId;
            }

            id = ViewIds.tryoutLayout;
            ConstraintLayout tryoutLayout = ViewBindings.findChildViewById(rootView, id);
            if (tryoutLayout == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order. Many share a type, such as
            // AppCompatTextView, so a swapped pair would still compile but bind the wrong views.
            // rootView must be a ConstraintLayout for the cast.
            return new BootstrapSubscriptionBinding((ConstraintLayout) rootView, actionView, allPlansTv,
                    animView, appName, banner, bottomLayout, cancelDescTv, close, containerLayout,
                    donateLogo, indicatorView, bindingLoadingInclude, next, nextLayout, priceDescribe,
                    resume, switchBtn, trialView, tryoutLayout);
        }
        // Reached only through a break: id is the view that could not be found, and
        // getResourceName turns it into a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
