package agi.foundation;

import agi.foundation.time.JulianDate;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Represents a collection of dates with a collection of synchronized motions. This represents dates and data that all have
 * the ability to have the same time derivatives. The derivatives need not exist, but they all must be defined up
 * to the specified <attMember>getOrder()</attMember>. For example, a collection may have second derivatives included, which means that it will
 * have values, first derivatives, and second derivatives (but the values may be uninitialized resulting in undefined behavior if used).
 *
 * @param <T> The type of motion to be stored.
 */
public interface IDateMotionCollection1<T>
{
    /**
     * Adds the specified date and motion to the collection.
     *
     * @param date            The date.
     * @param value           The value.
     * @param firstDerivative The first derivative with respect to time of `value`.
     */
    void add(@Nonnull JulianDate date, T value, T firstDerivative);
    
    /**
     * Adds the specified date to the collection.
     *
     * @param date  The date.
     * @param value The value.
     */
    void add(@Nonnull JulianDate date, T value);
    
    /**
     * Adds the specified date to the collection.
     *
     * @param date            The date.
     * @param value           The value.
     * @param firstDerivative The first derivative with respect to time of `value`.
     * @param secondDerivative The second derivative with respect to time of `value`.
     */
    void add(@Nonnull JulianDate date, T value, T firstDerivative, T secondDerivative);
    
    /**
     * Adds the specified date to the collection.
     *
     * @param date    The date.
     * @param motion  The motion.
     */
    void add(@Nonnull JulianDate date, @Nonnull Motion1<T> motion);
    
    /**
     * Adds the specified date to the collection.
     *
     * @param date      The date.
     * @param motion The motion.
     */
    void add(@Nonnull JulianDate date, T... motion);
    
    /**
     * Gets the number of dates in the collection.
     */
    int getCount();
    
    /**
     * Gets the dates in the collection.
     */
    @Nonnull
    List<JulianDate> getDates();
    
    /**
     * Gets the motions in the collection.
     */
    @Nonnull
    List<Motion1<T>> getMotions();
    
    /**
     * Gets the order to which to store derivatives for all motions in this collection.
     */
    int getOrder();
    
    /**
     * Sets the information at a particular index in the collection.
     *
     * @param index           The index.
     * @param date            The date.
     * @param value           The value.
     * @param firstDerivative The first derivative with respect to time of `value`.
     * @param secondDerivative The second derivative with respect to time of `value`.
     */
    void setItem(int index, @Nonnull JulianDate date, T value, T firstDerivative, T secondDerivative);
    
    /**
     * Sets the information at a particular index in the collection.
     *
     * @param index  The index.
     * @param date   The date.
     * @param motion The motion.
     */
    void setItem(int index, @Nonnull JulianDate date, @Nonnull Motion1<T> motion);
    
    /**
     * Sets the information at a particular index in the collection.
     *
     * @param index     The index.
     * @param date      The date.
     * @param motion The motion.
     */
    void setItem(int index, @Nonnull JulianDate date, T... motion);
    
    /**
     * Sets the information at a particular index in the collection.
     *
     * @param index           The index.
     * @param date  The date.
     * @param value           The value.
     * @param firstDerivative The first derivative with respect to time of `value`.
     */
    void setItem(int index, @Nonnull JulianDate date, T value, T firstDerivative);
    
    /**
     * Sets the information at a particular index in the collection.
     *
     * @param index     The index.
     * @param date      The date.
     * @param value     The value.
     */
    void setItem(int index, @Nonnull JulianDate date, T value);
    
    /**
     * Gets a collection of the given derivative order. For example, `get( 0 )` will get the values,
     * `get( 1 )` will give the first derivatives, and so on.
     *
     * @param order The derivative order to get, with `0` representing the values, `1` the first derivatives, and so on.
     * @return The collection.
     */
    List<T> get(int order);
    
    /**
     * Gets the values (0th-order derivatives) as a collection.
     */
    @Nonnull
    List<T> getValues();
    
    /**
     * Gets the first derivatives as a collection.
     */
    @Nonnull
    List<T> getFirstDerivatives();
    
    /**
     * Gets the second derivatives as a collection.
     */
    @Nonnull
    List<T> getSecondDerivatives();
}
