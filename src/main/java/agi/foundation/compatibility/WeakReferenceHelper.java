package agi.foundation.compatibility;

import java.lang.ref.WeakReference;

import javax.annotation.Nonnull;

/**
 * Helper providing methods to manipulate {@link WeakReference} instances and provide functionalities
 * compatible with Microsoft .Net version of the {@link WeakReference} class.
 */
public final class WeakReferenceHelper
{
  private WeakReferenceHelper()
  {
    // Prevent instanciation of this helper.
  }

  /**
   * Attempts to retrieve the target referenced by the specified weak reference.
   * 
   * @param <T> Type of the target of the weak reference.
   * @param weak Weak reference to get the target of.
   * @param target If the operation is successful, this parameter contains the target
   * of the weak reference; otherwise, {@code null}.
   * @return {@code true} if the target of the weak reference has not been collected by the
   * garbage collector and its value was successfully retrieved; otherwise, {@code false}.
   */
  public static <T> boolean tryGetTarget(@Nonnull WeakReference<T> weak, @Nonnull T[] target)
  {
    // The reference is read once, so the stored value and the returned flag always agree. A second
    // get() could return null after collection.
    T value = weak.get();
    // Emulates an out parameter. The caller passes an array of length at least 1, and index 0 is
    // written even on failure, with null.
    target[0] = value;
    return value != null;    
  }
}
