package agi.foundation.numericalmethods;

import agi.foundation.Function2;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.IDurationFunctionSampler;
import agi.foundation.time.Duration;

import javax.annotation.Nonnull;

//--------------------------------------------------------------------------------------------------

/**
 * Encapsulates the step sizes and the tolerance used for sampling a duration function.
 */

//--------------------------------------------------------------------------------------------------
public final class DurationFunctionSampling extends DefinitionalObject implements IEquatable<DurationFunctionSampling>
{
    //----------------------------------------------------------------------------------------------

    @Nonnull private Duration m_minimum;

    @Nonnull private Duration m_maximum;

    @Nonnull private Duration m_default;

    @Nonnull private Duration m_trending;

    @Nonnull private Duration m_tolerance;

    private boolean m_useFunctionSamplingSuggestion;

    private double m_extremaCrossingUncertaintyFactor;

    //----------------------------------------------------------------------------------------------

    public DurationFunctionSampling()
    {
        // The defaults pass the checks in validateProperties: minimum 0.01 s <= default 60 s <=
        // maximum 360 s. The tolerance default of 0.005 s is positive, as setTolerance requires.
        m_minimum = Duration.fromSeconds(0.01);
        m_maximum = Duration.fromSeconds(360.0);
        m_default = Duration.fromSeconds(60.0);
        m_trending = Duration.fromSeconds(0.1);
        m_tolerance = Duration.fromSeconds(0.005);
        m_useFunctionSamplingSuggestion = true;
        // Positive infinity is the default. This value is only stored, compared and hashed in this
        // class. No setter or validation restricts its range.
        m_extremaCrossingUncertaintyFactor = Double.POSITIVE_INFINITY;
    }

    //----------------------------------------------------------------------------------------------

