package agi.foundation.time;

import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 *
 * Converts between Terrestrial Time (TT) and Barycentric Dynamical Time (TDB).
 *
 *
 */
@Deprecated
@Internal public final class ConvertTdbAndTt
{
    private ConvertTdbAndTt()
    {
        // Private constructor to prevent construction.
    }

    @Deprecated
    @Nonnull
    @Internal
    public static JulianDate tdbToTt(@Nonnull JulianDate value, TimeStandard standard)
    {
        // Iteration stops once two successive TDB - TT estimates differ by less than 1e-15 s.
        final double ContinuumConvergenceEpsilon = 1e-15;

        int day = value.getDay();
        double secondsOfDay = value.getSecondsOfDay();

        // Convert seconds of day to fractional days
        final double SecondsPerDay = 86400.0;
        // Example: one day after J2000 at 43200 s gives 0.5 here and 1.5 after the day term is
        // added.
        double daysSinceJ2000 = secondsOfDay / SecondsPerDay;

        // Calculate TDB-TT and then factor it into our input value to get the result
        daysSinceJ2000 += (day - TimeConstants.J2000.getDay());
        // First guess: the series expects TT days but is evaluated at the TDB instant, off by at
        // most about 1.7 ms.
        double tdbMinusTt = computeTdbMinusTtSpice(daysSinceJ2000);
        double previousTdbMinusTt = 0.0;

        // Iterate to convergence
        while (Math.abs(tdbMinusTt - previousTdbMinusTt) >= ContinuumConvergenceEpsilon)
        {
            previousTdbMinusTt = tdbMinusTt;
            // Remove the current TDB - TT estimate from the TDB seconds so the next evaluation
            // uses the matching TT instant. This converges in a few passes because the difference
            // changes only slightly over milliseconds.
            daysSinceJ2000 = (day - TimeConstants.J2000.getDay()) + ((secondsOfDay - previousTdbMinusTt) / SecondsPerDay);
            tdbMinusTt = computeTdbMinusTtSpice(daysSinceJ2000);
        }

        // Create a new JulianDate with our final secondsOfDay - (TDB - TT) value
        return new JulianDate(day, secondsOfDay - tdbMinusTt, TimeStandard.getTerrestrialTime());
    }

    @Deprecated
    @Nonnull
    @Internal
    public static JulianDate ttToTdb(@Nonnull JulianDate value, TimeStandard standard)
    {
        // Difference between the JulianDate and J2000 in fractional days
        double daysSinceJ2000 = value.subtractIgnoringTimeStandard(TimeConstants.J2000, TimeStandard.getTerrestrialTime()).getTotalDays();

        // Depending on the user's time standard, convert to the appropriate JulianDate, adding TDB - TT
        return new JulianDate(value.getDay(), (value.getSecondsOfDay() + computeTdbMinusTtSpice(daysSinceJ2000)), standard);
    }

    /**
     * Calculates the difference between TT and TDB.  Since both
     * TT and TDB are based on sequences of equally spaced intervals, TDB - TT
     * is a continuous, bounded function.  This function is used to calculate the
     * TDB - TT value from days since J2000 in Terrestrial Time.
     *
     * @param daysSinceJ2000 Days since J2000 in TT.
     *
     * @return The TDB - TT value in seconds.
     */
    private static double computeTdbMinusTtSpice(double daysSinceJ2000)
    {
        final double MeanAnomalyInRadians = 6.239996;
        final double EarthMeanMotionInRadiansPerDay = 0.0172019696544;
        final double TdbMinusTtAmplitudeInSeconds = 0.001657;
        final double EarthOrbitEccentricity = 0.01671;

        double meanAnomalyToDate = MeanAnomalyInRadians + (EarthMeanMotionInRadiansPerDay * daysSinceJ2000);
        // The result stays within ±0.001657 s. The inner eccentricity term shifts the mean anomaly
        // toward the true anomaly.
        return (TdbMinusTtAmplitudeInSeconds * Math.sin(meanAnomalyToDate + (EarthOrbitEccentricity * Math.sin(meanAnomalyToDate))));
    }
}
