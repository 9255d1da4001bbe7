/*
 * Builds the page transformers for a ViewPager2 banner from one BannerConfig, which it shares with
 * a BannerAttrs that fills it from XML. The margin transformer and the default transformer each
 * sit in a single composite. Each setter removes the previous transformer of its kind before
 * adding its replacement, so repeated calls replace rather than stack.
 */
package ui.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import transform.ScalePageTransformer;
import transform.SlidePageTransformer;

public class BannerManager {
  public final BannerAttrs attrs;
  public BannerConfig config = new BannerConfig();
  public ViewPager2.PageTransformer defaultPageTransformer;
  public MarginPageTransformer marginPageTransformer;
  public final CompositePageTransformer compositePageTransformer = new CompositePageTransformer();

  public BannerManager() {
    attrs = new BannerAttrs(config);
  }

  public void createMarginTransformer() {
    removeMarginPageTransformer();
    // The margin is read at call time, so a later setPageMargin takes effect only once this method
    // is called again.
    marginPageTransformer = new MarginPageTransformer(config.getPageMargin());
    getCompositePageTransformer().addTransformer(marginPageTransformer);
  }

  public BannerConfig getConfig() {
    // A replacement config created here would not reach attrs, which keeps the instance it got at
    // construction.
    if (config == null) {
      config = new BannerConfig();
    }
    return config;
  }

  public CompositePageTransformer getCompositePageTransformer() {
    return compositePageTransformer;
  }

  public void initAttrs(Context context, AttributeSet attrs) {
    this.attrs.readAttributes(context, attrs);
  }

  public void removeDefaultPageTransformer() {
    if (null != defaultPageTransformer) {
      getCompositePageTransformer().removeTransformer(defaultPageTransformer);
    }
  }

  public void removeMarginPageTransformer() {
    if (null != marginPageTransformer) {
      getCompositePageTransformer().removeTransformer(marginPageTransformer);
    }
  }

  public void setPageTransformer(boolean enablePageScaleMode, float scaleRatio) {
    removeDefaultPageTransformer();
    if (enablePageScaleMode) {
      // Scale mode passes the config's indicator spacing as the first argument, and the value it
      // has at this moment is fixed into the transformer.
      defaultPageTransformer =
          new ScalePageTransformer(config.getIndicatorSpacing(), scaleRatio, 0, 1, 0);
    } else {
      defaultPageTransformer = new SlidePageTransformer(scaleRatio);
    }
    getCompositePageTransformer().addTransformer(defaultPageTransformer);
  }

  public void setPageMargin(int pageMargin) {
    config.setPageMargin(pageMargin);
  }
}