    private DurationFunctionSampling(@Nonnull DurationFunctionSampling existingInstance, @Nonnull CopyContext context)
    {
        // Every definitional field is copied here. A new field must also be added to
        // checkForSameDefinition and computeCurrentDefinitionHashCode, or clones and equality
        // drift apart.
        super(existingInstance, context);

        m_minimum = existingInstance.m_minimum;
        m_maximum = existingInstance.m_maximum;
        m_default = existingInstance.m_default;
        m_trending = existingInstance.m_trending;
        m_tolerance = existingInstance.m_tolerance;
        m_useFunctionSamplingSuggestion = existingInstance.m_useFunctionSamplingSuggestion;
        m_extremaCrossingUncertaintyFactor = existingInstance.m_extremaCrossingUncertaintyFactor;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public Object clone(CopyContext context) { return new DurationFunctionSampling(this, context); }

    //----------------------------------------------------------------------------------------------

    @Override
    protected boolean checkForSameDefinition(DefinitionalObject other)
    {
        DurationFunctionSampling typedOther = other instanceof DurationFunctionSampling
                ? (DurationFunctionSampling) other : null;
        // Equality covers all seven fields, including tolerance and the uncertainty factor, even
        // though the sampler built below reads neither of them.
        return (typedOther != null &&
            areSameDefinition(m_default, typedOther.m_default) &&
            areSameDefinition(m_maximum, typedOther.m_maximum) &&
            areSameDefinition(m_minimum, typedOther.m_minimum) &&
            areSameDefinition(m_tolerance, typedOther.m_tolerance) &&
            areSameDefinition(m_trending, typedOther.m_trending) &&
            areSameDefinition(m_useFunctionSamplingSuggestion, typedOther.m_useFunctionSamplingSuggestion) &&
            areSameDefinition(m_extremaCrossingUncertaintyFactor, typedOther.m_extremaCrossingUncertaintyFactor));
    }

    //----------------------------------------------------------------------------------------------

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The constant seed separates this type's hashes from other definitional types. The field
        // list must stay in step with checkForSameDefinition.
        return HashCode.combine(1472889726,
            super.computeCurrentDefinitionHashCode(),
            getDefinitionHashCode(m_default),
            getDefinitionHashCode(m_maximum),
            getDefinitionHashCode(m_minimum),
            getDefinitionHashCode(m_tolerance),
            getDefinitionHashCode(m_trending),
            getDefinitionHashCode(m_useFunctionSamplingSuggestion),
            getDefinitionHashCode(m_extremaCrossingUncertaintyFactor));
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Gets the minimum allowable step size.
     *
     * @return the minimum allowable step size.
     */
    @Nonnull
    public final Duration getMinimumStep() { return m_minimum; }

    //----------------------------------------------------------------------------------------------

    /**
     * Sets the minimum allowable step size.
     *
     * @param value the minimum allowable step size.
     */
    public final void setMinimumStep(@Nonnull Duration value)
    {
        // Only the tolerance is range-checked on assignment. The step sizes are checked together
        // in validateProperties when a sampler is requested. So minimum, maximum and default can
        // be set in any order, even through states that are temporarily inconsistent.
        throwIfFrozen();

        m_minimum = value;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Gets the maximum allowable step size.
     *
     * @return the maximum allowable step size.
     */
    @Nonnull
    public final Duration getMaximumStep() { return m_maximum; }

    //----------------------------------------------------------------------------------------------

    /**
     * Sets the maximum allowable step size.
     *
     * @param value the maximum allowable step size.
     */
    public final void setMaximumStep(@Nonnull Duration value)
    {
        throwIfFrozen();

        m_maximum = value;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Gets the default step size.
     *
     * @return the default step size.
     */
    @Nonnull
    public final Duration getDefaultStep() { return m_default; }

    //----------------------------------------------------------------------------------------------

    /**
     * Sets the default step size.
     *
     * @param value the default step size.
     */
    public final void setDefaultStep(@Nonnull Duration value)
    {
        throwIfFrozen();

        m_default = value;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Gets the step size to use in trending patterns.
     *
     * @return the step size to use in trending patterns.
     */
    @Nonnull
    public final Duration getTrendingStep() { return m_trending; }

    //----------------------------------------------------------------------------------------------

    /**
     * Sets the step size to use in trending patterns.
     *
     * @param value the step size to use in trending patterns.
     */
    public final void setTrendingStep(@Nonnull Duration value)
    {
        throwIfFrozen();

        m_trending = value;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Gets the tolerance.
     *
     * @return the tolerance.
     */
    @Nonnull
    public final Duration getTolerance() { return m_tolerance; }

    //----------------------------------------------------------------------------------------------

    /**
     * Sets the tolerance.
     *
     * @param value the tolerance.
     */
    public final void setTolerance(@Nonnull Duration value)
    {
        throwIfFrozen();

        // The check runs before assignment, so a zero or negative tolerance throws and leaves the
        // previous value in place.
        if (value.getTotalSeconds() <= 0)
            throw new ArgumentOutOfRangeException("value", PropertyInvalidException.PropertyMustBePositive);

        m_tolerance = value;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Gets whether the sampler is allowed to use suggested next-sample times reported by the target function.
     *
     * @return whether the sampler is allowed to use suggested next-sample times reported by the target function.
     */
    public final boolean getUseFunctionSamplingSuggestion() { return m_useFunctionSamplingSuggestion; }

    //----------------------------------------------------------------------------------------------

    /**
     * Sets whether the sampler is allowed to use suggested next-sample times reported by the target function.
     *
     * @param value whether the sampler is allowed to use suggested next-sample times reported by the target function.
     */
    public final void setUseFunctionSamplingSuggestion(boolean value)
    {
        throwIfFrozen();

        m_useFunctionSamplingSuggestion = value;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Gets the multiple of convergence tolerance after which the duration of interest is considered enclosed
     * during extrema search and extrema crossing search.
     *
     * @return the multiple of convergence tolerance after which the duration of interest is considered enclosed.
     */
    public final double getExtremaCrossingUncertaintyFactor() { return m_extremaCrossingUncertaintyFactor; }

    //----------------------------------------------------------------------------------------------

    /**
     * Sets the multiple of convergence tolerance after which the duration of interest is considered enclosed
     * during extrema search and extrema crossing search.
     *
     * @param value the multiple of convergence tolerance after which the duration of interest is considered enclosed.
     */
    public final void setExtremaCrossingUncertaintyFactor(double value)
    {
        throwIfFrozen();

        m_extremaCrossingUncertaintyFactor = value;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Determines whether the specified instance is equal to this instance.
     *
     * @param other The instance of this type to compare to this one.
     * @return True if the instances are equal; false otherwise.
     */
    @Override
    public final boolean equalsType(DurationFunctionSampling other)
    {
        return checkForSameDefinition(other);
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Determines whether the specified instance is equal to this instance.
     *
     * @param o The instance to compare to this one.
     * @return True if the instances are equal; false otherwise.
     */
    @Override
    public boolean equals(Object o)
    {
        // An argument of another type is passed as null, and checkForSameDefinition returns false
        // for null.
        return equalsType(o instanceof DurationFunctionSampling ? (DurationFunctionSampling) o : null);
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode()
    {
        return getDefinitionHashCode();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Allocates a sampler using this sampling configuration.
     *
     * @return The allocated sampler.
     */
    @Nonnull
    public final IDurationFunctionSampler getFunctionSampler()
    {
        // With a null target function no suggestions are ever requested, and the sampler reports
        // itself thread-safe.
        return getFunctionSampler(null);
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Allocates a sampler using this sampling configuration and the specified convergence target
     * function.
     *
     * @param targetFunction The function around which to sample and converge.
     * @return The allocated sampler.
     */
    @Nonnull
    public final IDurationFunctionSampler getFunctionSampler(Function2<Duration, Double> targetFunction)
    {
        // Invalid step settings surface here, not in the setters. The strategy copies the four
        // step sizes and the suggestion flag at construction, so later setter calls do not change
        // a sampler that already exists.
        validateProperties();

        return new FunctionSamplingStrategy(this, targetFunction);
    }

    //----------------------------------------------------------------------------------------------

    private void validateProperties()
    {
        // The check runs in this order: minimum not near zero, minimum not negative, minimum <=
        // maximum, then default within [minimum, maximum]. Any minimum within 1e-10 of zero is
        // rejected as non-positive. The trending step is never validated.
        if (m_minimum.equalsEpsilon(Duration.fromSeconds(0.0), 1e-10))
        {
            throw new PropertyInvalidException("MinimumStep", PropertyInvalidException.PropertyMustBePositive);
        }

        if (Duration.lessThan(m_minimum, Duration.fromSeconds(0.0)))
            throw new PropertyInvalidException("MinimumStep", PropertyInvalidException.PropertyMustBePositive);

        // A minimum above the maximum is reported against MaximumStep.
        if (Duration.greaterThan(m_minimum, m_maximum))
            throw new PropertyInvalidException("MaximumStep", Localization.getMustBeGreaterThanOrEqualToMinimumStep());

        if (Duration.lessThan(m_default, m_minimum))
            throw new PropertyInvalidException("DefaultStep", Localization.getMustBeGreaterThanOrEqualToMinimumStep());

        if (Duration.greaterThan(m_default, m_maximum))
            throw new PropertyInvalidException("DefaultStep", Localization.getMustBeLessThanOrEqualToMaximumStep());
    }

    //----------------------------------------------------------------------------------------------

    private static final class FunctionSamplingStrategy implements IDurationFunctionSampler
    {
        /**
         * This holds the step settings taken from the configuration when the sampler was
         * allocated, plus the optional target function.
         */
        @Nonnull private Duration m_minimum;
        @Nonnull private Duration m_maximum;
        @Nonnull private Duration m_default;
        @Nonnull private Duration m_trending;

        private boolean m_useFunctionSamplingSuggestion;

        private Function2<Duration, Double> m_function;

        //------------------------------------------------------------------------------------------------

        public FunctionSamplingStrategy(@Nonnull DurationFunctionSampling samplingConfiguration, Function2<Duration,
            Double> function)
        {
            m_minimum = samplingConfiguration.getMinimumStep();
            m_maximum = samplingConfiguration.getMaximumStep();
            m_default = samplingConfiguration.getDefaultStep();
            m_trending = samplingConfiguration.getTrendingStep();
            m_useFunctionSamplingSuggestion = samplingConfiguration.getUseFunctionSamplingSuggestion();
            m_function = function;
        }

        //------------------------------------------------------------------------------------------------

        private FunctionSamplingStrategy(@Nonnull FunctionSamplingStrategy existingInstance, @Nonnull CopyContext
            context)
        {
            // The fields are copied only after the mapping below is registered. References back to
            // this strategy inside the function graph then resolve to the clone.
            if (existingInstance == null)
                throw new ArgumentNullException("existingInstance");
            if (context == null)
                throw new ArgumentNullException("context");
            context.addObjectMapping(existingInstance, this);

            m_minimum = existingInstance.m_minimum;
            m_maximum = existingInstance.m_maximum;
            m_default = existingInstance.m_default;
            m_trending = existingInstance.m_trending;
            m_useFunctionSamplingSuggestion = existingInstance.m_useFunctionSamplingSuggestion;
            // Only the function goes through the context, so it can be remapped to its own clone.
            m_function = context.updateReference(existingInstance.m_function);
        }

        //--------------------------------------------------------------------------------------------

        @Override
        public final Object clone(CopyContext context) { return new FunctionSamplingStrategy(this, context); }

        //--------------------------------------------------------------------------------------------

        @Override
        public final boolean getIsThreadSafe() { return (m_function == null) || m_function.getIsThreadSafe(); }

        //--------------------------------------------------------------------------------------------

        @Override
        @Nonnull
        public final Duration getNextSample(@Nonnull Duration initialPoint, @Nonnull Duration terminalPoint,
            @Nonnull Duration lastSamplePoint)
        {
            // Default the suggestion to the last sample point, which amounts to no suggestion at all:
            Duration suggestion = lastSamplePoint;

            // If the function wishes to make the next sample this method (*if allowed*) will bias the caller to use it:
            if (m_useFunctionSamplingSuggestion && m_function != null)
                suggestion = m_function.getNextSampleSuggestion(lastSamplePoint);

            // The parameters are reordered here: getNextSamplePoint takes the last sample point
            // first.
            return getNextSamplePoint(lastSamplePoint, initialPoint, terminalPoint, suggestion);
        }

        //--------------------------------------------------------------------------------------------

        @Nonnull
        private Duration getNextSamplePoint(@Nonnull Duration lastSamplePoint, @Nonnull Duration initialPoint, @Nonnull Duration terminalPoint, @Nonnull Duration suggestion)
        {
            // Every branch below assigns this value, so this initial value is never returned.
            Duration nextSamplePoint = new Duration();

            // If we're starting out and the trending step is positive, take the trending step:
            if (lastSamplePoint.equalsEpsilon(initialPoint, 1e-10) && (m_trending.getDays() > 0 || m_trending.getSeconds() > 0))
            {
                // This applies only to the first sample. A zero or negative trending step skips
                // this branch and uses the suggestion or default logic instead. The result still
                // goes through the end-of-interval curtailing below.
                nextSamplePoint = lastSamplePoint.add(m_trending);
            }

            // Otherwise take the suggested step, bounded by the minimum and maximum steps:
            else
            {

                // When suggestions are disabled this equals lastSamplePoint, which forces the
                // default step below.
                nextSamplePoint = m_useFunctionSamplingSuggestion ? suggestion : lastSamplePoint;

                // Without a distinct next point, fall back to the default step.
                if (nextSamplePoint.equalsEpsilon(lastSamplePoint, 1e-10))
                    nextSamplePoint = lastSamplePoint.add(m_default);

                // Enforce upper bound on maximum step:
                Duration useStep = nextSamplePoint.subtract(lastSamplePoint);
                // useStep can be negative when the suggestion lies before the last point, and the
                // minimum-step branch then moves forward. With the defaults, last = 100 s and
                // suggestion = 99 s give 100.01 s. A suggestion 1000 s ahead is cut to 100 + 360 =
                // 460 s.
                if (Duration.greaterThan(useStep, m_maximum))
                {
                    nextSamplePoint = lastSamplePoint.add(m_maximum);
                }
                // Enforce lower bound on minimum step:
                else if (Duration.lessThan(useStep, m_minimum))
                {
                    nextSamplePoint = lastSamplePoint.add(m_minimum);
                }

            }

            // If the next point is past the end, curtail it subject to the trending step
            if (Duration.greaterThanOrEqual(nextSamplePoint, terminalPoint))
            {
                // When ending, use one trending step prior to the end:
                Duration endTrendingStep = terminalPoint.subtract(m_trending);
                // Example: terminal = 1000 s, trending = 0.1 s, last = 950 s, candidate = 1010 s
                // gives 999.9 s. On the next call, last = 999.9 s and no branch applies, so the
                // uncurtailed point past terminalPoint is returned.
                if (Duration.greaterThan(endTrendingStep, lastSamplePoint))
                {
                    nextSamplePoint = endTrendingStep;
                }
                else
                {
                    // Still at the start: try the midpoint between the initial and terminal points.
                    if (lastSamplePoint.equalsEpsilon(initialPoint, 1e-10))
                    {
                        // Example: initial = 0, terminal = 0.05 s, trending = 0.1 s. The first
                        // candidate 0.1 s overshoots, the end step -0.05 s is not ahead, so the
                        // midpoint 0.025 s is used.
                        Duration midPoint = initialPoint.addSeconds(Duration.subtract(terminalPoint, initialPoint).getTotalSeconds() / 2.0);
                        if (Duration.greaterThan(midPoint, lastSamplePoint))
                        {
                            nextSamplePoint = midPoint;
                        }
                    }
                }
            }

            return nextSamplePoint;
        }
    }
}
