package ui.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import transform.ScalePageTransformer;
import transform.SlidePageTransformer;

/**
 * Owns one BannerConfig shared with BannerAttrs, plus a composite transformer. The margin and page
 * transformers are swapped in and out of it.
 */
public class BannerManager {
  public final BannerAttrs attrs;
  public BannerConfig config = new BannerConfig();
  public ViewPager2.PageTransformer pageChangeListener;
  public MarginPageTransformer indicatorScrollListener;
  public final CompositePageTransformer pageCallbacks = new CompositePageTransformer();

  public BannerManager() {
    // BannerAttrs writes into this same config instance.
    attrs = new BannerAttrs(config);
  }

  /**
   * The previous margin transformer is removed first, so repeated calls replace it instead of
   * stacking margins.
   */
  public void setupIndicator() {
    removeIndicatorListener();
    indicatorScrollListener = new MarginPageTransformer(config.getPageMargin());
    getPageCallbacks().addTransformer(indicatorScrollListener);
  }

  /**
   * A config is recreated only when it is null.
   */
  public BannerConfig getConfig() {
    if (config == null) {
      config = new BannerConfig();
    }
    return config;
  }

  public CompositePageTransformer getPageCallbacks() {
    return pageCallbacks;
  }

  public void initAttrs(Context context, AttributeSet attrs) {
    this.attrs.readAttributes(context, attrs);
  }

  public void removePageChangeListener() {
    if (null != pageChangeListener) {
      getPageCallbacks().removeTransformer(pageChangeListener);
    }
  }

  public void removeIndicatorListener() {
    if (null != indicatorScrollListener) {
      getPageCallbacks().removeTransformer(indicatorScrollListener);
    }
  }

  /**
   * The previous page transformer is removed first, so only one is ever added by this method.
   */
  public void setPageTransformer(boolean enablePageScaleMode, float scaleRatio) {
    removePageChangeListener();
    if (enablePageScaleMode) {
      pageChangeListener =
          new ScalePageTransformer(config.getIndicatorSpacing(), scaleRatio, 0, 1, 0);
    } else {
      pageChangeListener = new SlidePageTransformer(scaleRatio);
    }
    getPageCallbacks().addTransformer(pageChangeListener);
  }

  public void setPageMargin(int pageMargin) {
    config.setPageMargin(pageMargin);
  }
}
