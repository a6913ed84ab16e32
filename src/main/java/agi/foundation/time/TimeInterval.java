package agi.foundation.time;

import agi.foundation.compatibility.CultureInfoHelper;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A time interval.
 */
public final class TimeInterval implements IEquatable<TimeInterval>
{
    /**
     * Initializes a new instance of the {@link TimeInterval} class, setting the {@link #getStart() start} and {@link #getStop() stop} dates.
     * @param start The start date of this {@code TimeInterval}.
     * @param stop The stop date of this {@code TimeInterval}.
     */
    public TimeInterval(@Nonnull JulianDate start, @Nonnull JulianDate stop)
    {
        // Both ends are included, so equal start and stop give a one-instant interval rather than
        // an empty one.
        this(start, stop, true, true);
    }

    /**
     * Initializes a new instance of the {@link TimeInterval} class, setting the {@link #getStart() start} date and {@link #getStop() stop} date and whether each is included in the interval.
     * @param start The start date of this {@code TimeInterval}.
     * @param stop The stop date of this {@code TimeInterval}.
     * @param isStartIncluded True if the start date is included in the interval.
     * @param isStopIncluded True if the stop date is included in the interval.
     */
    public TimeInterval(@Nonnull JulianDate start, @Nonnull JulianDate stop, boolean isStartIncluded, boolean isStopIncluded)
    {
        m_start = start;
        m_stop = stop;
        // The open flags are added before the emptiness test below, because that test compares the
        // finished flags with CLOSED.
        m_characteristics = TimeIntervalCharacteristics.CLOSED;
        if (!isStartIncluded)
        {
            m_characteristics = m_characteristics.add(TimeIntervalCharacteristics.START_OPEN);
        }
        if (!isStopIncluded)
        {
            m_characteristics = m_characteristics.add(TimeIntervalCharacteristics.STOP_OPEN);
        }

        // The interval is empty when stop precedes start, or when the dates are equal and either
        // end is open. For example, start and stop both at t give a non-empty [t, t] only when
        // both ends are included, while [t, t) is empty. EMPTY is added alongside the open flags,
        // so an empty interval still reports the ends it was built with.
        int comparison = m_stop.compareTo(start);
        if (comparison < 0
            || (comparison == 0 && !m_characteristics.equals(TimeIntervalCharacteristics.CLOSED)))
        {
            m_characteristics = m_characteristics.add(TimeIntervalCharacteristics.EMPTY);
        }
    }

    /**
     * Initializes a new instance of the {@link TimeInterval} class from a start date, a stop date,
     * and characteristics.
     * @param start
     *            The start date of this {@code TimeInterval}.
     * @param stop
     *            The stop date of this {@code TimeInterval}.
     * @param characteristics
     *            The flags that describe which of the start and stop dates are included
     *            in the interval, or whether the interval is empty.
     */
    private TimeInterval(@Nonnull JulianDate start, @Nonnull JulianDate stop, @Nonnull TimeIntervalCharacteristics characteristics)
    {
        // The flags are taken as given, EMPTY included, and emptiness is not re-derived from the
        // dates.
        m_start = start;
        m_stop = stop;
        m_characteristics = characteristics;
    }

    /**
     * Gets the start date of this {@code TimeInterval}.
     * @return The start date of this {@code TimeInterval}.
     */
    @Nonnull
    public final JulianDate getStart()
    {
        return m_start;
    }

    /**
     * Gets the stop date of this {@code TimeInterval}.
     * @return The stop date of this {@code TimeInterval}.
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
     * Gets a value indicating whether this interval is empty. If the {@link #getStart() start} date is greater than the {@link #getStop() stop} date, the interval will be empty.
     * The interval will also be empty if the two dates are equal but not both included in the interval.
     * @return A value indicating whether this interval is empty.
     */
    public final boolean getIsEmpty()
    {
        return m_characteristics.contains(TimeIntervalCharacteristics.EMPTY);
    }

    /**
     * Gets an empty interval.
     * @return An empty interval.
     */
    @Nonnull
    public static TimeInterval getEmpty()
    {
	    return s_empty;
    }

    /**
     * Gets an interval representing all time.
     * @return An interval representing all time.
     */
    @Nonnull
    public static TimeInterval getInfinite()
    {
        return s_infinite;
    }

    /**
     * Changes the {@link TimeStandard} used to represent times and dates in this {@code TimeInterval}.
     * @param timeStandard The new time standard.
     * @return A {@code TimeInterval} with the same start and stop as this one but with new {@link #getStart() start} and {@link #getStop() stop} dates that use the specified {@code timeStandard}.
     */
    @Nonnull
    public final TimeInterval toTimeStandard(TimeStandard timeStandard)
    {
        // The standards are compared by reference. When both dates already use this exact
        // standard, this instance is returned instead of a copy.
        if (ObjectHelper.referenceEquals(m_start.getStandard(), timeStandard)
            && ObjectHelper.referenceEquals(m_stop.getStandard(), timeStandard))
        {
            return this;
        }

        // The flags, EMPTY included, carry over unchanged rather than being recomputed from the
        // converted dates.
        return new TimeInterval(
            m_start.toTimeStandard(timeStandard),
            m_stop.toTimeStandard(timeStandard),
            m_characteristics);
    }

