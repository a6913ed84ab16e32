package agi.foundation.compatibility;

import java.util.Objects;

/**
 * Provides static (shared in .NET) methods for primitive types that are missing in Java.
 */
public final class PrimitiveHelper {
  /**
   * Private constructor, because the class only holds static helpers.
   */
  private PrimitiveHelper() {
    // Hidden.
  }

  /** Compares two primitive types and returns a value indicating whether one is equal to another. */
  public static boolean equals(boolean valueA, boolean valueB) {
    return valueA == valueB;
  }

  /** Compares two primitive types and returns a value indicating whether one is equal to another. */
  public static boolean equals(byte valueA, byte valueB) {
    return valueA == valueB;
  }

  /** Compares two primitive types and returns a value indicating whether one is equal to another. */
  public static boolean equals(char valueA, char valueB) {
    return valueA == valueB;
  }

  /** Compares two primitive types and returns a value indicating whether one is equal to another. */
  public static boolean equals(double valueA, double valueB) {
    // Uses ==, so NaN never equals itself and 0.0 equals -0.0, unlike Double.equals.
    return valueA == valueB;
  }

  /** Compares two primitive types and returns a value indicating whether one is equal to another. */
  public static boolean equals(float valueA, float valueB) {
    // Same float rules as the double overload: NaN is unequal to itself, and 0.0f equals -0.0f.
    return valueA == valueB;
  }

  /** Compares two primitive types and returns a value indicating whether one is equal to another. */
  public static boolean equals(int valueA, int valueB) {
    return valueA == valueB;
  }

  /** Compares two primitive types and returns a value indicating whether one is equal to another. */
  public static boolean equals(long valueA, long valueB) {
    return valueA == valueB;
  }

  /** Compares two primitive types and returns a value indicating whether one is equal to another. */
  public static boolean equals(short valueA, short valueB) {
    return valueA == valueB;
  }

  /** Compares two primitive types and returns a value indicating whether one is equal to another. */
  public static boolean equals(Object valueA, Object valueB) {
    // Boxed values go through Objects.equals: null equals null, a boxed NaN equals itself, and
    // Integer 1 does not equal Long 1.
    return Objects.equals(valueA, valueB);
  }

  /**
   * Retrieves the value of the object or returns the primitive type's default
   * value. Default value for boolean is false.
   */
  public static boolean getValueOrDefault(Boolean nullable) {
    // Falls back to false, the default of an unset boolean.
    return getValueOrDefault(nullable, false);
  }

  /**
   * Retrieves the value of the object or returns the default value if the
   * argument is null.
   */
  public static boolean getValueOrDefault(Boolean nullable, boolean defaultValue) {
    // The null check comes before unboxing, so a null argument never throws NullPointerException.
    return nullable == null ? defaultValue : nullable.booleanValue();
  }

  /**
   * Retrieves the value of the object or returns the primitive type's default
   * value. Default value for byte is 0.
   */
  public static byte getValueOrDefault(Byte nullable) {
    return getValueOrDefault(nullable, (byte)0);
  }

  /**
   * Retrieves the value of the object or returns the default value if the
   * argument is null.
   */
  public static byte getValueOrDefault(Byte nullable, byte defaultValue) {
    return nullable == null ? defaultValue : nullable.byteValue();
  }

  /**
   * Retrieves the value of the object or returns the primitive type's default
   * value. Default value for char is '\000'.
   */
  public static char getValueOrDefault(Character nullable) {
    // '\000' is the char with code zero.
    return getValueOrDefault(nullable, '\000');
  }

  /**
   * Retrieves the value of the object or returns the default value if the
   * argument is null.
   */
  public static char getValueOrDefault(Character nullable, char defaultValue) {
    return nullable == null ? defaultValue : nullable.charValue();
  }

  /**
   * Retrieves the value of the object or returns the primitive type's default
   * value. Default value for double is 0.0.
   */
  public static double getValueOrDefault(Double nullable) {
    // Falls back to 0.0, the default of an unset double.
    return getValueOrDefault(nullable, 0.0);
  }

  /**
   * Retrieves the value of the object or returns the default value if the
   * argument is null.
   */
  public static double getValueOrDefault(Double nullable, double defaultValue) {
    return nullable == null ? defaultValue : nullable.doubleValue();
  }

  /**
   * Retrieves the value of the object or returns the primitive type's default
   * value. Default value for float is 0.0f.
   */
  public static float getValueOrDefault(Float nullable) {
    return getValueOrDefault(nullable, 0.0f);
  }

  /**
   * Retrieves the value of the object or returns the default value if the
   * argument is null.
   */
  public static float getValueOrDefault(Float nullable, float defaultValue) {
    return nullable == null ? defaultValue : nullable.floatValue();
  }

  /**
   * Retrieves the value of the object or returns the primitive type's default
   * value. Default value for int is 0.
   */
  public static int getValueOrDefault(Integer nullable) {
    return getValueOrDefault(nullable, 0);
  }

  /**
   * Retrieves the value of the object or returns the default value if the
   * argument is null.
   */
  public static int getValueOrDefault(Integer nullable, int defaultValue) {
    return nullable == null ? defaultValue : nullable.intValue();
  }

  /**
   * Retrieves the value of the object or returns the primitive type's default
   * value. Default value for long is 0L.
   */
  public static long getValueOrDefault(Long nullable) {
    return getValueOrDefault(nullable, 0L);
  }

  /**
   * Retrieves the value of the object or returns the default value if the
   * argument is null.
   */
  public static long getValueOrDefault(Long nullable, long defaultValue) {
    return nullable == null ? defaultValue : nullable.longValue();
  }

  /**
   * Retrieves the value of the object or returns the primitive type's default
   * value. Default value for short is (short)0.
   */
  public static short getValueOrDefault(Short nullable) {
    return getValueOrDefault(nullable, (short)0);
  }

  /**
   * Retrieves the value of the object or returns the default value if the
   * argument is null.
   */
  public static short getValueOrDefault(Short nullable, short defaultValue) {
    return nullable == null ? defaultValue : nullable.shortValue();
  }

  /**
   * Retrieves the value of the object or returns the default value if the
   * argument is null.
   */
  public static <T> T getValueOrDefault(T nullable, T defaultValue) {
    // A boxed value with a matching primitive default picks the typed overload above, which needs
    // no boxing. This one serves other reference types and may return a null defaultValue.
    return nullable == null ? defaultValue : nullable;
  }
}
