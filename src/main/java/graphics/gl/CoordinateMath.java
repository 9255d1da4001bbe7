package graphics.gl;

import android.graphics.PointF;

/**
 * The calculate coordinate utility classes.
 *
 */
public abstract class CoordinateMath {

    /**
     * Start and end of one movement. Fields are public and mutable. equals compares floats with
     * ==, so a NaN field makes two instances unequal and -0.0 counts as equal to 0.0.
     */
    public static class CoordinateF {
        public float startX;
        public float startY;
        public float endX;
        public float endY;

        public CoordinateF(float stX, float stY, float edX, float edY) {
            startX = stX;
            startY = stY;
            endX = edX;
            endY = edY;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CoordinateF other = (CoordinateF) o;
            return startX == other.startX && startY == other.startY
                    && endX == other.endX && endY == other.endY;
        }

        @Override
        public int hashCode() {
            int result = bits(startX);
            result = 31 * result + bits(startY);
            result = 31 * result + bits(endX);
            result = 31 * result + bits(endY);
            return result;
        }

        private static int bits(float f) {
            // -0.0 and 0.0 are equal under ==, so both hash as 0.
            return f == 0.0f ? 0 : Float.floatToIntBits(f);
        }

        @Override
        public String toString() {
            return "CoordinateF(" + startX + ", " + startY
                    + ", " + endX + ", " + endY + ")";
        }
    }

	/**
	 * The delta distance of the x-axis.
	 *
	 * @param deltaTime   The time of passage.
	 * @param duration    The duration of the animation.
	 * @param coordinates The coordinates for animation start and stop.
	 * @return The distance of one step forward.
	 */
	public static float stepX(float deltaTime, int duration, CoordinateF coordinates) {
		// A zero duration would otherwise give Infinity or NaN from float division; returning 0
		// keeps the point at the start.
		if (duration == 0) {
			return 0;
		}

		// Only the magnitude is returned; nextX adds the direction. Start 10, end 110, deltaTime
		// 250, duration 1000 gives 100 * 250 / 1000 = 25. deltaTime is not clamped, so values past
		// duration move beyond the end.
		return Math.abs(coordinates.endX - coordinates.startX)
				* deltaTime / duration;
	}

	/**
	 * The delta distance of the y-axis.
	 *
	 * @param deltaTime   The time of passage.
	 * @param duration    The duration of the animation.
	 * @param coordinates The coordinates for animation start and stop.
	 * @return The distance of one step forward.
	 */
	public static float stepY(float deltaTime, int duration, CoordinateF coordinates) {
		if (duration == 0) {
			return 0;
		}

		return Math.abs(coordinates.startY - coordinates.endY)
				* deltaTime / duration;
	}

	/**
	 * The point coordinate of the given value.
	 *
	 * @param deltaTimeX  The time of passage for x-axis.
	 * @param deltaTimeY  The time of passage for y-axis.
	 * @param deltaTime   The durations of the animation for the x-axis and the y-axis.
	 * @param coordinates The coordinates for animation start and stop.
	 * @return The point coordinate of the given value.
	 */
	public static PointF pointAt(float deltaTimeX,
								 float deltaTimeY,
								 int[] deltaTime,
								 CoordinateF coordinates) {
		// deltaTime[0] is the x duration and deltaTime[1] the y duration, so the array needs at
		// least two elements.
		return new PointF(nextX(deltaTimeX, deltaTime[0], coordinates),
				nextY(deltaTimeY, deltaTime[1], coordinates));
	}

	/**
	 * The point coordinate x of the given value.
	 *
	 * @param deltaTime   The time of passage.
	 * @param duration    The duration of the animation.
	 * @param coordinates The coordinates for animation start and stop.
	 * @return The point coordinate x of the given value.
	 */
	public static float nextX(float deltaTime, int duration, CoordinateF coordinates) {
		// When startX equals endX the step is 0, so either branch returns startX.
		return coordinates.startX < coordinates.endX ?
				(coordinates.startX + stepX(deltaTime, duration, coordinates))
				: (coordinates.startX - stepX(deltaTime, duration, coordinates));
	}

	/**
	 * The point coordinate y of the given value.
	 *
	 * @param deltaTime   The time of passage.
	 * @param duration    The duration of the animation.
	 * @param coordinates The coordinates for animation start and stop.
	 * @return The point coordinate y of the given value.
	 */
	public static float nextY(float deltaTime, int duration, CoordinateF coordinates) {
		// The comparison is written the other way round from nextX but has the same effect: y
		// moves toward endY.
		return coordinates.endY < coordinates.startY ?
				(coordinates.startY - stepY(deltaTime, duration, coordinates))
				: (coordinates.startY + stepY(deltaTime, duration, coordinates));
	}
}
