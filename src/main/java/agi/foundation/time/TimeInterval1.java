package agi.foundation.time;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.CultureInfoHelper;
import agi.foundation.compatibility.EqualityComparer;
import agi.foundation.compatibility.IEqualityComparer;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A generic time interval.
 * @param <T> An instance of this type of data is available during the time interval.
 */
public final class TimeInterval1<T> implements IEquatable<TimeInterval1<T>>
{

    /**
     * Initializes a new instance of the {@link TimeInterval1} class, setting the {@link #getStart() start} and {@link #getStop() stop} dates.
     * @param start The start date of this {@code TimeInterval1}.
     * @param stop The stop date of this {@code TimeInterval1}.
     */
    public TimeInterval1(@Nonnull JulianDate start, @Nonnull JulianDate stop)
    {
        // There is no data, and both ends are included.
        this(start, stop, null, true, true);
    }

    /**
     * Initializes a new instance of the {@link TimeInterval1} class, setting the {@link #getStart() start} and {@link #getStop() stop} dates and associated {@link #getData() data}.
     * @param start The start date of this {@code TimeInterval1}.
     * @param stop The stop date of this {@code TimeInterval1}.
     * @param data An instance of this type of data is available during the time interval.
     */
    public TimeInterval1(@Nonnull JulianDate start, @Nonnull JulianDate stop, T data)
    {
        this(start, stop, data, true, true);
    }

    /**
     * Initializes a new instance of the {@link TimeInterval1} class, setting the {@link #getStart() start} date and {@link #getStop() stop} date and whether each is included in the interval.
     * @param start The start date of this {@code TimeInterval1}.
     * @param stop The stop date of this {@code TimeInterval1}.
     * @param isStartIncluded True if the start date is included in the interval.
     * @param isStopIncluded True if the stop date is included in the interval.
     */
    public TimeInterval1(@Nonnull JulianDate start, @Nonnull JulianDate stop, boolean isStartIncluded, boolean isStopIncluded)
    {
        // The data is null.
        this(start, stop, null, isStartIncluded, isStopIncluded);
    }

    /**
     * Initializes a new instance of the {@link TimeInterval1} class, setting the {@link #getStart() start} and {@link #getStop() stop} dates and associated {@link #getData() data}.
     * @param start The start date of this {@code TimeInterval1}.
     * @param stop The stop date of this {@code TimeInterval1}.
     * @param data An instance of this type of data is available during the time interval.
     * @param isStartIncluded True if the start date is included in the interval.
     * @param isStopIncluded True if the stop date is included in the interval.
     */
    public TimeInterval1(@Nonnull JulianDate start, @Nonnull JulianDate stop, T data, boolean isStartIncluded, boolean isStopIncluded)
    {
        m_start = start;
        m_stop = stop;
        // The open flags are added before the emptiness test below, which compares the finished
        // flags with CLOSED.
        m_characteristics = TimeIntervalCharacteristics.CLOSED;
        if (!isStartIncluded)
        {
            m_characteristics = m_characteristics.add(TimeIntervalCharacteristics.START_OPEN);
        }
        if (!isStopIncluded)
        {
            m_characteristics = m_characteristics.add(TimeIntervalCharacteristics.STOP_OPEN);
        }

        m_data = data;

        // The interval is empty when stop precedes start, or when the dates are equal and either
        // end is open, for example [t, t) but not [t, t]. The data is kept even when the interval
        // is empty.
        int comparison = m_stop.compareTo(start);
        if (comparison < 0 || (comparison == 0 && !m_characteristics.equals(TimeIntervalCharacteristics.CLOSED)))
        {
            m_characteristics = m_characteristics.add(TimeIntervalCharacteristics.EMPTY);
        }
    }

