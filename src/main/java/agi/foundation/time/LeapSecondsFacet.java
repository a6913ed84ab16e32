package agi.foundation.time;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.StringComparison;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CalculationContext;
import agi.foundation.infrastructure.CalculationContextFacet;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.CreateCalculationContextFacetCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;

/**
* Contains the leap second values needed to convert between TAI and UTC, using CalculationContext pattern.
*/
public class LeapSecondsFacet extends agi.foundation.infrastructure.CalculationContextFacet
{
    /**
     * Orders entries by date alone, so binary search treats two entries with the same date as
     * equal.
     */
    private static LeapSecondComparer s_leapSecondComparer = new LeapSecondComparer();
    /**
     * The ID is assigned once per class load. The callback lets the context build a default facet
     * on demand.
     */
    private static int s_facetID = CalculationContext.getNextFacetId(new CreateCalculationContextFacetCallback()
    {
        @Override
        public CalculationContextFacet invoke()
        {
            return new LeapSecondsFacet();
        }
    });
    /**
     * Stays null when the environment variable turns off the built-in list. Every query method
     * then throws IllegalStateException.
     */
    private ArrayList<LeapSecond> m_leapSeconds;

    /**
     * Create a default Leap Second facet, containing a built-in list of leap seconds.
     * The built-in list is not used if the environment variable STK_COMPONENTS_NO_DEFAULT_LEAP_SECONDS
     * is set to a value other than "0", "false" or "no".
     */
    public LeapSecondsFacet()
    {
        boolean useDefaultLeapSeconds = true;
        try
        {
            String defaultSetting = System.getenv("STK_COMPONENTS_NO_DEFAULT_LEAP_SECONDS");
            // The comparison ignores case, so "FALSE" or "No" keeps the built-in list, while a
            // value such as "1" or "yes" turns it off.
            if (defaultSetting != null && !StringHelper.equals(defaultSetting, "0", StringComparison.ORDINAL_IGNORE_CASE) && !StringHelper.equals(defaultSetting, "false", StringComparison.ORDINAL_IGNORE_CASE) && !StringHelper.equals(defaultSetting, "no", StringComparison.ORDINAL_IGNORE_CASE))
            {
                useDefaultLeapSeconds = false;
            }
        }
        catch (Throwable ignored)
        {
            // The environment could not be read; keep the built-in leap seconds.
        }

        if (useDefaultLeapSeconds)
        {
            // Built-in leap seconds, as Julian dates with the TAI-UTC offset in effect from that date.
            ArrayList<LeapSecond> leapSeconds = new ArrayList<LeapSecond>();
            // Entries are listed in ascending date order. This constructor does not sort, and
            // binary search depends on that order.
            leapSeconds.add(new LeapSecond(2441317.5, 10.0));
            leapSeconds.add(new LeapSecond(2441499.5, 11.0));
            leapSeconds.add(new LeapSecond(2441683.5, 12.0));
            leapSeconds.add(new LeapSecond(2442048.5, 13.0));
            leapSeconds.add(new LeapSecond(2442413.5, 14.0));
            leapSeconds.add(new LeapSecond(2442778.5, 15.0));
            leapSeconds.add(new LeapSecond(2443144.5, 16.0));
            leapSeconds.add(new LeapSecond(2443509.5, 17.0));
            leapSeconds.add(new LeapSecond(2443874.5, 18.0));
            leapSeconds.add(new LeapSecond(2444239.5, 19.0));
            leapSeconds.add(new LeapSecond(2444786.5, 20.0));
            leapSeconds.add(new LeapSecond(2445151.5, 21.0));
            leapSeconds.add(new LeapSecond(2445516.5, 22.0));
            leapSeconds.add(new LeapSecond(2446247.5, 23.0));
            leapSeconds.add(new LeapSecond(2447161.5, 24.0));
            leapSeconds.add(new LeapSecond(2447892.5, 25.0));
            leapSeconds.add(new LeapSecond(2448257.5, 26.0));
            leapSeconds.add(new LeapSecond(2448804.5, 27.0));
            leapSeconds.add(new LeapSecond(2449169.5, 28.0));
            leapSeconds.add(new LeapSecond(2449534.5, 29.0));
            leapSeconds.add(new LeapSecond(2450083.5, 30.0));
            leapSeconds.add(new LeapSecond(2450630.5, 31.0));
            leapSeconds.add(new LeapSecond(2451179.5, 32.0));
            leapSeconds.add(new LeapSecond(2453736.5, 33.0));
            leapSeconds.add(new LeapSecond(2454832.5, 34.0));
            leapSeconds.add(new LeapSecond(2456109.5, 35.0));
            leapSeconds.add(new LeapSecond(2457204.5, 36.0));
            leapSeconds.add(new LeapSecond(2457754.5, 37.0));
            m_leapSeconds = leapSeconds;
        }
    }

