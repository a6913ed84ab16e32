package agi.foundation;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.DateMotionCollectionMotionAdapter2;
import agi.foundation.infrastructure.ReadOnlyListSubset;
import agi.foundation.time.JulianDate;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/** 
 * Provides a collection of evenly spaced motions, along with the dates of each motion.  
 * Note the use of plural names for each property since this collection relates to evenly spaced motions of order n.  
 * Each motion can be 2D.  An example might be position/orientation. 
 * @param <T> The type of the value being interpolated (position) (i.e. double, Point3D, Quaternion)
 * @param <TDerivative> The type of the derivative being interpolated (i.e. double, Point3D, Quaternion)
 * 
*/
public class ImmutableDateMotionCollection2<T, TDerivative>
{
    /** 
     * For internal use only.  Constructs a DateMotionCollection2.
     * @param dates The dates.
     * @param motions The motions collection.

        @deprecated
     */
    @Deprecated
    @Internal
    public ImmutableDateMotionCollection2(final ArrayList<JulianDate> dates, @Nonnull final Motion2<ArrayList<T>, ArrayList<TDerivative>> motions)
    {
        // Wrap the dates, the values and each derivative order in read-only views.
        m_dates = new ReadOnlyListSubset<JulianDate>(dates, dates.size());

        // This assumes that motions and all gotten derivatives so far have been
        // cached to value-type lists.  Conversion would fail if not.
        List internalValue = new ReadOnlyListSubset<T>(motions.getValue(), dates.size());

        // Only derivatives go in this array, so its length is the order, not order+1. The value
        // has type T, not TDerivative, so it is passed separately.
        List[] internalFutureMotions = new List[motions.getOrder()];
        for (int i = 0; i < motions.getOrder(); ++i)
        {
            // Slot i holds derivative i+1. With order 2, slot 0 is motions.get(1) and slot 1 is
            // motions.get(2).
            internalFutureMotions[i] = new ReadOnlyListSubset<TDerivative>(motions.get(i + 1), dates.size());
        }

        // The value view and the derivative views join here, and the array length fixes the order
        // this collection reports.
        m_motions = new Motion2<List<T>, List<TDerivative>>(internalValue, internalFutureMotions);
    }

    /** 
     * Gets the number of elements.
     * 
     * @return int.
     */
    public final int getCount()
    {
        // The count comes from the dates view, not from the value or derivative lists.
        return m_dates.size();
    }

    /** 
     * Gets the order of the underlying Motion2.
     * 
     * @return int.
     */
    public final int getOrder()
    {
        // This equals the length of the derivative array built in the constructor.
        return m_motions.getOrder();
    }

    /** 
     * Gets the dates where the interpolated values are defined.
     * 
     * @return List{agi.foundation.time.JulianDate}.

        The returned list is read-only to ensure that the collection stays fixed.
     */
    public final List<JulianDate> getDates()
    {
        return m_dates;
    }

    /** 
     * Gets the collection of time motions.  This exposes the state as a derivative-exposed set of typed 
     * motions.
     * 
     * @return List{agi.foundation.Motion2{{T, TDerivative}}}.

        The returned collection is read-only to ensure that the collection stays fixed, 
        but individual motions may be modified.
        This methods assumes that only up to the provided machine order need be valid.  If additional machine 
        state is set within the motions, it will be ignored.
     * 
     * @see Motion2{T,TDerivative}
     */
    public final List<Motion2<T, TDerivative>> getMotions()
    {
        // A new adapter is built on each call, and every adapter wraps the same m_motions.
        return new DateMotionCollectionMotionAdapter2<T, TDerivative>(m_motions);
    }

    /** 
     * Gets the collection of values.
     * 
     * @param order The order of the requested values.
     * 
     * @return List{$PlaceHolder$<T>}.

        The zeroth order are the interpolated values.  The first order are derivatives from the interpolation, 
        etc.
     */
    public final List<TDerivative> get(int order)
    {
        return m_motions.get(order);
    }

    /** 
     * Gets the collection of values.
     * 
     * @return List{$PlaceHolder$<T>}.

        These are the interpolated values.
     */
    public final List<T> getValues()
    {
        return m_motions.getValue();
    }

    /** 
     * Gets the collection of first derivatives, if defined.
     * 
     * @return List{$PlaceHolder$<T>}.
     */
    public final List<TDerivative> getFirstDerivatives()
    {
        return m_motions.get(1);
    }

    /** 
     * Gets the collection of second derivatives, if defined.
     * 
     * @return List{$PlaceHolder$<T>}.
     */
    public final List<TDerivative> getSecondDerivatives()
    {
        return m_motions.get(2);
    }

    /** 
     * The collection of interpolated Motion2.
     */
    @Nonnull
    private Motion2<List<T>, List<TDerivative>> m_motions = new Motion2<List<T>, List<TDerivative>>();

    /** 
     * The view of the dates that correspond to the motions.
     */
    private List<JulianDate> m_dates;
}
