package agi.foundation.compatibility;

import java.util.Random;

/**
 * Provides static (shared in .NET) methods for the {@link Random} class that are missing in Java.
 */
public final class RandomHelper {
  private RandomHelper() {
    // Hidden.
  }

  /**
   * Returns a random integer that is within a specified range.
   * @param random The random number generator.
   * @param minValue The inclusive lower bound of the random number returned.
   * @param maxValue The exclusive upper bound of the random number returned.
   * @return A 32-bit signed integer greater than or equal to minValue and less than maxValue;
   * that is, the range of return values includes minValue but not maxValue.
   * If minValue equals maxValue, minValue is returned.
   */
  public static int nextInt(Random random, int minValue, int maxValue) {
    // Equal bounds return before the range check, because Random.nextInt(0) throws
    // IllegalArgumentException.
    if (minValue == maxValue) {
      return minValue;
    }
    if (minValue > maxValue) {
      throw new ArgumentOutOfRangeException("minValue", "minValue cannot be greater than maxValue.");
    }
    // nextInt(n) gives 0 to n-1, shifted by minValue; e.g. (5, 8) yields 5, 6 or 7.
    long range = (long) maxValue - minValue;
    if (range <= Integer.MAX_VALUE) {
      return random.nextInt((int) range) + minValue;
    }
    // The span exceeds an int, so draw full-range ints until one falls in bounds.
    int result;
    do {
      result = random.nextInt();
    } while (result < minValue || result >= maxValue);
    return result;
  }
}