    /// <summary>
    /// Create a Leap Second facet with a custom list of LeapSeconds.
    /// This list should be sorted, but will be sorted by this constructor if no exception is thrown.
    /// This list should be monotonically increasing, but no error is thrown if it is not.
    /// </summary>
    /// <param name="leapSeconds">The list of leap seconds.</param>
    public LeapSecondsFacet(Iterable<LeapSecond> leapSeconds)
    {
        // Sorting makes the binary searches valid whatever order the caller supplied.
        // Collections.sort is stable, so entries with equal dates keep their relative order.
        m_leapSeconds = ListHelper.<LeapSecond>create(leapSeconds);
        Collections.sort(m_leapSeconds, s_leapSecondComparer);
    }

    /**
     * Make a copy of an existing LeapSecondsFacet.
     *
     * @param existingInstance The instance to copy.
     * @param context Context for copying this object.  This argument must not be <see langword="null" />.
     */
    protected LeapSecondsFacet(@Nonnull LeapSecondsFacet existingInstance, @Nonnull agi.foundation.infrastructure.CopyContext context)
    {
        super(existingInstance, context);
        m_leapSeconds = context.updateReference(existingInstance.m_leapSeconds);
    }

    /**
     * Gets a clone of this LeapSecondsFacet.
     *
     * @param context Context for copying this object.
     *
     * @return  A copy of this object.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new LeapSecondsFacet(this, context);
    }

    /**
     * Gets a value indicating whether this facet is safe to be used between threads.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        // No shown method changes the list after construction, and it is handed out only as a
        // read-only view.
        return true;
    }

    /**
     * Gets a LeapSecondsFacet from the CalculationContext, or creates one if it doesn't exist.
     *
     * @return The LeapSecondsFacet from the CalculationContext.
     */
    public static LeapSecondsFacet getFromContext()
    {
        // When the context holds no facet yet, a default one is created and registered so that
        // later calls reuse it.
        LeapSecondsFacet facet = (LeapSecondsFacet)CalculationContext.getInstance().getFacet(s_facetID);
        if (facet == null)
        {
            facet = new LeapSecondsFacet();
            facet.useInCurrentContext();
        }

        return facet;
    }

    /**
     * Gets the list of leap seconds.
     */
    @Nonnull
    public final List<LeapSecond> getLeapSecondList()
    {
        if (m_leapSeconds == null)
        {
            throw new IllegalStateException(Localization.getLeapSecondsNotDefined());
        }

        // A read-only view of the stored list, not a snapshot.
        return Collections.unmodifiableList(m_leapSeconds);
    }