    /**
     * Initializes a new instance of the {@link TimeInterval1} class from a start date, a stop date,
     * characteristics and data.
     * @param start
     *            The start date of this {@code TimeInterval1}.
     * @param stop
     *            The stop date of this {@code TimeInterval1}.
     * @param characteristics
     *            The flags that describe which of the start and stop dates are included
     *            in the interval, or whether the interval is empty.
     * @param data An instance of this type of data is available during the time interval.
     */
    private TimeInterval1(@Nonnull JulianDate start, @Nonnull JulianDate stop, @Nonnull TimeIntervalCharacteristics characteristics, T data)
    {
        // The flags are taken as given, EMPTY included, without re-deriving emptiness from the
        // dates.
        m_start = start;
        m_stop = stop;
        m_characteristics = characteristics;
        m_data = data;
    }

    /**
     * Gets the start date of this {@code TimeInterval1}.
     * @return The start date of this {@code TimeInterval1}.
     */
    @Nonnull
    public final JulianDate getStart()
    {
        return m_start;
    }

    /**
     * Gets the stop date of this {@code TimeInterval1}.
     * @return The stop date of this {@code TimeInterval1}.
     */
    @Nonnull
    public final JulianDate getStop()
    {
        return m_stop;
    }

    /**
     * Gets a value indicating whether the start date is included in the interval.
     * @return A value indicating whether the start date is included in the interval.
     */
    public final boolean getIsStartIncluded()
    {
        return !m_characteristics.contains(TimeIntervalCharacteristics.START_OPEN);
    }

    /**
     * Gets a value indicating whether the stop date is included in the interval.
     * @return A value indicating whether the stop date is included in the interval.
     */
    public final boolean getIsStopIncluded()
    {
        return !m_characteristics.contains(TimeIntervalCharacteristics.STOP_OPEN);
    }

    /**
     * Gets an instance of this type of data that is available during the time interval.
     * @return An instance of this type of data that is available during the time interval.
     */
    public final T getData()
    {
        return m_data;
    }

    /**
     * Gets a value indicating whether this interval is empty. If the {@link #getStart() start} date is greater than the {@link #getStop() stop} date, the interval will be empty.
     * The interval will also be empty if the two dates are equal but not both included in the interval.
     * @return A value indicating whether this interval is empty.
     */
    public final boolean getIsEmpty()
    {
        return m_characteristics.contains(TimeIntervalCharacteristics.EMPTY);
    }

    /**
     * Changes the {@link TimeStandard} used to represent times and dates in this {@code TimeInterval1}.
     * @param standard The new time standard.
     * @return A {@code TimeInterval1} with the same start and stop as this one but with new {@link #getStart() start} and {@link #getStop() stop} dates that use the specified {@code standard}.
     */
    @Nonnull
    public final TimeInterval1<T> toTimeStandard(TimeStandard standard)
    {
        // The standards are compared by reference. When both dates already use this exact
        // standard, this instance is returned instead of a copy.
        if (ObjectHelper.referenceEquals(m_start.getStandard(), standard) && ObjectHelper.referenceEquals(m_stop.getStandard(), standard))
        {
            return this;
        }

        // The flags and the data carry over unchanged; only the dates are converted.
        return new TimeInterval1<T>(
            m_start.toTimeStandard(standard),
            m_stop.toTimeStandard(standard),
            m_characteristics,
            m_data);
    }

    /**
     * This is stop minus start, whether or not the interval is empty or its ends are open.
     */
    @Nonnull
    public final Duration toDuration()
    {
        return JulianDate.subtract(m_stop, m_start);
    }

    /**
     * This uses DefaultComparer, so unless the two data values are equal under it, the result is
     * empty.
     */
    @Nonnull
    public final TimeInterval1<T> intersect(@Nullable TimeInterval1<T> right)
    {
        return intersect(right, DefaultComparer);
    }

    @Nonnull
    public final TimeInterval1<T> intersect(@Nullable TimeInterval1<T> right, @Nonnull IEqualityComparer<T> dataComparer)
    {
        // The comparer is checked before right, so a null comparer throws even when right is null.
        if (dataComparer == null)
        {
            throw new ArgumentNullException("dataComparer");
        }

        // The data must be equal before the dates are intersected. No merge operator is passed on,
        // so the result keeps this interval's data.
        if (right == null || !dataComparer.equals(m_data, right.m_data))
        {
            // Intervals with different data do not intersect.
            return getEmpty();
        }

        return intersectMergingData(right, null);
    }

