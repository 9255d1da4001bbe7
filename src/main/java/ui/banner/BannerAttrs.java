/*
 * Copies XML attributes of the BannerViewPager styleable into a BannerConfig that it shares with
 * its owner. readAttributes opens one TypedArray, applies the page values and then the indicator
 * values, and recycles the array only after both have read from it.
 */
package ui.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import bannerview.R;
import util.AppUtils;

public class BannerAttrs {
  public final BannerConfig config;

  public BannerAttrs(BannerConfig config) {
    this.config = config;
  }

  public void readAttributes(Context context, AttributeSet attrs) {
    // With no attributes, config keeps its own field defaults, such as a 20dp page margin and
    // autoPlay false.
    if (attrs == null) {
      return;
    }
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager);
    applyPageAttrs(a);
    applyIndicatorAttrs(a);
    a.recycle();
  }

  public final void applyPageAttrs(TypedArray a) {
    final int defaultInterval = 3000;
    final int interval = a.getInteger(R.styleable.BannerViewPager_bvp_interval, defaultInterval);
    final boolean autoPlay = a.getBoolean(R.styleable.BannerViewPager_bvp_auto_play, true);
    final boolean canLoop = a.getBoolean(R.styleable.BannerViewPager_bvp_can_loop, true);
    // getDimension returns pixels as a float, and the cast truncates them. Its default of 0
    // replaces config's 20dp margin whenever attributes are present.
    final int pageMargin = (int) a.getDimension(R.styleable.BannerViewPager_bvp_page_margin, 0);
    final int roundCorner = (int) a.getDimension(R.styleable.BannerViewPager_bvp_round_corner, 0);
    // -1000 matches config's own default reveal width, and the same value is given to both the
    // left and right sides.
    final int revealWidth =
        (int) a.getDimension(R.styleable.BannerViewPager_bvp_reveal_width, -1000);
    final int pageStyle = a.getInt(R.styleable.BannerViewPager_bvp_page_style, 0);
    final int scrollDuration = a.getInt(R.styleable.BannerViewPager_bvp_scroll_duration, 0);

    config.setInterval(interval);
    config.setAutoPlay(autoPlay);
    config.setCanLoop(canLoop);
    config.setPageMargin(pageMargin);
    config.setRoundCorner(roundCorner);
    config.setLeftRevealWidth(revealWidth);
    config.setRightRevealWidth(revealWidth);
    config.setPageStyle(pageStyle);
    config.setScrollDuration(scrollDuration);
  }

  public final void applyIndicatorAttrs(TypedArray a) {
    // Both default colors are parsed from fixed ARGB strings each time attributes are read.
    final int checkedColor =
        a.getColor(R.styleable.BannerViewPager_bvp_indicator_checked_color,
            Color.parseColor("#8C18171C"));
    final int normalColor =
        a.getColor(R.styleable.BannerViewPager_bvp_indicator_normal_color,
            Color.parseColor("#8C6C6D72"));
    final int radius = (int) a.getDimension(R.styleable.BannerViewPager_bvp_indicator_radius,
        AppUtils.dpToPxInt(8));
    final int gravity = a.getInt(R.styleable.BannerViewPager_bvp_indicator_gravity, 0);
    final int style = a.getInt(R.styleable.BannerViewPager_bvp_indicator_style, 0);
    final int slideMode =
        a.getInt(R.styleable.BannerViewPager_bvp_indicator_slide_mode, 0);
    // 0 equals View.VISIBLE, which matches config's default.
    final int visibility = a.getInt(R.styleable.BannerViewPager_bvp_indicator_visibility, 0);

    config.setIndicatorColors(normalColor, checkedColor);
    // One radius serves as the normal radius, the checked radius and the scale. Spacing is half of
    // it by integer division, so a 15px radius gives 7px spacing.
    config.setIndicatorRadius(radius, radius);
    config.setIndicatorGravity(gravity);
    config.setIndicatorStyle(style);
    config.setIndicatorSlideMode(slideMode);
    config.setIndicatorVisibility(visibility);
    config.setIndicatorScale(radius);
    config.setIndicatorSpacing(radius / 2);
  }
}