    /**
     * Gets the difference between TAI and UTC in seconds.
     * Leap second occurs if the .9 second is needed; for example 1981 June 30 UTC has 23:59:60
     * and needs the 20 second value, but 1981 June 29, 23:59:59, needs the 19 second value.
     * Thus, an exact leap second day value should return the lower of the two values.
     *
     * @param date The TAI or UTC date.
     * @return The difference between TAI and UTC in seconds.
     * @throws IllegalStateException If LeapSeconds has not yet been defined.
     */
    public final double getTaiMinusUtc(@Nonnull JulianDate date)
    {
        if (m_leapSeconds == null)
        {
            throw new IllegalStateException(Localization.getLeapSecondsNotDefined());
        }

        int index;
        LeapSecond leapSecondObject = new LeapSecond();
        JulianDate convertedDate =  null;
        // Searches in whichever of TAI or UTC is fewer conversion steps from the input's standard.
        // A tie takes the UTC branch.
        if (TimeStandardConverter.getConversionDistance(date.getStandard(), TimeStandard.getCoordinatedUniversalTime()) > TimeStandardConverter.getConversionDistance(date.getStandard(), TimeStandard.getInternationalAtomicTime()))
        {
            convertedDate = date.toTimeStandard(TimeStandard.getInternationalAtomicTime());
            leapSecondObject = new LeapSecond(convertedDate.getTotalDays(), 0);
            index = Collections.binarySearch(m_leapSeconds, leapSecondObject, s_leapSecondComparer);

            if (index < 0)
            {
                // A miss returns -(insertion point) - 1. The complement and decrement give the
                // last entry dated at or before the key, or -1 when the key precedes every entry.
                // For example, -4 becomes 3 and then 2.
                index = ~index;
                --index;
            }
            // The adjustment applies only when the conversion actually produced a TAI date.
            if (convertedDate.getStandard() == TimeStandard.getInternationalAtomicTime())
            {
                JulianDate potentialEarlierUtcDate = getDateForIndex(index);
                // The entry date is read as TAI and shifted by its own offset to find the TAI
                // moment the offset begins. For 2444786.5 with 20.0, TAI times earlier than that
                // day plus 20 s use the previous entry.
                JulianDate leapSecondStart = JulianDate.add(new JulianDate(potentialEarlierUtcDate.getDay(), potentialEarlierUtcDate.getSecondsOfDay(), TimeStandard.getInternationalAtomicTime()), Duration.fromSeconds(getOffsetForIndex(index)));
                if (JulianDate.lessThan(convertedDate, leapSecondStart))
                {
                    // This can drop below -1. Any negative index yields 10.0 and the day-0 date,
                    // so no list access happens.
                    index--;
                }
            }
        }
        else
        {
            // UTC dates are compared with entry dates directly, so no extra adjustment is needed.
            convertedDate = date.toTimeStandard(TimeStandard.getCoordinatedUniversalTime());
            leapSecondObject = new LeapSecond(convertedDate, 0);
            index = Collections.binarySearch(m_leapSeconds, leapSecondObject, s_leapSecondComparer);
            if (index < 0)
            {
                index = ~index;
                --index;
            }
        }

        return getOffsetForIndex(index);
    }

