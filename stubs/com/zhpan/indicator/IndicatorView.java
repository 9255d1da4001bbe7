// Stand-in for com.zhpan.indicator.IndicatorView (zhpanvip viewpagerindicator, JitPack only):
// a page indicator view that measures and draws through the project's own ui.indicator2
// drawers and option.IndicatorOptions, following the pager's scroll.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import option.IndicatorOptions;
import ui.indicator2.BaseDrawer;
import ui.indicator2.DrawerDelegate;

/**
 * Setters fill one options object, notifyDataChanged hands it to the drawer delegate that measures
 * and draws, and pager callbacks set the current position modulo page size.
 */
public class IndicatorView extends View {
  private final IndicatorOptions options = new IndicatorOptions();
  private DrawerDelegate drawer;

  public IndicatorView(Context context) {
    this(context, null);
  }

  public IndicatorView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Fixed 8dp defaults are set here and XML attributes are not read, unlike the library view,
    // which reads its own attributes.
    float dp = context.getResources().getDisplayMetrics().density;
    options.setSliderWidth(8 * dp, 8 * dp);
    options.setSliderHeight(8 * dp);
    options.setSliderGap(8 * dp);
    drawer = new DrawerDelegate(options);
  }

  public IndicatorView setSliderColor(int normalColor, int checkedColor) {
    options.setColors(normalColor, checkedColor);
    return this;
  }

  public IndicatorView setSliderWidth(float normalWidth, float checkedWidth) {
    options.setSliderWidth(normalWidth, checkedWidth);
    return this;
  }

  public IndicatorView setSliderWidth(float width) {
    return setSliderWidth(width, width);
  }

  public IndicatorView setSliderHeight(float height) {
    options.setSliderHeight(height);
    return this;
  }

  public IndicatorView setSliderGap(float gap) {
    options.setSliderGap(gap);
    return this;
  }

  public IndicatorView setSlideMode(int slideMode) {
    options.setSlideMode(slideMode);
    return this;
  }

  public IndicatorView setIndicatorStyle(int style) {
    options.setIndicatorStyle(style);
    return this;
  }

  public IndicatorView setPageSize(int pageSize) {
    options.setPageSize(pageSize);
    return this;
  }

  public IndicatorView setOrientation(int orientation) {
    options.setOrientation(orientation);
    return this;
  }

  public int getCurrentPosition() {
    return options.getCurrentPosition();
  }

  /** Applies the settings made so far: a new drawer for the style, then measure and draw. */
  public void notifyDataChanged() {
    drawer.updateOptions(options);
    requestLayout();
    invalidate();
  }

  /** Slide modes other than 0 follow the finger between two pages. */
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (options.getSlideMode() != 0 && options.getPageSize() > 0) {
      options.setCurrentPosition(position % options.getPageSize());
      options.setSlideProgress(positionOffset);
      invalidate();
    }
  }

  /** Slide mode 0 jumps to the selected page. */
  public void onPageSelected(int position) {
    if (options.getSlideMode() == 0 && options.getPageSize() > 0) {
      options.setCurrentPosition(position % options.getPageSize());
      options.setSlideProgress(0f);
      invalidate();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    BaseDrawer.MeasuredSize size = drawer.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(size.getWidth(), size.getHeight());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawer.draw(canvas);
  }
}
