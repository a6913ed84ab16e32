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
import agi.foundation.numericalmethods.advanced.IDoubleFunctionSampler;

import javax.annotation.Nonnull;

/**
 * Provides fine-grain control over the sampling strategy used to create a DoubleFunctionSampler.
 */
public final class DoubleFunctionSampling extends DefinitionalObject implements IEquatable<DoubleFunctionSampling>
{
    /**
     * Initializes a new instance of the DoubleFunctionSampling class.
     */
    public DoubleFunctionSampling()
    {
    }

    /**
     * Initializes a new instance of the DoubleFunctionSampling class.
     *
     * @param existingInstance The instance to duplicate.
     * @param context          When creating copies of object graphs, this tracks the
     *                         relationships between a class and the newly-created copy.
     */
    private DoubleFunctionSampling(@Nonnull DoubleFunctionSampling existingInstance, @Nonnull CopyContext context)
    {
        // Every field is a primitive, so a plain assignment gives the copy its own values with
        // nothing shared.
        super(existingInstance, context);

        m_minimum = existingInstance.m_minimum;
        m_maximum = existingInstance.m_maximum;
        m_default = existingInstance.m_default;
        m_trending = existingInstance.m_trending;
        m_tolerance = existingInstance.m_tolerance;
        m_useFunctionSamplingSuggestion = existingInstance.m_useFunctionSamplingSuggestion;
        m_extremaCrossingUncertaintyFactor = existingInstance.m_extremaCrossingUncertaintyFactor;
    }

    /**
     * Gets a copy of the object.
     *
     * @param context When creating copies of object graphs, this tracks the
     *                relationships between a class and the newly-created copy.
     *                It is particularly useful when there are circular references between classes.
     * @return A copy of the class.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new DoubleFunctionSampling(this, context);
    }

    /**
     * Checks whether the current instance has the same definition as another object.
     *
     * @param other The object to compare to the current instance.
     * @return If true, the objects have the same definition. If false, the objects do not have the same definition.
     */
    @Override
    protected boolean checkForSameDefinition(DefinitionalObject other)
    {
        // A null or a different type yields null here, which makes the comparison false.
        DoubleFunctionSampling that = other instanceof DoubleFunctionSampling ? (DoubleFunctionSampling)other : null;
        // This must compare the same fields that computeCurrentDefinitionHashCode hashes, so equal
        // definitions always give equal hash codes.
        return that != null
                && areSameDefinition(m_default, that.m_default)
                && areSameDefinition(m_maximum, that.m_maximum)
                && areSameDefinition(m_minimum, that.m_minimum)
                && areSameDefinition(m_tolerance, that.m_tolerance)
                && areSameDefinition(m_trending, that.m_trending)
                && areSameDefinition(m_useFunctionSamplingSuggestion, that.m_useFunctionSamplingSuggestion)
                && areSameDefinition(m_extremaCrossingUncertaintyFactor, that.m_extremaCrossingUncertaintyFactor);
    }

    /**
     * Computes the definition hash code for the current instance.
     *
     * @return The definition hash code for the current instance.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The constant seeds the combination for this type, and the base hash is folded in so
        // inherited definition state counts too.
        return HashCode.combine(
                1673339549,
                super.computeCurrentDefinitionHashCode(),
                getDefinitionHashCode(m_default),
                getDefinitionHashCode(m_maximum),
                getDefinitionHashCode(m_minimum),
                getDefinitionHashCode(m_tolerance),
                getDefinitionHashCode(m_trending),
                getDefinitionHashCode(m_useFunctionSamplingSuggestion),
                getDefinitionHashCode(m_extremaCrossingUncertaintyFactor));
    }

    /**
     * Gets the minimum step or delta along the x-axis.
     * The default is 0.01.
     */
    public final double getMinimumStep()
    {
        return m_minimum;
    }

    /**
     * Sets the minimum step or delta along the x-axis.
     * The default is 0.01.
     */
    public final void setMinimumStep(double value)
    {
        // No range check is made here; the step settings are only checked against each other in
        // validateProperties, when a sampler is built.
        throwIfFrozen();
        m_minimum = value;
    }