    /**
     * Convert a TAI JulianDate to a UTC JulianDate.
     * Leap second occurs if .9 second is needed; for example 1981 June 30 UTC has 23:59:60
     * and needs the 20 second value, but 1981 June 29, 23:59:59, needs the 19 second value.
     * Thus, an exact leap second day value should return the lower of the two values.
     *
     * @param date The TAI JulianDate.
     * @return The UTC JulianDate.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final JulianDate convertTaiToUtc(@Nonnull JulianDate date)
    {
        // The single-element array serves as an out parameter for tryConvertTaiToUtc.
        JulianDate[] utcDate = {null};
        if (tryConvertTaiToUtc(date, utcDate))
        {
            return utcDate[0];
        }
        else
        {
            // Reached only for TAI times that fall inside a leap second.
            throw new ArgumentOutOfRangeException("date", Localization.getCannotRepresentLeapSecondAsUTCJulianDate());
        }
    }

    /**
     * Try to convert a TAI JulianDate to a UTC JulianDate.
     * Leap second occurs if .9 second is needed; for example 1981 June 30 UTC has 23:59:60
     * and needs the 20 second value, but 1981 June 29, 23:59:59, needs the 19 second value.
     * Thus, an exact leap second day value should return the lower of the two values.
     *
     * @param taiDate The TAI JulianDate.
     * @param utcDate Receives the UTC JulianDate in its first element.
     * @return <code>true</code> if the JulianDate was converted; <code>false</code> if not.
     */
    @Deprecated
    @Internal
    public final boolean tryConvertTaiToUtc(@Nonnull JulianDate taiDate, @Nonnull JulianDate[] utcDate)
    {
        if (m_leapSeconds == null)
        {
            throw new IllegalStateException(Localization.getLeapSecondsNotDefined());
        }

        LeapSecond leapSecondObject = new LeapSecond(taiDate.getTotalDays(), 0);
        int index = Collections.binarySearch(m_leapSeconds, leapSecondObject, s_leapSecondComparer);
        if (index < 0)
        {
            index = ~index;
            --index;
        }
        // An index of -1 means the date precedes every entry. The leap second check is skipped and
        // the fixed offset applies.
        if (index >= 0)
        {
            // On the day of a leap second, a TAI time in the second just before the new offset
            // takes effect is the leap second itself, which UTC cannot represent.
            double taiLeapSecondDashAPoint = -1;
            double newTaiOffset = getOffsetForIndex(index);
            JulianDate newLeapSecondDash = getDateForIndex(index);
            if (taiDate.getDay() == newLeapSecondDash.getDay())
            {
                double secondsOfDay = taiDate.getSecondsOfDay() - newLeapSecondDash.getSecondsOfDay();
                // With an offset of 20.0, seconds past the entry time in the range 19 ≤ s < 20
                // form the leap second and fail. Values below 19 use the previous offset.
                if (secondsOfDay >= (newTaiOffset + taiLeapSecondDashAPoint) && secondsOfDay < newTaiOffset)
                {
                    // On failure the out element holds the minimum date rather than keeping its
                    // old value.
                    utcDate[0] = JulianDate.getMinValue();
                    return false;
                }
                if (secondsOfDay < newTaiOffset)
                {
                    // The new offset has not taken effect yet.
                    index--;
                }
            }
        }

        // Only seconds are subtracted and the day is kept. For example, 100 TAI seconds with a
        // 37.0 offset become 63 UTC seconds.
        utcDate[0] = new JulianDate(taiDate.getDay(), taiDate.getSecondsOfDay() - getOffsetForIndex(index), TimeStandard.getCoordinatedUniversalTime());
        return true;
    }

    @Nonnull
    private JulianDate getDateForIndex(int index)
    {
        if (index < 0)
        {
            // Used for index -1 and below, that is, before the first entry.
            return new JulianDate(0, 0.0, TimeStandard.getCoordinatedUniversalTime());
        }
        else
        {
            return m_leapSeconds.get(index).getDate();
        }
    }

    private double getOffsetForIndex(int index)
    {
        if (index < 0)
        {
            // The offset before the first entry is fixed here and does not depend on the table's
            // contents.
            return 10.0;
        }
        else
        {
            return m_leapSeconds.get(index).getTotalTaiOffsetFromUtc();
        }
    }

    /**
     * Determines whether a given UTC day has a leap second.
     * There are leap second on Midnight UTC.
     * Taking 0 seconds of a day as midnight transition point,
     * 12:00:00 was chosen as an intermediate value.
     *
     * @param utcDay The UTC day.
     * @return true if day has leap second; otherwise false.
     * @throws IllegalStateException If LeapSeconds has not yet been defined.
     */
    public final boolean doesDayHaveLeapSecond(int utcDay)
    {
        if (m_leapSeconds == null)
        {
            throw new IllegalStateException(Localization.getLeapSecondsNotDefined());
        }

        // The key is utcDay plus 43200 s. The result is true only when an entry's date compares
        // exactly equal; a nearby date does not count.
        LeapSecond leapSecondObject = new LeapSecond(new JulianDate(utcDay, 12 * 3600, TimeStandard.getCoordinatedUniversalTime()), 0);
        return Collections.binarySearch(m_leapSeconds, leapSecondObject, s_leapSecondComparer) >= 0;
    }

    /// <summary>
    /// Add an instance of this facet to the current context.
    /// </summary>
    @Override
    public void useInCurrentContext()
    {
        // Registers under the class-wide ID, which is where getFromContext looks.
        CalculationContext.getInstance().addFacet(s_facetID, this);
    }

    private static class LeapSecondComparer implements Comparator<LeapSecond>
    {
        public final int compare(@Nonnull LeapSecond left, @Nonnull LeapSecond right)
        {
            // Offsets are ignored, so lookups built with a zero offset still match on date.
            return left.getDate().compareTo(right.getDate());
        }
    }
}