    @Nonnull
    public final TimeInterval1<T> intersect(@Nonnull TimeInterval other)
    {
        // The converted interval carries null data. No data comparison happens, and since no merge
        // operator is passed, the result keeps this interval's data.
        if (other == null)
        {
            throw new ArgumentNullException("other");
        }

        // convert the other time interval into a generic, then intersect.
        return intersectMergingData(other.addData(null), null);
    }

    /**
     * The dates are intersected as in TimeInterval.intersect, and the data is not compared. The
     * operator receives this data first and right's data second, and a null operator keeps this
     * data. The operator runs whenever the dates overlap or touch, even when the result turns out
     * empty, as with [0, 5) and [5, 9]. It does not run when the dates are disjoint.
     */
    @Nonnull
    public final TimeInterval1<T> intersectMergingData(@Nullable TimeInterval1<T> right, @Nullable MergeTimeIntervalDataCallback<T> dataIntersectionOperator)
    {
        // If this intersection is not symmetric, then this and right start at the same time and produce the same span,
        // then the longer right will be dropped, which means include the start flag has to match.
        if (right == null)
        {
            return getEmpty();
        }

        JulianDate rightStart = right.m_start, rightStop = right.m_stop;
        // At equal starts, both intervals must include the start; otherwise right's start flag
        // decides.
        if (JulianDate.greaterThanOrEqual(rightStart, m_start)
            && JulianDate.greaterThanOrEqual(m_stop, rightStart))
        {
            // right starts inside or at the beginning, rightStart is not before start.
            boolean isIntersectionStartIncluded = JulianDate.notEquals(rightStart, m_start) && right.getIsStartIncluded()
                || (getIsStartIncluded() && right.getIsStartIncluded());
            boolean isIntersectionStopIncluded = getIsStopIncluded() && right.getIsStopIncluded();
            T newData = (dataIntersectionOperator != null ? dataIntersectionOperator.invoke(m_data, right.m_data) : m_data);
            // Right ends no later than this, so the result ends at rightStop. When rightStop is
            // strictly inside this, only right's stop flag counts.
            if (JulianDate.greaterThanOrEqual(m_stop, rightStop))
            {
                // left interval brackets right
                isIntersectionStopIncluded |= (JulianDate.notEquals(rightStop, m_stop) && right.getIsStopIncluded());
                return new TimeInterval1<T>(rightStart, rightStop, newData, isIntersectionStartIncluded, isIntersectionStopIncluded);
            }

            // right stop is on or past end of this
            isIntersectionStopIncluded |= getIsStopIncluded();
            // Right ends past this, so this stop lies inside right and only this stop flag counts.
            return new TimeInterval1<T>(rightStart, m_stop, newData, isIntersectionStartIncluded, isIntersectionStopIncluded);
        }
        else if (JulianDate.lessThanOrEqual(rightStart, m_start)
            && JulianDate.lessThanOrEqual(m_start, rightStop))
        {
            // right starts before or at the beginning but not inside, start is inside or at the beginning of right
            boolean isIntersectionStartIncluded = !rightStart.equalsType(m_start) && getIsStartIncluded()
                || (getIsStartIncluded() && right.getIsStartIncluded());
            // Here right starts before this start; equal starts reach this branch only when this
            // start is after this stop. At distinct starts, this start flag decides.
            boolean isIntersectionStopIncluded = getIsStopIncluded() && right.getIsStopIncluded();
            T newData = (dataIntersectionOperator != null ? dataIntersectionOperator.invoke(m_data, right.m_data) : m_data);
            if (JulianDate.greaterThanOrEqual(m_stop, rightStop))
            {
                // left interval brackets right
                isIntersectionStopIncluded |= (!rightStop.equalsType(m_stop) && right.getIsStopIncluded());
                return new TimeInterval1<T>(m_start, rightStop, newData, isIntersectionStartIncluded, isIntersectionStopIncluded);
            }

            // right stop is on or past end of this
            isIntersectionStopIncluded |= getIsStopIncluded();
            // Right covers the rest of this interval, so the result keeps this interval's dates.
            return new TimeInterval1<T>(m_start, m_stop, newData, isIntersectionStartIncluded, isIntersectionStopIncluded);
        }

        // right doesn't start inside, before, or at the beginning. It does not intersect this.
        return getEmpty();
    }

