package agi.foundation;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.DateMotionCollectionMotionAdapter1;
import agi.foundation.infrastructure.ReadOnlyListSubset;
import agi.foundation.time.JulianDate;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/** 
 * Provides a collection of evenly spaced motions, along with the dates of each motion.  Note the use of plural 
 * names for each property, since this collection relates to evenly spaced motions of order n. 
 * @param <T> The type of the value and derivatives being interpolated (i.e. double, Point3D, Quaternion)
 * 
*/
public class ImmutableDateMotionCollection1<T>
{
    /** 
     * For internal use only.  Constructs a DateMotionCollection1.
     * @param dates The dates.
     * @param motions The motions collection.

        @deprecated
     */
    @Deprecated
    @Internal
    public ImmutableDateMotionCollection1(final ArrayList<JulianDate> dates, @Nonnull final Motion1<ArrayList<T>> motions)
    {
        // Wrap the dates and each order of the motions in read-only views.
        m_dates = new ReadOnlyListSubset<JulianDate>(dates, dates.size());

        // This assumes that motions and all gotten derivatives so far have been
        // cached to value-type lists.  Conversion would fail if not.
        List[] internalMotions = new List[motions.getOrder() + 1];
        // Order n means n+1 lists, the value plus n derivatives, hence the inclusive bound. With
        // order 2 the array holds indices 0, 1 and 2.
        for (int i = 0; i <= motions.getOrder(); ++i)
        {
            // Every order's view gets dates.size(), the same count the dates view gets, so each
            // order lines up with the dates.
            internalMotions[i] = new ReadOnlyListSubset<T>(motions.get(i), dates.size());
        }

        // The array length sets the order of m_motions, so getOrder reports the order the passed
        // motions had at construction.
        m_motions = new Motion1<List<T>>(internalMotions);
    }

    /** 
     * Gets the number of elements.
     * 
     * @return int.
     */
    public final int getCount()
    {
        // The count comes from the dates view, not from any motion list.
        return m_dates.size();
    }

    /** 
     * Gets the machine state order.
     * 
     * @return int.
     */
    public final int getOrder()
    {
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
     * @return List{agi.foundation.Motion1{{T}}}.

        The returned collection is read-only to ensure that the collection stays fixed, 
        but individual motions may be modified.
        This methods assumes that only up to the provided machine order need be valid.  If additional machine 
        state is set within the motions, it will be ignored.
     * 
     * @see Motion1{T}
     */
    public final List<Motion1<T>> getMotions()
    {
        // A new adapter is built on each call, and every adapter wraps the same m_motions.
        return new DateMotionCollectionMotionAdapter1<T>(m_motions);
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
    public final List<T> get(int order)
    {
        // Orders index as in the constructor: 0 is the values, 1 the first derivatives, and so on.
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
    public final List<T> getFirstDerivatives()
    {
        return m_motions.get(1);
    }

    /** 
     * Gets the collection of second derivatives, if defined.
     * 
     * @return List{$PlaceHolder$<T>}.
     */
    public final List<T> getSecondDerivatives()
    {
        return m_motions.get(2);
    }

    /** 
     * The motion collection.
     */
    @Nonnull
    private Motion1<List<T>> m_motions = new Motion1<List<T>>();

    /** 
     * The view of the dates that correspond to the motions.
     */
    private List<JulianDate> m_dates;
}
