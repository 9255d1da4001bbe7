package transform;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/** Scales the pages beside the current one down to minScale while they slide. */
public class SlidePageTransformer implements ViewPager2.PageTransformer {
  private final float minScale;

  public SlidePageTransformer(float minScale) {
    this.minScale = minScale;
  }

  @Override
  public void transformPage(@NonNull View page, float position) {
    float scale = 1f - (1f - minScale) * Math.min(Math.abs(position), 1f);
    page.setScaleY(scale);
  }
}
