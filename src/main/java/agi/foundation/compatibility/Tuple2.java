package agi.foundation.compatibility;

import java.util.Objects;

/**
 * Represents a 2-tuple, or pair.
 * 
 * <p>{@link Tuple2} supports comparison and equality.
 * 
 * @param <T1> Type of the first component of the tuple.
 * @param <T2> Type of the second component of the tuple.
 * 
 * @see TupleHelper
 */
public class Tuple2<T1, T2> implements Comparable<Tuple2<T1, T2>>
{
  private final T1 item1;

  private final T2 item2;


  /**
   * Initializes a new instance of the {@link Tuple2} class.
   * 
   * @param item1 The value of the first component of the tuple.
   * @param item2 The value of the second component of the tuple.
   */
  public Tuple2(T1 item1, T2 item2)
  {
    this.item1 = item1;
    this.item2 = item2;
  }

  /**
   * Gets the value of the current tuple object's first component.
   */
  public T1 getItem1()
  {
    return item1;
  }

  /**
   * Gets the value of the current tuple object's second component.
   */
  public T2 getItem2()
  {
    return item2;
  }

  /**
   * Ordering is lexicographic: item1 decides, then item2. For example, (1, 9) sorts before (2, 0).
   */
  @Override
  public int compareTo(Tuple2<T1, T2> other)
  {
    // A null other sorts first, so every tuple compares greater than null.
    if (other == null)
    {
      return 1;
    }

    // First compare the first elements.
    int comparison = Comparer.getDefault().compare(item1, other.item1);
    if (comparison != 0)
    {
      return comparison;
    }

    // Then, if the two first elements are equals, compare the second elements.
    return Comparer.getDefault().compare(item2, other.item2);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }

    // The instanceof check is on the raw type, so tuples with different type arguments can still
    // be equal if their components are.
    if (!(obj instanceof Tuple2))
    {
      return false;
    }
    Tuple2<?, ?> other = (Tuple2<?, ?>)obj;

    // This short-circuits: later components are not compared once an earlier one differs.
    return EqualityComparer.getDefault().equals(item1, other.item1) && EqualityComparer.getDefault().equals(item2, other.item2);
  }

  @Override
  public int hashCode()
  {
    // Objects.hashCode gives 0 for a null component. The two hashes are combined in order, so
    // swapping components changes the hash.
    return HashCodeHelper.combine(Objects.hashCode(item1), Objects.hashCode(item2));
  }

  @Override
  public String toString()
  {
    StringBuilder string = new StringBuilder();
    string.append("(");
    string.append(item1);
    string.append(", ");
    string.append(item2);
    string.append(")");

    return string.toString();
  }
}
