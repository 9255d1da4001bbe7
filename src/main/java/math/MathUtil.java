package math;

/** Float bounds used by the indicator drawers. */
public final class MathUtil {
  private MathUtil() {}

  /** The larger of the two values. */
  public static float atLeast(float value, float min) {
    return Math.max(value, min);
  }

  /** The smaller of the two values. */
  public static float atMost(float value, float max) {
    return Math.min(value, max);
  }
}
