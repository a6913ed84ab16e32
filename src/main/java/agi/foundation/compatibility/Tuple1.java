package agi.foundation.compatibility;

import java.util.Objects;

/**
 * Represents a 1-tuple, or singleton.
 * 
 * <p>{@link Tuple1} supports comparison and equality.
 * 
 * @param <T1> Type of the first component of the tuple.
 * 
 * @see TupleHelper
 */
public class Tuple1<T1> implements Comparable<Tuple1<T1>>
{
  private final T1 item1;

  /**
   * Initializes a new instance of the {@link Tuple1} class.
   * 
   * @param item1 The value of the first component of the tuple.
   */
  public Tuple1(T1 item1)
  {
    this.item1 = item1;
  }

  /**
   * Gets the value of the current tuple object's first component.
   */
  public T1 getItem1()
  {
    return item1;
  }

  @Override
  public int compareTo(Tuple1<T1> other)
  {
    // A null other sorts first, so every tuple compares greater than null.
    if (other == null)
    {
      return 1;
    }

    // The ordering of the single component is the ordering of the tuple.
    return Comparer.getDefault().compare(item1, other.item1);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }

    if (!(obj instanceof Tuple1))
    {
      return false;
    }
    Tuple1<?> other = (Tuple1<?>)obj;

    // The cast to the wildcard type lets a Tuple1 of any type argument be compared. Only the
    // components decide equality.
    return EqualityComparer.getDefault().equals(item1, other.item1);
  }

  @Override
  public int hashCode()
  {
    // Objects.hashCode maps a null component to 0, so tuples holding null still hash.
    return Objects.hashCode(item1);
  }

  @Override
  public String toString()
  {
    StringBuilder string = new StringBuilder();
    string.append("(");
    string.append(item1);
    string.append(")");

    return string.toString();
  }
}
