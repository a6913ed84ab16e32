package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Provides data for events related to evaluation of the state of a <see
 * cref="JulianDateFunctionDetails"/> occurring relative to the <see
 * cref="JulianDateFunctionExplorer"/>.
 */
public class JulianDateFunctionSampledEventArgs extends EventArgs {
    /**
     * Initializes a new instance of the JulianDateFunctionSampledEventArgs class.
     */
    public JulianDateFunctionSampledEventArgs(JulianDateFunctionDetails function, @Nonnull JulianDate date,
            double value) {
        // The function is stored as given, without any null check. Only the date parameter is
        // marked non-null.
        m_function = function;
        m_sampleDate = date;
        m_sampleValue = value;
    }

    /**
     * Gets the <see cref="JulianDateFunctionDetails"/> that was sampled.
     */
    public final JulianDateFunctionDetails getFunction() {
        return m_function;
    }

    private JulianDateFunctionDetails m_function;

    /**
     * Gets the Julian date at which the <see cref="Function"/> was sampled.
     */
    @Nonnull
    public final JulianDate getSampleDate() {
        return m_sampleDate;
    }

    @Nonnull
    private JulianDate m_sampleDate = new JulianDate();

    /**
     * Gets the value that was returned by the <see cref="Function"/>.
     */
    public final double getSampleValue() {
        return m_sampleValue;
    }

    /**
     * This holds one scalar per sample, even for functions with vector values.
     */
    private double m_sampleValue;
}
