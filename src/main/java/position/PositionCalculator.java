package position;

import option.IndicatorOptions;

/** Centres of the indicator dots, before the drawers' 3 px margin. */
public final class PositionCalculator {
  private PositionCalculator() {}

  /** The first dot is centred in the widest slider; each next one a normal width and a gap further. */
  public static float getCoordinateX(IndicatorOptions options, float baseSize, int index) {
    return baseSize / 2 + index * (options.getNormalSliderWidth() + options.getSliderGap());
  }

  public static float getCoordinateY(float baseSize) {
    return baseSize / 2;
  }
}