    private double m_minimum = 0.01;

    /**
     * Gets the maximum step or delta along the x-axis.
     * The default is 360.0.
     */
    public final double getMaximumStep()
    {
        return m_maximum;
    }

    /**
     * Sets the maximum step or delta along the x-axis.
     * The default is 360.0.
     */
    public final void setMaximumStep(double value)
    {
        throwIfFrozen();
        m_maximum = value;
    }

    private double m_maximum = 360D;

    /**
     * Gets the default step or delta along the x-axis.
     * The default is 60.0.
     */
    public final double getDefaultStep()
    {
        return m_default;
    }

    /**
     * Sets the default step or delta along the x-axis.
     * The default is 60.0.
     */
    public final void setDefaultStep(double value)
    {
        throwIfFrozen();
        m_default = value;
    }

    private double m_default = 60D;

    /**
     * Gets the step or delta along the x-axis that will typically be applied when no difference is
     * observed between the current and previous x-axis input values.
     * The default is 0.1.
     */
    public final double getTrendingStep()
    {
        return m_trending;
    }

    /**
     * Sets the step or delta along the x-axis that will typically be applied when no difference is
     * observed between the current and previous x-axis input values.
     * The default is 0.1.
     */
    public final void setTrendingStep(double value)
    {
        throwIfFrozen();
        m_trending = value;
    }

    private double m_trending = 0.1D;

    /**
     * Gets the absolute tolerance on the x-axis.
     * The default value is .005.
     */
    public final double getTolerance()
    {
        return m_tolerance;
    }

    /**
     * Sets the absolute tolerance on the x-axis.
     * The value must be positive.
     * The default value is .005.
     */
    public final void setTolerance(double value)
    {
        // The frozen check comes first, so a frozen instance throws even for an invalid value.
        throwIfFrozen();
        if (value <= 0D)
            throw new ArgumentOutOfRangeException("value", PropertyInvalidException.PropertyMustBePositive);

        m_tolerance = value;
    }

    private double m_tolerance = 0.005;

    /**
     * Gets a value indicating whether the function plug-in's sampling suggestion should be used.
     * The default value is true.
     */
    public final boolean getUseFunctionSamplingSuggestion()
    {
        return m_useFunctionSamplingSuggestion;
    }

    /**
     * Sets a value indicating whether the function plug-in's sampling suggestion should be used.
     * The default value is true.
     */
    public final void setUseFunctionSamplingSuggestion(boolean value)
    {
        throwIfFrozen();
        m_useFunctionSamplingSuggestion = value;
    }

    private boolean m_useFunctionSamplingSuggestion = true;

    /**
     * Gets the factor influencing how the sampler searches for function behaviors that are more sharply
     * peaked than expected.
     * The default value is Infinity.
     */
    public final double getExtremaCrossingUncertaintyFactor()
    {
        return m_extremaCrossingUncertaintyFactor;
    }

    /**
     * Sets the factor influencing how the sampler searches for function behaviors that are more sharply
     * peaked than expected.
     * The default value is Infinity.
     */
    public final void setExtremaCrossingUncertaintyFactor(double value)
    {
        throwIfFrozen();
        m_extremaCrossingUncertaintyFactor = value;
    }

    private double m_extremaCrossingUncertaintyFactor = Double.POSITIVE_INFINITY;

    /**
     * Determines whether the specified DoubleFunctionSampling is equal to the current DoubleFunctionSampling.
     *
     * @param other The DoubleFunctionSampling to compare with the current DoubleFunctionSampling.
     * @return If true, the specified object is equal to the current object; otherwise, it is false.
     */
    @Override
    public final boolean equalsType(DoubleFunctionSampling other)
    {
        return checkForSameDefinition(other);
    }

