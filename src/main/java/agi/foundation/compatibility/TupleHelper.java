package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * Helper providing functionalities related to {@link Tuple1}, {@link Tuple2} and {@link Tuple3}.
 */
public final class TupleHelper
{
  /**
   * Only the static factory methods are meant to be used.
   */
  private TupleHelper()
  {
    // Prevent instanciation of this class.
  }
  
  // region 1-tuple
  
  /**
   * Create a {@link Tuple1} from the specified elements.
   * 
   * @param item1 Value of the first component.
   * @param <T1> Type of the first component.
   * @return A tuple containing the specified values.
   */
  @Nonnull
  public static <T1> Tuple1<T1> create(T1 item1) 
  {
    // The create overloads are chosen by argument count. Type arguments are inferred from the
    // values, so callers need not spell them out.
    return new Tuple1<>(item1);
  } 
  
  // endregion

  // region 2-tuple
  
  /**
   * Create a {@link Tuple2} from the specified elements.
   * 
   * @param item1 Value of the first component.
   * @param item2 Value of the second component.
   * @param <T1> Type of the first component.
   * @param <T2> Type of the second component.
   * @return A tuple containing the specified values.
   */
  @Nonnull
  public static <T1, T2> Tuple2<T1, T2> create(T1 item1, T2 item2) 
  {
    // A single call to create with two arguments builds a Tuple2.
    return new Tuple2<>(item1, item2);
  } 
  
  // endregion

  // region 3-tuple
  
  /**
   * Create a {@link Tuple3} from the specified elements.
   * 
   * @param item1 Value of the first component.
   * @param item2 Value of the second component.
   * @param item3 Value of the third component.
   * @param <T1> Type of the first component.
   * @param <T2> Type of the second component.
   * @param <T3> Type of the third component.
   * @return A tuple containing the specified values.
   */
  @Nonnull
  public static <T1, T2, T3> Tuple3<T1, T2, T3> create(T1 item1, T2 item2, T3 item3) 
  {
    // A single call to create with three arguments builds a Tuple3.
    return new Tuple3<>(item1, item2, item3);
  } 
  
  // endregion
}
