/*
 * A bottom tab bar bound to a ViewPager2. setupWithPager builds one tab per adapter item, with
 * icons from the adapter, which must implement IconProvider, and titles from string resource ids.
 * Tab clicks switch the pager, and the pager's page-change callback marks the old and new tabs and
 * runs a 300 ms animator whose updates move icons and fade titles between previousTab and
 * selectedTab. Each tab also gets a hidden red badge, attached on a posted pass and toggled by
 * setBadgeVisible.
 */
package com.solvavan.screenshot.ui.view;

import com.solvavan.screenshot.R;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;

import java.util.ArrayList;
import java.util.List;

import util.AppUtils;

public class HomeTabView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    public LinearLayout tabContainer;
    public float iconOffset;
    public ValueAnimator animator;
    /**
     * Set together in the page callback just before animator.start, so onAnimationUpdate works on
     * the pair for the latest switch.
     */
    public LinearLayout previousTab, selectedTab;
    /**
     * Index of the tab shown as selected; the page callback compares against it to skip
     * reselecting the same tab.
     */
    public int selectedIndex;
    public LayoutInflater inflater;
    /**
     * One badge per tab, in tab order, so setBadgeVisible's position is the tab index.
     */
    public List<BadgeDrawable> badges = new ArrayList<>();

    public HomeTabView(Context context) {
        super(context);
        initView(context);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // The inflated row is the LinearLayout that holds the tab items.
        tabContainer = (LinearLayout) inflater.inflate(R.layout.layout_home_tab_md, this, false);
        addView(tabContainer);
    }

    public interface IconProvider {
        int getIconRes(int position);
    }

    public void setupWithPager(final ViewPager2 viewPager, ArrayList<Integer> titles) {
        if (viewPager == null) {
            return;
        }
        RecyclerView.Adapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Created once; a later call to setupWithPager reuses it.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(300);
            animator.addUpdateListener(this);
        }
        final int count = adapter.getItemCount();

        if (adapter instanceof IconProvider) {
            final IconProvider provider = (IconProvider) adapter;
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    if (position != selectedIndex) {
                        // A running animation is ended first so the outgoing pair reaches its
                        // final state before previousTab and selectedTab are reassigned.
                        if (animator.isRunning()) {
                            animator.end();
                        }
                        previousTab = (LinearLayout) tabContainer.getChildAt(selectedIndex);
                        selectedTab = (LinearLayout) tabContainer.getChildAt(position);
                        previousTab.setSelected(false);
                        selectedTab.setSelected(true);
                        animator.start();
                        selectedIndex = position;
                    }
                }
            });
            // Read before building the tabs so the current page's tab starts selected without an
            // animation.
            selectedIndex = viewPager.getCurrentItem();
            // An icon moves down by iconOffset as its tab deselects and back to 0 as it selects.
            // At progress 0.5, both icons sit at 3 dp.
            iconOffset = AppUtils.dpToPx(6f);
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(R.layout.layout_home_tab_item, tabContainer, false);

                BadgeDrawable badge = BadgeDrawable.create(view.getContext());
                badge.setBackgroundColor(Color.RED);
                badge.setVisible(false);
                badges.add(badge);

                ImageView ivIcon = view.findViewById(R.id.ic_tab_icon);
                ivIcon.setImageResource(provider.getIconRes(i));
                TextView tvTitle = view.findViewById(R.id.tv_tab_title);
                // titles holds string resource ids and needs at least as many entries as the
                // adapter has items.
                tvTitle.setText(getResources().getString(titles.get(i)));
                if (i == selectedIndex) {
                    view.setSelected(true);
                    ivIcon.setTranslationY(0);
                    tvTitle.setAlpha(1);
                } else {
                    view.setSelected(false);
                }
                view.setTag(i);
                // Switching without smooth scroll still fires onPageSelected, which drives the tab
                // animation.
                view.setOnClickListener(clicked -> {
                    int position = (Integer) clicked.getTag();
                    viewPager.setCurrentItem(position, false);
                });
                tabContainer.addView(view);
            }

            // Posted so it runs on a later message-loop pass, after the tab items were added; each
            // badge is attached to its tab's first child, the icon.
            post(() -> attachBadges(count));
        } else {
            throw new IllegalStateException("viewPager.getAdapter() is`t instanceof ShowIconAble, you need implements ShowIconAble to show Icon");
        }
    }

    public final void attachBadges(int count) {
        for (int i = 0; i < count; i++) {
            ViewGroup itemView = (ViewGroup) tabContainer.getChildAt(i);
            View iconView = itemView.getChildAt(0);
            BadgeUtils.attachBadgeDrawable(badges.get(i), iconView);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();
        // Child 0 is the icon and child 1 the title; each title's alpha mirrors its icon's travel,
        // so at progress 0.25 the old title is at 0.75 alpha and the new one at 0.25.
        previousTab.getChildAt(0).setTranslationY(iconOffset * progress);
        previousTab.getChildAt(1).setAlpha(1 - progress);

        selectedTab.getChildAt(0).setTranslationY(iconOffset * (1 - progress));
        selectedTab.getChildAt(1).setAlpha(progress);
    }

    @SuppressLint("UnsafeOptInUsageError")
    public void setBadgeVisible(int position, boolean visible) {
        // position must be a tab index below the number of tabs built by setupWithPager.
        BadgeDrawable badgeDrawable = badges.get(position);
        if (badgeDrawable == null) {
            return;
        }
        badgeDrawable.setVisible(visible);
    }
}