    /**
     * Determines whether the specified DoubleFunctionSampling is equal to the current DoubleFunctionSampling.
     *
     * @param obj The DoubleFunctionSampling to compare with the current DoubleFunctionSampling.
     * @return If true, the specified object is equal to the current object; otherwise, it is false.
     */
    @Override
    public boolean equals(Object obj)
    {
        return equalsType(obj instanceof DoubleFunctionSampling ? (DoubleFunctionSampling)obj : null);
    }

    /**
     * Gets the combined hash code.
     */
    @Override
    public int hashCode()
    {
        return getDefinitionHashCode();
    }

    /**
     * Gets the function sampling strategy to use.
     */
    @Nonnull
    public final IDoubleFunctionSampler getFunctionSampler()
    {
        // With no function there is no sampling suggestion, and the resulting sampler always
        // reports itself thread-safe.
        return getFunctionSampler(null);
    }

    /**
     * Gets the function sampling strategy to use.
     *
     * @param function The function.
     * @return The function sampling strategy to use.
     */
    @Nonnull
    public final IDoubleFunctionSampler getFunctionSampler(Function2<Double, Double> function)
    {
        // Validation runs on every call because the setters allow the steps to be inconsistent in
        // between. The sampler copies the step values, so later changes here do not affect a
        // sampler already returned.
        validateProperties();
        return new FunctionSamplingStrategy(this, function);
    }

    private void validateProperties()
    {
        // This rejects zero, including negative zero. Negative values are rejected by the next
        // check.
        if (Math.abs(getMinimumStep()) <= 0D)
            throw new PropertyInvalidException("MinimumStep", PropertyInvalidException.PropertyMustBePositive);

        if (getMinimumStep() < 0D)
            throw new PropertyInvalidException("MinimumStep", PropertyInvalidException.PropertyMustBePositive);

        // Taken together, these checks require 0 < MinimumStep <= DefaultStep <= MaximumStep.
        // Tolerance and TrendingStep are not checked against them.
        if (getMinimumStep() > getMaximumStep())
            throw new PropertyInvalidException("MaximumStep", Localization.getMustBeGreaterThanOrEqualToMinimumStep());

        if (getDefaultStep() < getMinimumStep())
            throw new PropertyInvalidException("DefaultStep", Localization.getMustBeGreaterThanOrEqualToMinimumStep());

        if (getDefaultStep() > getMaximumStep())
            throw new PropertyInvalidException("DefaultStep", Localization.getMustBeLessThanOrEqualToMaximumStep());
    }

    /**
     * Holds a snapshot of the step settings and the optional function. It has no reference back to
     * the DoubleFunctionSampling that created it.
     */
    private static final class FunctionSamplingStrategy implements IDoubleFunctionSampler
    {
        public FunctionSamplingStrategy(@Nonnull DoubleFunctionSampling samplingAlgorithm, Function2<Double, Double> function)
        {
            m_minimum = samplingAlgorithm.getMinimumStep();
            m_maximum = samplingAlgorithm.getMaximumStep();
            m_default = samplingAlgorithm.getDefaultStep();
            m_trending = samplingAlgorithm.getTrendingStep();
            m_useFunctionSamplingSuggestion = samplingAlgorithm.getUseFunctionSamplingSuggestion();
            m_function = function;
        }

        /**
         * Initializes a new instance of the FunctionSamplingStrategy class.
         *
         * @param existingInstance The existing instance.
         * @param context          When creating copies of object graphs, this tracks the
         *                         relationships between a class and the newly-created copy.
         *                         It is particularly useful when there are circular references between classes.
         */
        private FunctionSamplingStrategy(@Nonnull FunctionSamplingStrategy existingInstance, @Nonnull CopyContext context)
        {
            if (existingInstance == null)
                throw new ArgumentNullException("existingInstance");
            if (context == null)
                throw new ArgumentNullException("context");

            // The mapping is registered before the function reference is updated. A cycle that
            // leads back to this sampler then resolves to the new copy.
            context.addObjectMapping(existingInstance, this);

            m_minimum = existingInstance.m_minimum;
            m_maximum = existingInstance.m_maximum;
            m_default = existingInstance.m_default;
            m_trending = existingInstance.m_trending;
            m_useFunctionSamplingSuggestion = existingInstance.m_useFunctionSamplingSuggestion;
            m_function = context.updateReference(existingInstance.m_function);
        }