    @Nonnull
    public final TimeIntervalCollection1<T> add(@Nullable TimeInterval1<T> right)
    {
        // A new collection is built on every call. This interval is added first, and a null right
        // is skipped.
        TimeIntervalCollection1<T> coll = new TimeIntervalCollection1<T>();
        coll.add(this);
        if (right != null)
        {
            coll.add(right);
        }

        return coll;
    }

    @Nonnull
    public final TimeIntervalCollection1<T> add(@Nullable TimeIntervalCollection1<T> right)
    {
        TimeIntervalCollection1<T> coll = new TimeIntervalCollection1<T>();
        coll.add(this);
        coll.add(right);

        return coll;
    }

    public final boolean contains(@Nonnull JulianDate date)
    {
        // An empty interval contains no date. A date on an edge is inside only if that edge is
        // included, so (0, 10] contains 10 but not 0.
        if (getIsEmpty())
        {
            return false;
        }

        boolean isInside = false;

        int comparison = m_start.compareTo(date);
        if (comparison == 0)
        {
            isInside = getIsStartIncluded();
        }
        else
        {
            comparison = date.compareTo(m_stop);
            if (comparison == 0)
            {
                isInside = getIsStopIncluded();
            }
            else if (comparison < 0
                && m_start.compareTo(date) < 0)
            {
                // date is not equal to either edge, so return true if it is inside the closed interval.
                isInside = true;
            }
        }

        return isInside;
    }

    @Nonnull
    public final <TNew> TimeInterval1<TNew> changeData(TNew data)
    {
        // The flags, EMPTY included, are copied as they are; only the data and its type change.
        return new TimeInterval1<TNew>(m_start, m_stop, m_characteristics, data);
    }

    @Nonnull
    public final TimeInterval removeData()
    {
        // The data is dropped, and the TimeInterval constructor recomputes emptiness from the same
        // dates and flags.
        return new TimeInterval(m_start, m_stop, getIsStartIncluded(), getIsStopIncluded());
    }

    /**
     * Compares the {@code TimeInterval1} for equality with another {@code TimeInterval1} using a specified epsilon.
     * @param other
     *            The other {@code TimeInterval1}.
     * @param epsilon
     *            The epsilon, in seconds, over which to consider two dates as being equal.
     * @return true if the {@code TimeInterval1} instances are within the specified epsilon from each other; false otherwise.
     */
    public final boolean equalsEpsilon(TimeInterval1<T> other, double epsilon)
    {
        return equalsEpsilon(other, epsilon, DefaultComparer);
    }

    /**
     * Compares the {@code TimeInterval1} for equality with another {@code TimeInterval1} using a specified epsilon and a data comparer.
     * @param other
     *            The other {@code TimeInterval1}.
     * @param epsilon
     *            The epsilon, in seconds, over which to consider two dates as being equal.
     * @param dataComparer
     *            A comparer used to specify an alternate behavior for comparing {@code T} objects within this instance.
     * @return true if the {@code TimeInterval1} instances are within the specified epsilon from each other; false otherwise.
     */
    public final boolean equalsEpsilon(TimeInterval1<T> other, double epsilon, @Nonnull IEqualityComparer<T> dataComparer)
    {
        // The comparer is checked before other, so a null comparer throws even when other is null.
        if (dataComparer == null)
        {
            throw new ArgumentNullException("dataComparer");
        }

        if (ObjectHelper.referenceEquals(null, other))
        {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other))
        {
            return true;
        }

