package agi.foundation;

/**
 * Represents a quantity at a given instant together with its instantaneous time derivatives. The time derivatives need not exist,
 * but they all must be defined up to the specified <attMember>getOrder()</attMember>. For example, a motion may have second derivatives included,
 * which means that it will have values, first derivatives, and second derivatives (but the values may be uninitialized resulting
 * in undefined behavior if used).
 *
 * @param <T>           The type of value to be stored.
 * @param <TDerivative> The type of derivative to be stored.
 * @see Motion1
 * @see Motion2
 */
public interface IMotion<T, TDerivative>
{
    /**
     * Gets the value.
     */
    T getValue();
    
    /**
     * Gets the first derivative.
     */
    TDerivative getFirstDerivative();
    
    /**
     * Gets the second derivative.
     */
    TDerivative getSecondDerivative();
    
    /**
     * Gets the derivative at the indicated order. For example, `get( 1 )` will give the first derivative,
     * `get( 2 )` the second derivative, and so on.
     *
     * @param order The derivative order to get.
     * @return The derivative at the specified order.
     */
    TDerivative get(int order);
    
    /**
     * Gets the order to which to store derivatives for this motion.
     */
    int getOrder();
}
