package agi.foundation.compatibility;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides static (shared in .NET) methods for the {@link Object} class that are missing in Java.
 */
public final class ObjectHelper {
  /**
   * Private constructor, because the class only holds static helpers and is never instantiated.
   */
  private ObjectHelper() {
    // Hidden.
  }

  /**
   * Determines whether two Object instances are equal.
   * @param objA The first object to compare.
   * @param objB The second object to compare.
   * @return <b>true</b> if the specified objects are equal; otherwise, <b>false</b>.
   */
  public static boolean equals(@Nullable Object objA, @Nullable Object objB) {
    // Objects.equals treats two nulls as equal and never calls equals on a null first argument.
    // Otherwise it defers to objA.equals(objB).
    return Objects.equals(objA, objB);
  }

  /**
   * Compares two objects.
   * @param objA The first object to compare.
   * @param objB The second object to compare.
   * @return true if the specified objects are not equal; otherwise, false.
   */
  public static boolean notEquals(@Nullable Object objA, @Nullable Object objB) {
    // Exact negation of equals, so two nulls give false.
    return !Objects.equals(objA, objB);
  }

  /**
   * Determines whether the specified Object instances are the same instance.
   * @param objA The first object to compare.
   * @param objB The second object to compare.
   * @return <b>true</b> if objA is the same instance as objB or if both are null references;
   * otherwise, <b>false</b>.
   */
  public static boolean referenceEquals(@Nullable Object objA, @Nullable Object objB) {
    // Compares reference identity and ignores any equals override; two nulls count as the same
    // instance.
    return objA == objB;
  }

  /**
   * Clone the object unless the object is null.
   * @param clonedElement The object to be cloned.
   * @param <T> The type of object to be cloned.
   * @return A clone of the object unless the object is null.
   */
  @Nullable
  public static <T extends ICloneable> T cloneUnlessNull(@Nullable T clonedElement) {
    // The unchecked cast relies on clone returning an instance of the caller's type T.
    return clonedElement == null ? null : (T)clonedElement.clone();
  }

  /**
   * Clone the object unless the object is null.
   * @param cloned The object to be cloned.
   * @param <T> The type of object to be cloned.
   * @return A clone of the object unless the object is null.
   */
  @Nullable
  public static <T extends ICloneable> T[] cloneUnlessNull(@Nullable T[] cloned) {
    // Array clone copies the element references only, so the new array shares its elements with
    // the original.
    return cloned == null ? null : cloned.clone();
  }

  /**
   * Compares two comparable objects to determine if objA is greater than objB.
   * @param objA The first object to compare.
   * @param objB The second object to compare.
   * @return <b>true</b> if objA is greater than objB; otherwise, <b>false</b>.
   */
  public static <T extends Comparable<? super T>> boolean greaterThan(@Nonnull T objA,
      @Nonnull T objB) {
    // Only the sign of compareTo matters, not its size. objA must not be null, or the call throws
    // NullPointerException.
    return objA.compareTo(objB) > 0;
  }

  /**
   * Compares two comparable objects to determine if objA is greater than or equal to objB.
   * @param objA The first object to compare.
   * @param objB The second object to compare.
   * @return <b>true</b> if objA is greater than or equal to objB; otherwise, <b>false</b>.
   */
  public static <T extends Comparable<? super T>> boolean greaterThanOrEqual(@Nonnull T objA,
      @Nonnull T objB) {
    return objA.compareTo(objB) >= 0;
  }

  /**
   * Compares two comparable objects to determine if objA is less than objB.
   * @param objA The first object to compare.
   * @param objB The second object to compare.
   * @return <b>true</b> if objA is less than objB; otherwise, <b>false</b>.
   */
  public static <T extends Comparable<? super T>> boolean lessThan(@Nonnull T objA,
      @Nonnull T objB) {
    return objA.compareTo(objB) < 0;
  }

  /**
   * Compares two comparable objects to determine if objA is less than or equal to objB.
   * @param objA The first object to compare.
   * @param objB The second object to compare.
   * @return <b>true</b> if objA is less than or equal to objB; otherwise, <b>false</b>.
   */
  public static <T extends Comparable<? super T>> boolean lessThanOrEqual(@Nonnull T objA,
      @Nonnull T objB) {
    return objA.compareTo(objB) <= 0;
  }
}
