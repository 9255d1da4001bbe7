/*
 * Holds banner settings as public fields with getters and setters. Indicator settings are
 * forwarded to one IndicatorOptions instance owned here, while page settings stay in local fields.
 * BannerAttrs writes into it from XML, and BannerManager reads page margin and indicator spacing
 * from it when building transformers.
 */
package ui.banner;

import android.view.View;

import option.IndicatorOptions;
import util.AppUtils;

public class BannerConfig {
  public int interval;
  public boolean canLoop;
  public boolean reverse;
  public int roundCorner;
  public int scrollDuration;
  /**
   * Stays -1 until something assigns a position; reset leaves it unchanged.
   */
  public int currentPosition = -1;
  public int indicatorSpacing;
  public int indicatorGravity;
  /**
   * No method of this class assigns scales, so getScales returns null until a caller sets the
   * field.
   */
  public float[] scales;

  /**
   * Final, so the indicator setters always act on this one object, and getIndicatorOptions hands
   * out that same instance.
   */
  public final IndicatorOptions indicatorOptions = new IndicatorOptions();

  /**
   * Converted to pixels once, when the config is created.
   */
  public int pageMargin = AppUtils.dpToPxInt(20);
  /**
   * BannerAttrs uses the same -1000 default when the reveal width attribute is absent.
   */
  public int leftRevealWidth = -1000;
  public int rightRevealWidth = -1000;
  public int pageStyle = 0;

  /**
   * BannerAttrs overrides this with true when XML attributes are read and the auto-play attribute
   * is absent.
   */
  public boolean autoPlay = false;
  public boolean swipeEnabled = true;
  public boolean clickEnabled = true;

  public float scaleRatio = 0.85f;

  public int indicatorVisibility = View.VISIBLE;

  public boolean smoothScroll = true;

  public void setIndicatorSlideMode(int slideMode) {
    indicatorOptions.setSlideMode(slideMode);
  }

  public void setIndicatorColors(int normalColor, int checkedColor) {
    indicatorOptions.setColors(normalColor, checkedColor);
  }

  public void setIndicatorRadius(int normalRadius, int checkedRadius) {
    indicatorOptions.setRadius(normalRadius, checkedRadius);
  }

  public void setIndicatorStyle(int style) {
    indicatorOptions.setStyle(style);
  }

  /**
   * Unlike color, radius, style and slide mode, visibility is stored only here and is not
   * forwarded to indicatorOptions.
   */
  public void setIndicatorVisibility(int visibility) {
    indicatorVisibility = visibility;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public void setRightRevealWidth(int rightRevealWidth) {
    this.rightRevealWidth = rightRevealWidth;
  }

  public void setPageMargin(int pageMargin) {
    this.pageMargin = pageMargin;
  }

  public void setPageStyle(int pageStyle) {
    this.pageStyle = pageStyle;
  }

  public void setLeftRevealWidth(int leftRevealWidth) {
    this.leftRevealWidth = leftRevealWidth;
  }

  public void setRoundCorner(int roundCorner) {
    this.roundCorner = roundCorner;
  }

  public void setScrollDuration(int scrollDuration) {
    this.scrollDuration = scrollDuration;
  }

  public int getIndicatorGravity() {
    return indicatorGravity;
  }

  public Marker getAttrs() {
    return null;
  }

  public IndicatorOptions getIndicatorOptions() {
    return indicatorOptions;
  }

  public int getIndicatorVisibility() {
    return indicatorVisibility;
  }

  public int getInterval() {
    return interval;
  }

  public int getRightRevealWidth() {
    return rightRevealWidth;
  }

  public int getCurrentPosition() {
    return currentPosition;
  }

  public int getIndicatorSpacing() {
    return indicatorSpacing;
  }

  public int getPageMargin() {
    return pageMargin;
  }

  public float getScaleRatio() {
    return scaleRatio;
  }

  public int getPageStyle() {
    return pageStyle;
  }

  public int getLeftRevealWidth() {
    return leftRevealWidth;
  }

  public int getRoundCorner() {
    return roundCorner;
  }

  public float[] getScales() {
    return scales;
  }

  public int getScrollDuration() {
    return scrollDuration;
  }

  public boolean isAutoPlay() {
    return autoPlay;
  }

  public boolean isClickEnabled() {
    return clickEnabled;
  }

  public boolean isCanLoop() {
    return canLoop;
  }

  public boolean isReverse() {
    return reverse;
  }

  public boolean isSwipeEnabled() {
    return swipeEnabled;
  }

  /**
   * Rewinds only the indicator's position and slide progress to zero; page settings and
   * currentPosition stay as they are.
   */
  public void reset() {
    indicatorOptions.setCurrentPosition(0);
    indicatorOptions.setSlideProgress(0f);
  }

  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  public void setCanLoop(boolean canLoop) {
    this.canLoop = canLoop;
  }

  public void setIndicatorScale(float scale) {
    indicatorOptions.setScale(scale);
  }

  public void setIndicatorGravity(int indicatorGravity) {
    this.indicatorGravity = indicatorGravity;
  }

  /**
   * Spacing is kept in two places: the local field read by getIndicatorSpacing and the options
   * object. Setting it through this method keeps the two equal.
   */
  public void setIndicatorSpacing(int indicatorSpacing) {
    this.indicatorSpacing = indicatorSpacing;
    indicatorOptions.setSpacing(indicatorSpacing);
  }

  public abstract static class Marker {
  }
}