        // Two empty intervals are equal whatever their dates or data.
        if (getIsEmpty() && other.getIsEmpty())
        {
            return true;
        }

        // The epsilon applies to the dates only. The data and the flags must match exactly.
        return m_start.equalsEpsilon(other.m_start, epsilon) && m_stop.equalsEpsilon(other.m_stop, epsilon)
            && dataComparer.equals(m_data, other.m_data)
            && m_characteristics.equals(other.m_characteristics);
    }

    /**
     * Compares the {@code TimeInterval1} for type equality with another {@code TimeInterval1} of truly exact type equality.
     * @param other
     *            The other {@code TimeInterval1}.
     * @return true if the {@code TimeInterval1} instances have truly exact type equality; false otherwise.
     */
    @Override
    public final boolean equalsType(TimeInterval1<T> other)
    {
        return equalsWithComparer(other, DefaultComparer);
    }

    public final boolean equals(TimeInterval1<T> other, @Nonnull IEqualityComparer<T> dataComparer)
    {
        return equalsWithComparer(other, dataComparer);
    }

    private boolean equalsWithComparer(TimeInterval1<T> other, @Nonnull IEqualityComparer<T> dataComparer)
    {
        // The comparer is checked first, so a null comparer throws even when other is null.
        if (dataComparer == null)
        {
            throw new ArgumentNullException("dataComparer");
        }

        if (ObjectHelper.referenceEquals(null, other))
        {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other))
        {
            return true;
        }

        // Two empty intervals are equal whatever their dates or data.
        if (getIsEmpty() && other.getIsEmpty())
        {
            return true;
        }

        return m_start.equalsType(other.m_start) && m_stop.equalsType(other.m_stop)
            && dataComparer.equals(m_data, other.m_data)
            && m_characteristics.equals(other.m_characteristics);
    }

    @Override
    public boolean equals(Object obj)
    {
        // The cast is unchecked. Any TimeInterval1 passes the instanceof test whatever its data
        // type, and its data is then compared with DefaultComparer.
        return equalsType(obj instanceof TimeInterval1 ? (TimeInterval1<T>)obj : null);
    }

    /**
     * Returns a {@link String} that represents the current {@code TimeInterval1}.
     * @return A {@code String} that represents the current {@code TimeInterval1}.
     */
    @Override
    public String toString()
    {
        char startBracket = getIsStartIncluded() ? '[' : '(';
        char stopBracket = getIsStopIncluded() ? ']' : ')';
        // The data follows the dates after " - ", formatted with the current culture.
        return StringHelper.format(CultureInfoHelper.getCurrentCulture(), "{0}{1}, {2}{3} - {4}", startBracket, m_start, m_stop, stopBracket, m_data);
    }

    @Override
    public int hashCode()
    {
        return getHashCode(DefaultComparer);
    }

    public final int getHashCode(@Nonnull IEqualityComparer<T> dataComparer)
    {
        if (dataComparer == null)
        {
            throw new ArgumentNullException("dataComparer");
        }

        // All empty intervals are equal, so they share one hash code.
        if (getIsEmpty())
        {
            return 0;
        }

        // Null data contributes 0, so the comparer is never asked to hash null.
        return HashCode.combine(m_start.hashCode(), m_stop.hashCode(), (m_data == null ? 0 : dataComparer.getHashCode(m_data)), m_characteristics.hashCode());
    }

    /**
     * Compares the {@code TimeInterval1} for equality with another {@code TimeInterval1} using an exact type equality comparison.
     *
     * @param <T> The type of data associated with the intervals.
     * @param left first {@code TimeInterval1} being compared.
     * @param right second {@code TimeInterval1} being compared.
     *
     * @return The true if the {@code TimeInterval1} instances have truly exact type equality; otherwise, false.
     */
    public static <T> boolean equals(TimeInterval1<T> left, TimeInterval1<T> right)
    {
        // The same reference, two nulls included, is equal; a null left with a non-null right is
        // not.
        if (ObjectHelper.referenceEquals(left, right))
        {
            return true;
        }

        if (ObjectHelper.referenceEquals(left, null))
        {
            return false;
        }

        return left.equalsType(right);
    }

    /**
     * Compares the {@code TimeInterval1} for inequality with another {@code TimeInterval1}.
     *
     * @param <T> The type of data associated with the intervals.
     * @param left first {@code TimeInterval1} being compared.
     * @param right second {@code TimeInterval1} being compared.
     *
     * @return The false if the {@code TimeInterval1} instances have truly exact type equality; otherwise, true.
     */
    public static <T> boolean notEquals(TimeInterval1<T> left, TimeInterval1<T> right)
    {
        return !(equals(left, right));
    }

    /**
     * Used to have the time interval object simply accept the left value's data.
     * @param <T> The type of data associated with the intervals.
     * @return A callback that can intersect {@code TimeInterval}'s that accepts data from the left {@code TimeInterval}.
     */
    @Nonnull
    public static <T> MergeTimeIntervalDataCallback<T> getAcceptLeft()
    {
        // One raw instance serves every T, because the callback only returns its first argument
        // unchanged.
        return s_acceptLeft;
    }

    @Nonnull
    private static <T> MergeTimeIntervalDataCallback<T> createAcceptLeft()
    {
        return new MergeTimeIntervalDataCallback<T>()
        {
            @Override
            public T invoke(T left, T right)
            {
                return left;
            }
        };
    }

    /**
     * Used to have the time interval object simply accept the right value's data.
     * @param <T> The type of data associated with the intervals.
     * @return A callback that can intersect {@code TimeInterval}'s that accepts the data of the right {@code TimeInterval}.
     */
    @Nonnull
    public static <T> MergeTimeIntervalDataCallback<T> getAcceptRight()
    {
        // One raw instance serves every T, because the callback only returns its second argument
        // unchanged.
        return s_acceptRight;
    }

    @Nonnull
    private static <T> MergeTimeIntervalDataCallback<T> createAcceptRight()
    {
        return new MergeTimeIntervalDataCallback<T>()
        {
            @Override
            public T invoke(T left, T right)
            {
                return right;
            }
        };
    }

    /**
     * The default comparer.
     */
    @Nonnull
    public final static IEqualityComparer DefaultComparer = EqualityComparer.getDefault();

    /**
     * Gets an empty {@code TimeInterval} interval.
     * @param <T> The type of data associated with the intervals.
     * @return An empty {@code TimeInterval} interval.
     */
    @Nonnull
    public static <T> TimeInterval1<T> getEmpty()
    {
	    // One shared instance with null data is returned for every T through the raw field.
	    return s_empty;
    }

    @Nonnull
    private static <T> TimeInterval1<T> createEmpty()
    {
        // The dates are equal and both ends are open, so the constructor marks this interval
        // empty.
        return new TimeInterval1<T>(new JulianDate(0.0), new JulianDate(0.0), null, false, false);
    }

    /**
     * Used when finding the intersection of two time intervals. Always accepts the data from the left.
     */
    @Nonnull
    private static MergeTimeIntervalDataCallback s_acceptLeft = createAcceptLeft();

    /**
     * Used when finding the intersection of two time intervals. Always accepts the data from the right.
     */
    @Nonnull
    private static MergeTimeIntervalDataCallback s_acceptRight = createAcceptRight();

    /**
     * An empty interval.
     */
    @Nonnull
    private static TimeInterval1 s_empty = createEmpty();

    /**
     * The start date.
     */
    @Nonnull
    private JulianDate m_start = new JulianDate();

    /**
     * The stop date.
     */
    @Nonnull
    private JulianDate m_stop = new JulianDate();

    /**
     * The flags that describe which dates are included and whether the interval is empty.
     */
    @Nonnull
    private TimeIntervalCharacteristics m_characteristics = TimeIntervalCharacteristics.getDefault();
    /**
     * The data for the interval.
     */
    private T m_data;
}
