/*
 * Throws IllegalArgumentException carrying String.valueOf(errorMessage) when the condition is
 * false.
 */
package app.util;

public abstract class Preconditions {
  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) throw new IllegalArgumentException(String.valueOf(errorMessage));
  }
}