    /**
     * This is stop minus start. Emptiness is not checked, and open or closed ends do not change
     * the result.
     */
    @Nonnull
	public final Duration toDuration()
    {
        return JulianDate.subtract(m_stop, m_start);
    }

    /**
     * A null right gives the shared empty interval. The emptiness of the inputs is not checked:
     * the dates and flags decide the result, and the constructor marks it empty when the overlap
     * holds no instant. For example, [0, 5] and [5, 9] give [5, 5], while [0, 5) and [5, 9] give
     * an empty interval.
     */
    @Nonnull
    public final TimeInterval intersect(@Nullable TimeInterval right)
    {
        if (right == null)
        {
            return getEmpty();
        }

        // If this intersection is not symmetric, then this and right start at the same time and produce the same span,
        // then the longer right will be dropped, which means include the start flag has to match.

        JulianDate rightStart = right.m_start, rightStop = right.m_stop;
        // This branch takes every right that starts at or after this start and no later than this
        // stop. At equal starts, both intervals must include the start. Otherwise rightStart lies
        // inside this, so only right's start flag counts.
        if (JulianDate.greaterThanOrEqual(rightStart, m_start)
            && JulianDate.greaterThanOrEqual(m_stop, rightStart))
        {
            // right starts inside or at the beginning, rightStart is not before start.
            boolean isIntersectionStartIncluded = JulianDate.notEquals(rightStart, m_start) && right.getIsStartIncluded()
                || (getIsStartIncluded() && right.getIsStartIncluded());
            // The stop starts as included only when both intervals include it. The cases below
            // widen it where only one interval's end becomes the result's end.
            boolean isIntersectionStopIncluded = getIsStopIncluded() && right.getIsStopIncluded();

            // Right ends no later than this, so the result ends at rightStop. When rightStop is
            // strictly inside this, only right's stop flag counts. For example, this [0, 10] with
            // right (2, 10) gives (2, 10), and this [0, 10) with right [2, 8] gives [2, 8].
            if (JulianDate.greaterThanOrEqual(m_stop, rightStop))
            {
                // left interval brackets right
                isIntersectionStopIncluded |= (JulianDate.notEquals(rightStop, m_stop) && right.getIsStopIncluded());
                return new TimeInterval(rightStart, rightStop, isIntersectionStartIncluded, isIntersectionStopIncluded);
            }

            // right stop is on or past end of this
            isIntersectionStopIncluded |= getIsStopIncluded();
            // Right ends past this, so this stop lies inside right and only this stop flag counts.
            // For example, this [0, 10) with right (5, 20] gives (5, 10).
            return new TimeInterval(rightStart, m_stop, isIntersectionStartIncluded, isIntersectionStopIncluded);
        }
        else if (JulianDate.lessThanOrEqual(rightStart, m_start)
            && JulianDate.lessThanOrEqual(m_start, rightStop))
        {
            // right starts before or at the beginning but not inside, start is inside or at the beginning of right
            boolean isIntersectionStartIncluded = JulianDate.notEquals(rightStart, m_start) && getIsStartIncluded()
                || (getIsStartIncluded() && right.getIsStartIncluded());
            // Here right starts before this start; equal starts reach this branch only when this
            // start is after this stop. At distinct starts, this start lies inside right, so this
            // start flag decides.
            boolean isIntersectionStopIncluded = getIsStopIncluded() && right.getIsStopIncluded();

            if (JulianDate.greaterThanOrEqual(m_stop, rightStop))
            {
                // left interval brackets right
                isIntersectionStopIncluded |= (JulianDate.notEquals(rightStop, m_stop) && right.getIsStopIncluded());
                return new TimeInterval(m_start, rightStop, isIntersectionStartIncluded, isIntersectionStopIncluded);
            }

            // right stop is on or past end of this
            isIntersectionStopIncluded |= getIsStopIncluded();
            // Right covers the rest of this interval, so the result keeps this interval's dates.
            return new TimeInterval(m_start, m_stop, isIntersectionStartIncluded, isIntersectionStopIncluded);
        }

        // right doesn't start inside, before, or at the beginning. It does not intersect this.
        return getEmpty();
    }

    @Nonnull
    public final TimeIntervalCollection add(@Nullable TimeInterval right)
    {
        // A new collection is built on every call. This interval is added first, and a null right
        // is skipped.
        TimeIntervalCollection coll = new TimeIntervalCollection();
        coll.add(this);
        if (right != null)
        {
            coll.add(right);
        }

        return coll;
    }

    @Nonnull
    public final TimeIntervalCollection add(@Nullable TimeIntervalCollection right)
    {
        TimeIntervalCollection coll = new TimeIntervalCollection();
        coll.add(this);
        // Unlike the interval overload, right is handed to the collection without a null check.
        coll.add(right);

        return coll;
    }