        /**
         * Gets a copy of the object.
         *
         * @param context When creating copies of object graphs, this tracks the
         *                relationships between a class and the newly-created copy.
         *                It is particularly useful when there are circular references between classes.
         * @return A copy of the class.
         */
        @Override
        public final Object clone(CopyContext context)
        {
            return new DoubleFunctionSampling.FunctionSamplingStrategy(this, context);
        }

        @Override
        public final boolean getIsThreadSafe()
        {
            // The sampler is only as thread-safe as its function, because getNextSample may call
            // into it.
            return m_function == null || m_function.getIsThreadSafe();
        }

        @Override
        public final double getNextSample(double minSortedValue, double maxSortedValue, double nextSortedSample)
        {
            // Without a usable suggestion, the requested sample stands in as the suggestion.
            // getNextSamplePoint treats a suggestion equal to the request as "no suggestion" and
            // applies the default step.
            double nextFunctionSample = nextSortedSample;
            if (m_useFunctionSamplingSuggestion && m_function != null)
                nextFunctionSample = m_function.getNextSampleSuggestion(nextSortedSample).doubleValue();

            return getNextSamplePoint(nextSortedSample, minSortedValue, maxSortedValue, nextFunctionSample);
        }

        private double m_minimum;
        private double m_maximum;
        private double m_default;
        private double m_trending;
        private boolean m_useFunctionSamplingSuggestion;
        private Function2<Double, Double> m_function;

        /**
         * With the defaults (minimum 0.01, maximum 360, default 60, trending 0.1), a request of
         * 100 and a suggestion of 500 gives delta 400, clamped to 460. A suggestion of 100.005
         * becomes 100.01, and a suggestion equal to 100 becomes 160. A suggestion below the
         * request gives a negative delta and is raised to request + minimum, so the result moves
         * forward unless the end-of-interval adjustment below applies.
         */
        private final double getNextSamplePoint(double nextRequestedSample, double minSortedValue, double maxSortedValue, double nextFunctionSample)
        {
            double proposedSample;
            // At the very start of the interval (equal within 1e-10), the small trending step is
            // taken first. This probes how the function leaves the start point, and the suggestion
            // and clamping are skipped.
            if (Math.abs(nextRequestedSample - minSortedValue) < 1.0e-10 && m_trending > 0D)
                proposedSample = nextRequestedSample + m_trending;
            else
            {
                proposedSample = m_useFunctionSamplingSuggestion ? nextFunctionSample : nextRequestedSample;

                // A suggestion that does not move past the request carries no information, so the
                // default step is used instead.
                if (Math.abs(proposedSample - nextRequestedSample) < 1.0e-10)
                    proposedSample = nextRequestedSample + m_default;

                double delta = proposedSample - nextRequestedSample;
                if (delta > m_maximum)
                    proposedSample = nextRequestedSample + m_maximum;
                else if (delta < m_minimum)
                    proposedSample = nextRequestedSample + m_minimum;
            }

            // When the proposal reaches or passes the end, step back to end minus trending if that
            // is still ahead of the request. For example, a request of 990 with an end of 1000
            // gives 999.9. If the request is at the start of an interval shorter than trending,
            // use the midpoint: start 0, end 0.05 gives 0.025. Otherwise the proposal is returned
            // at or beyond the end.
            if (proposedSample >= maxSortedValue)
            {
                double trendingReduction = maxSortedValue - m_trending;
                if (trendingReduction > nextRequestedSample)
                    proposedSample = trendingReduction;
                else if (Math.abs(nextRequestedSample - minSortedValue) < 1.0e-10)
                {
                    double snapHalf = minSortedValue + ((maxSortedValue - minSortedValue) / 2D);
                    if (snapHalf > nextRequestedSample)
                        proposedSample = snapHalf;
                }
            }

            return proposedSample;
        }
    }
}
