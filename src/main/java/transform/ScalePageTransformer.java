package transform;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Shrinks the pages beside the current one down to minScale and pulls them toward it by spacing.
 * rotationY, sideAlpha and elevation give the side pages a turn, an alpha and a lift.
 */
public class ScalePageTransformer implements ViewPager2.PageTransformer {
  private final int spacing;
  private final float minScale;
  private final float rotationY;
  private final float sideAlpha;
  private final float elevation;

  public ScalePageTransformer(int spacing, float minScale, float rotationY, float sideAlpha,
      float elevation) {
    this.spacing = spacing;
    this.minScale = minScale;
    this.rotationY = rotationY;
    this.sideAlpha = sideAlpha;
    this.elevation = elevation;
  }

  @Override
  public void transformPage(@NonNull View page, float position) {
    float offset = Math.min(Math.abs(position), 1f);
    float scale = 1f - (1f - minScale) * offset;
    page.setScaleX(scale);
    page.setScaleY(scale);
    page.setTranslationX(-position * spacing);
    page.setRotationY(position * rotationY);
    page.setAlpha(1f - (1f - sideAlpha) * offset);
    page.setElevation(elevation * (1f - offset));
  }
}