    public final boolean contains(@Nonnull JulianDate date)
    {
        // An empty interval contains no date, whatever its dates and flags are.
        if (getIsEmpty())
        {
            return false;
        }

        boolean isInside = false;

        // A date on an edge is inside only if that edge is included, and a date strictly between
        // the edges is always inside. For example, (0, 10] contains 10 but not 0.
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
    public final <T> TimeInterval1<T> addData(T data)
    {
        // The flags are passed as booleans, so the new interval's emptiness is recomputed from
        // these dates.
        return new TimeInterval1<T>(m_start, m_stop, data, getIsStartIncluded(), getIsStopIncluded());
    }

    /**
     * Compares the {@code TimeInterval} for equality with another {@code TimeInterval} using a specified epsilon.
     * @param other
     *            The other {@code TimeInterval}.
     * @param epsilon
     *            The epsilon, in seconds, over which to consider two dates as being equal.
     * @return true if the {@code TimeInterval} instances are within the specified epsilon from each other; false otherwise.
     */
    public final boolean equalsEpsilon(@Nullable TimeInterval other, double epsilon)
    {
        if (ObjectHelper.referenceEquals(null, other))
        {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other))
        {
            return true;
        }

        // Any two empty intervals are equal here, whatever their dates.
        if (getIsEmpty() && other.getIsEmpty())
        {
            return true;
        }

        // The epsilon applies only to the dates. The flags must match exactly, so an empty
        // interval and a non-empty one never compare equal here.
        return m_start.equalsEpsilon(other.m_start, epsilon)
            && m_stop.equalsEpsilon(other.m_stop, epsilon)
            && m_characteristics.equals(other.m_characteristics);
    }

    /**
     * Compares the {@code TimeInterval} for type equality with another {@code TimeInterval} of truly exact type equality.
     * @param other
     *            The other {@code TimeInterval}.
     * @return true if the {@code TimeInterval} instances have truly exact type equality; false otherwise.
     */
    @Override
    public final boolean equalsType(TimeInterval other)
    {
        if (ObjectHelper.referenceEquals(null, other))
        {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other))
        {
            return true;
        }

        // As in equalsEpsilon, two empty intervals are equal regardless of their dates.
        if (getIsEmpty() && other.getIsEmpty())
        {
            return true;
        }

        return m_start.equalsType(other.m_start)
            && m_stop.equalsType(other.m_stop)
            && m_characteristics.equals(other.m_characteristics);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Anything that is not a TimeInterval, null included, is passed on as null and so compares
        // unequal.
        return equalsType(obj instanceof TimeInterval ? (TimeInterval)obj : null);
    }

    /**
     * Returns a {@link String} that represents the current {@code TimeInterval}.
     * @return A {@code String} that represents the current {@code TimeInterval}.
     */
    @Override
    public String toString()
    {
        // The brackets follow interval notation, for example "[start, stop)". The dates are
        // formatted with the current culture.
        char startBracket = getIsStartIncluded() ? '[' : '(';
        char stopBracket = getIsStopIncluded() ? ']' : ')';
        return StringHelper.format(CultureInfoHelper.getCurrentCulture(), "{0}{1}, {2}{3}", startBracket, m_start, m_stop, stopBracket);
    }

    @Override
    public int hashCode()
    {
        // All empty intervals are equal, so they share one hash code.
        if (getIsEmpty())
        {
            return 0;
        }

        return HashCode.combine(m_start.hashCode(), m_stop.hashCode(), m_characteristics.hashCode());
    }

    /**
     * Compares the {@code TimeInterval} for equality with another {@code TimeInterval}
     * using an exact type equality comparison.
     * @param left
     *            The first {@code TimeInterval}.
     * @param right
     *            The second {@code TimeInterval}.
     * @return true if the {@code TimeInterval} instances have truly exact
     *            type equality; false otherwise.
     */
    public static boolean equals(TimeInterval left, TimeInterval right)
    {
        // Two null references are equal, and a null left never equals a non-null right.
        if (ObjectHelper.referenceEquals(left, null))
        {
            return ObjectHelper.referenceEquals(right, null);
        }

        return left.equalsType(right);
    }

    /**
     * Compares the {@code TimeInterval} for inequality with another {@code TimeInterval}.
     * @return false if the {@code TimeInterval} instances have truly
     *            exact type equality; true otherwise.
     */
    public static boolean notEquals(TimeInterval left, TimeInterval right)
    {
        return !equals(left, right);
    }

    /**
     * An empty interval.
     */
    @Nonnull
    private static final TimeInterval s_empty = new TimeInterval(new JulianDate(0.0), new JulianDate(0.0), false, false);

    /**
     * An {@code Infinite} time interval.
     */
    @Nonnull
    private static final TimeInterval s_infinite = new TimeInterval(JulianDate.getMinValue(), JulianDate.getMaxValue(), true, true);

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
}
