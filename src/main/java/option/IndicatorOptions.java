package option;

/**
 * Settings of a page indicator, read by the ui.indicator2 drawers and written by the indicator
 * and banner views (ui.banner.BannerConfig). Sizes are in pixels.
 */
public class IndicatorOptions {
  private int indicatorStyle;
  private int slideMode;
  private int orientation;
  private int pageSize;
  private int currentPosition;
  private float slideProgress;
  private float normalSliderWidth;
  private float checkedSliderWidth;
  private float sliderHeight;
  private float sliderGap;
  private int normalColor = 0x8C6C6D72;
  private int checkedColor = 0x8C18171C;
  private boolean showIndicatorOneItem;

  public int getIndicatorStyle() { return indicatorStyle; }
  public void setIndicatorStyle(int indicatorStyle) { this.indicatorStyle = indicatorStyle; }
  public void setStyle(int style) { this.indicatorStyle = style; }
  public int getSlideMode() { return slideMode; }
  public void setSlideMode(int slideMode) { this.slideMode = slideMode; }
  public int getOrientation() { return orientation; }
  public void setOrientation(int orientation) { this.orientation = orientation; }
  public int getPageSize() { return pageSize; }
  public void setPageSize(int pageSize) { this.pageSize = pageSize; }
  public int getCurrentPosition() { return currentPosition; }
  public void setCurrentPosition(int currentPosition) { this.currentPosition = currentPosition; }
  public float getSlideProgress() { return slideProgress; }
  public void setSlideProgress(float slideProgress) { this.slideProgress = slideProgress; }
  public float getNormalSliderWidth() { return normalSliderWidth; }
  public float getCheckedSliderWidth() { return checkedSliderWidth; }
  public void setSliderWidth(float normal, float checked) {
    normalSliderWidth = normal;
    checkedSliderWidth = checked;
  }
  /** A radius sets the diameter as the slider width. */
  public void setRadius(float normalRadius, float checkedRadius) {
    setSliderWidth(normalRadius * 2, checkedRadius * 2);
  }
  public float getSliderHeight() { return sliderHeight; }
  public void setSliderHeight(float sliderHeight) { this.sliderHeight = sliderHeight; }
  /** The banner's indicator scale is the height of a rectangle slider. */
  public void setScale(float scale) { this.sliderHeight = scale; }
  public float getSliderGap() { return sliderGap; }
  public void setSliderGap(float sliderGap) { this.sliderGap = sliderGap; }
  public void setSpacing(int spacing) { this.sliderGap = spacing; }
  public int getNormalColor() { return normalColor; }
  public int getCheckedColor() { return checkedColor; }
  public void setColors(int normal, int checked) {
    normalColor = normal;
    checkedColor = checked;
  }
  public boolean getShowIndicatorOneItem() { return showIndicatorOneItem; }
  public void setShowIndicatorOneItem(boolean show) { this.showIndicatorOneItem = show; }
}
