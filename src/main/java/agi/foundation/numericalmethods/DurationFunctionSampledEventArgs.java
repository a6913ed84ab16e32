package agi.foundation.numericalmethods;

import agi.foundation.compatibility.EventArgs;
import agi.foundation.time.Duration;

import javax.annotation.Nonnull;

/**
 Describes a function being sampled at the specified Duration.
 */
public class DurationFunctionSampledEventArgs extends EventArgs
{
    public DurationFunctionSampledEventArgs(DurationFunctionDetails function, @Nonnull Duration sampleDuration, double sampleValue)
    {
        // Keeps the reference to the function itself. Later changes to that function show through
        // getFunction.
        m_function = function;
        m_sampleDuration = sampleDuration;
        m_sampleValue = sampleValue;
    }

    /**
     Function that was sampled.
     */
    public final DurationFunctionDetails getFunction()
    {
        return m_function;
    }

    private DurationFunctionDetails m_function;

    /**
     Duration of the sample.
     */
    @Nonnull
    public final Duration getSampleDuration()
    {
        return m_sampleDuration;
    }

    /**
     * This initial value is always replaced by the constructor.
     */
    @Nonnull
    private Duration m_sampleDuration = new Duration();

    /**
     Value of the sample.
     */
    public final double getSampleValue()
    {
        return m_sampleValue;
    }

    private double m_sampleValue;
}
