package agi.foundation.numericalmethods;

import agi.foundation.Function2;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.IJulianDateFunctionSampler;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
  Controls the amount of samples taken during interpolation of discrete data or adaptive sampling of continuous data.
*/
public final class JulianDateFunctionSampling
        extends DefinitionalObject
        implements IEquatable<JulianDateFunctionSampling> {
    /**
     Initializes a new instance of the JulianDateFunctionSampling class.
    */
    public JulianDateFunctionSampling() {
    }

    /**
     Initializes a new instance of the JulianDateFunctionSampling class as a copy of an existing instance.

     @param sampling The existing instance to copy.
     @param context The context controlling how the copy will operate.
    */
    private JulianDateFunctionSampling(@Nonnull JulianDateFunctionSampling sampling, @Nonnull CopyContext context) {
        // The base constructor runs first. Each field copied below must also be compared in
        // checkForSameDefinition and hashed in computeCurrentDefinitionHashCode, or copies and
        // equality will disagree.
        super(sampling, context);
        this.m_minimum = sampling.m_minimum;
        this.m_maximum = sampling.m_maximum;
        this.m_default = sampling.m_default;
        this.m_trending = sampling.m_trending;
        this.m_tolerance = sampling.m_tolerance;
        this.m_useFunctionSamplingSuggestion = sampling.m_useFunctionSamplingSuggestion;
        this.m_extremaCrossingUncertaintyFactor = sampling.m_extremaCrossingUncertaintyFactor;
    }

    /**
     Creates a deep copy of the object.

     @param context The context controlling how the copy will operate.
     @return The new copy.
    */
    @Override
    public Object clone(CopyContext context) {
        return new JulianDateFunctionSampling(this, context);
    }

    /**
     If overridden in a derived class, determines if this object has the same definition as the specified object.
     If this method returns true, then this object should produce the exact same results as the specified object
     in all cases.

     @param other The other object to compare for equality.
     @return True if the other object is the same definition as this object; otherwise, false.
    */
    @Override
    protected boolean checkForSameDefinition(DefinitionalObject other) {
        // Any other type, and null, becomes null here, so it never compares as the same
        // definition.
        JulianDateFunctionSampling o = other instanceof JulianDateFunctionSampling ? (JulianDateFunctionSampling)other : null;
        return o != null
                && areSameDefinition(this.m_default, o.m_default)
                && areSameDefinition(this.m_maximum, o.m_maximum)
                && areSameDefinition(this.m_minimum, o.m_minimum)
                && areSameDefinition(this.m_tolerance, o.m_tolerance)
                && areSameDefinition(this.m_trending, o.m_trending)
                && areSameDefinition(this.m_useFunctionSamplingSuggestion, o.m_useFunctionSamplingSuggestion)
                && areSameDefinition(this.m_extremaCrossingUncertaintyFactor, o.m_extremaCrossingUncertaintyFactor);
    }

    /**
     If overridden in a derived class, gets a hash code for this object's current definition. If this method returns
     the same value for two objects, then the two objects should return the exact same result in all cases. However,
     the converse is not necessarily the case. For example, if two objects do not have the same definition, those
     objects may or may not return the same definition hash. This property allows this method to be used in hashCode,
     but without imposing requirements on the this object's hash code value other than that it be stable while the
     object's definition is stable.

     @return A hash code for this object's current definition.
    */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Hashes the same seven fields that checkForSameDefinition compares, so two equal
        // definitions always produce equal hashes.
        return HashCode.combine(1335123053, super.computeCurrentDefinitionHashCode(),
                                getDefinitionHashCode(this.m_default),
                                getDefinitionHashCode(this.m_maximum),
                                getDefinitionHashCode(this.m_minimum),
                                getDefinitionHashCode(this.m_tolerance),
                                getDefinitionHashCode(this.m_trending),
                                getDefinitionHashCode(this.m_useFunctionSamplingSuggestion),
                                getDefinitionHashCode(this.m_extremaCrossingUncertaintyFactor));
    }

    /**
     Gets a value indicating the minimum sample spacing to take.
    */
    @Nonnull
    public final Duration getMinimumStep() {
        return this.m_minimum;
    }

    /**
     Sets a value indicating the minimum sample spacing to take.
    */
    public final void setMinimumStep(@Nonnull Duration value) {
        // Like the other setters, this fails on a frozen instance before anything changes. Only
        // setTolerance checks its value; the order of the step sizes is checked when a sampler is
        // created.
        throwIfFrozen();
        this.m_minimum = value;
    }
    /**
     Gets a value indicating the minimum sample spacing to take.
    */
    @Nonnull
    private Duration m_minimum = Duration.fromSeconds(0.01);

    /**
     Gets or sets a value indicating the maximum sample spacing to take.
    */
    @Nonnull
    public final Duration getMaximumStep() {
        return this.m_maximum;
    }

    /**
     Sets a value indicating the maximum sample spacing to take.
    */
    public final void setMaximumStep(@Nonnull Duration value) {
        throwIfFrozen();
        this.m_maximum = value;
    }
    /**
     Gets or sets a value indicating the maximum sample spacing to take.
    */
    @Nonnull
    private Duration m_maximum = Duration.fromSeconds(360.0);

    /**
     Gets or sets a value indicating the default spacing for spline points to take if no function sampling suggestion callback is specified.
    */
    @Nonnull
    public final Duration getDefaultStep() {
        return this.m_default;
    }

    /**
     Sets a value indicating the default spacing for spline points to take if no function sampling suggestion callback is specified.
    */
    public final void setDefaultStep(@Nonnull Duration value) {
        throwIfFrozen();
        this.m_default = value;
    }
    /**
     Gets or sets a value indicating the default spacing for spline points to take if no function sampling suggestion callback is specified.
    */
    @Nonnull
    private Duration m_default = Duration.fromSeconds(60.0);

    /**
     Gets or sets a value indicating the spacing for spline points to take when the value of the function is changing too rapidly to be interpolated satisfactorily within the default, minimum, or maximum step size.
    */
    @Nonnull
    public final Duration getTrendingStep() {
        return this.m_trending;
    }

    /**
     Sets a value indicating the spacing for spline points to take when the value of the function is changing too rapidly to be interpolated satisfactorily within the default, minimum, or maximum step size.
    */
    public final void setTrendingStep(@Nonnull Duration value) {
        throwIfFrozen();
        this.m_trending = value;
    }
    /**
     Gets or sets a value indicating the spacing for spline points to take when the value of the function is changing too rapidly to be interpolated satisfactorily within the default, minimum, or maximum step size.
    */
    @Nonnull
    private Duration m_trending = Duration.fromSeconds(0.1);

    /**
     Gets the time tolerance of this sampling.
    */
    @Nonnull
    public final Duration getTolerance() {
        return this.m_tolerance;
    }

    /**
     Sets the time tolerance of this sampling. The value must be positive.
    */
    public final void setTolerance(@Nonnull Duration value) {
        throwIfFrozen();
        // Zero and negative durations both fail, and the old tolerance is kept. The freeze check
        // comes first, so a frozen instance reports that it is frozen even when the value is also
        // bad.
        if (value.getTotalSeconds() <= 0.0) {
            throw new ArgumentOutOfRangeException("value", PropertyInvalidException.PropertyMustBePositive);
        }

        this.m_tolerance = value;
    }
    /**
     The time tolerance of this sampling.
    */
    @Nonnull
    private Duration m_tolerance = Duration.fromSeconds(0.005);

    /**
     Specifies whether to use the function callback's next step size suggestion, if any.
    */
    public final boolean getUseFunctionSamplingSuggestion() {
        return this.m_useFunctionSamplingSuggestion;
    }

    /**
     Sets whether to use the function callback's next step size suggestion, if any.
    */
    public final void setUseFunctionSamplingSuggestion(boolean value) {
        throwIfFrozen();
        this.m_useFunctionSamplingSuggestion = value;
    }
    /**
     Specifies whether to use the function callback's next step size suggestion, if any.
    */
    private boolean m_useFunctionSamplingSuggestion = true;

    /**
     Gets or sets the uncertainty of the calculated crossing time. This property represents the maximum amount of time skew expected from calculating the crossing time of an extrema.
     You can use this property to account for a known discretization or numerical uncertainty in the calculation of a known relative extrema solution, where the values of the function at the sample points approach the extrema's value.
    */
    public final double getExtremaCrossingUncertaintyFactor() {
        return this.m_extremaCrossingUncertaintyFactor;
    }

    /**
     Gets or sets the uncertainty of the calculated crossing time. This property represents the maximum amount of time skew expected from calculating the crossing time of an extrema.
     You can use this property to account for a known discretization or numerical uncertainty in the calculation of a known relative extrema solution, where the values of the function at the sample points approach the extrema's value.
    */
    public final void setExtremaCrossingUncertaintyFactor(double value) {
        throwIfFrozen();
        // No range check is made: the default is positive infinity, and any double, NaN included,
        // is stored.
        this.m_extremaCrossingUncertaintyFactor = value;
    }
    /**
     Gets or sets the uncertainty of the calculated crossing time. This property represents the maximum amount of time skew expected from calculating the crossing time of an extrema.
     You can use this property to account for a known discretization or numerical uncertainty in the calculation of a known relative extrema solution, where the values of the function at the sample points approach the extrema's value.
    */
    private double m_extremaCrossingUncertaintyFactor = Double.POSITIVE_INFINITY;

    /**
     Determines whether two JulianDateFunctionSampling instances are equal.

     @param other The JulianDateFunctionSampling to compare with the current instance.
     @return true if the JulianDateFunctionSampling is equal to the current instance; otherwise, false.
    */
    @Override
    public final boolean equalsType(JulianDateFunctionSampling other) {
        // A null argument returns false through the null check in checkForSameDefinition.
        return this.checkForSameDefinition(other);
    }

    /**
     Determines whether two JulianDateFunctionSampling instances are equal.

     @param other the object to compare with the current instance.
     @return True if the object is a JulianDateFunctionSampling equal to the current instance; otherwise, false.
    */
    @Override
    public boolean equals(Object other) {
        // Other types are passed on as null, so they always compare unequal.
        return this.equalsType(other instanceof JulianDateFunctionSampling ? (JulianDateFunctionSampling)other : null);
    }

    /**
     Gets a hash code for this object.

     @return An int containing the hash code for this object.
    */
    @Override
    public int hashCode() {
        // The hash follows the current settings. Changing a setting on an instance held in a
        // hash-based collection makes it unreachable there.
        return getDefinitionHashCode();
    }

    /**
     Creates an IJulianDateFunctionSampler for calculating the next sampling time.
     Changing this object after the sampler is created has no effect on the sampler.

     @return The function sampler.
    */
    @Nonnull
    public final IJulianDateFunctionSampler getFunctionSampler() {
        return getFunctionSampler(null);
    }

    /**
     Creates an IJulianDateFunctionSampler for calculating the next sampling time.
     Changing this object after the sampler is created has no effect on the sampler.

     @param function The optional function that provides next sample suggestions. Its suggestions are only used if UseFunctionSamplingSuggestion is true.
     @return The function sampler.
    */
    @Nonnull
    public final IJulianDateFunctionSampler getFunctionSampler(Function2<JulianDate, Double> function) {
        // Validation waits until here so that settings can pass through invalid combinations while
        // being changed, for example raising the minimum above the old maximum before raising the
        // maximum.
        validateProperties();
        return new FunctionSamplingStrategy(this, function);
    }

    /**
     Throws an exception if there are any invalid properties.

     @exception PropertyInvalidException A property is invalid.
    */
    private void validateProperties() {
        // A minimum within 1e-10 of zero counts as zero, so a tiny positive minimum is also
        // rejected.
        if (this.m_minimum.equalsEpsilon(Duration.fromSeconds(0.0), 1e-10)) {
            throw new PropertyInvalidException("MinimumStep", PropertyInvalidException.PropertyMustBePositive);
        }

        if (Duration.lessThan(this.m_minimum, Duration.fromSeconds(0.0))) {
            throw new PropertyInvalidException("MinimumStep", PropertyInvalidException.PropertyMustBePositive);
        }

        // This is checked before the default-step bounds, so a minimum above the maximum is
        // reported against MaximumStep even when the default step is also out of range. The
        // defaults pass, since 0.01 <= 60 <= 360 s. The trending step is not checked against these
        // bounds.
        if (Duration.greaterThan(this.m_minimum, this.m_maximum)) {
            throw new PropertyInvalidException("MaximumStep", Localization.getMustBeGreaterThanOrEqualToMinimumStep());
        }

        if (Duration.lessThan(this.m_default, this.m_minimum)) {
            throw new PropertyInvalidException("DefaultStep", Localization.getMustBeGreaterThanOrEqualToMinimumStep());
        }

        if (Duration.greaterThan(this.m_default, this.m_maximum)) {
            throw new PropertyInvalidException("DefaultStep", Localization.getMustBeLessThanOrEqualToMaximumStep());
        }
    }

    /**
     Samples a function.
    */
    private static final class FunctionSamplingStrategy
            implements IJulianDateFunctionSampler {
        /**
         Initializes a new instance of the FunctionSamplingStrategy class.

         @param functionSamplingStrategy The object containing the sampling strategy to consume.
         @param updateCacheCallback The optional function that provides next sample suggestions.
        */
        public FunctionSamplingStrategy(@Nonnull JulianDateFunctionSampling functionSamplingStrategy, Function2<JulianDate, Double> updateCacheCallback) {
            // Values are read once here. Later setter calls replace the settings' fields and do
            // not reach this sampler.
            this.m_minimum = functionSamplingStrategy.getMinimumStep();
            this.m_maximum = functionSamplingStrategy.getMaximumStep();
            this.m_default = functionSamplingStrategy.getDefaultStep();
            this.m_trending = functionSamplingStrategy.getTrendingStep();
            this.m_useFunctionSamplingSuggestion = functionSamplingStrategy.getUseFunctionSamplingSuggestion();
            this.m_function = updateCacheCallback;
        }

        /**
         Initializes a new instance as a copy of an existing instance.

         @param existingInstance The existing instance to copy.
         @param context The context controlling how the copy will operate.
        */
        private FunctionSamplingStrategy(@Nonnull FunctionSamplingStrategy existingInstance, @Nonnull CopyContext context) {
            // Registered before the function reference is updated, so references to the original
            // sampler met during this copy resolve to the new instance.
            context.addObjectMapping(existingInstance, this);
            this.m_minimum = existingInstance.m_minimum;
            this.m_maximum = existingInstance.m_maximum;
            this.m_default = existingInstance.m_default;
            this.m_trending = existingInstance.m_trending;
            this.m_useFunctionSamplingSuggestion = existingInstance.m_useFunctionSamplingSuggestion;
            this.m_function = context.updateReference(existingInstance.m_function);
        }

        /**
         Creates a deep copy of this FunctionSamplingStrategy.

         @param context The context controlling how the copy will operate.
         @return The new copy.
        */
        public final Object clone(CopyContext context) {
            return new FunctionSamplingStrategy(this, context);
        }

        /**
         Specifies whether the getNextSample method can be called from multiple threads simultaneously.

         @return true if the getNextSample method can be called from multiple threads simultaneously; otherwise, false.
        */
        public final boolean getIsThreadSafe() {
            // No field is written after construction, so thread safety depends only on the
            // function. With no function the sampler is always thread safe.
            return this.m_function == null || this.m_function.getIsThreadSafe();
        }

        /**
         Gets the next sample to interpolate between using a minimum step size, a maximum step size, and/or a next step size suggestion callback.

         @param previous The previous sample time.
         @param end The absolute latest possible sample time to return.
         @param current The time of the current sample being tested.
         @return The next sample to interpolate between given the sampling strategy.
        */
        @Nonnull
        public final JulianDate getNextSample(@Nonnull JulianDate previous, @Nonnull JulianDate end, @Nonnull JulianDate current) {
            // Starting from current means no suggestion. getNextSamplePoint treats a suggestion
            // equal to current as absent and falls back to the default step.
            JulianDate functionSuggestion = current;
            if (this.m_useFunctionSamplingSuggestion && this.m_function != null) {
                functionSuggestion = this.m_function.getNextSampleSuggestion(current);
            }

            return getNextSamplePoint(current, previous, end, functionSuggestion);
        }

        @Nonnull
        private JulianDate getNextSamplePoint(@Nonnull JulianDate current, @Nonnull JulianDate previous, @Nonnull JulianDate end, @Nonnull JulianDate functionSuggestion) {
            JulianDate suggestion = new JulianDate();

            // When current equals previous, as on the first step, a positive trending step is
            // taken as is. This skips the function suggestion and the minimum and maximum clamp.
            // With the default 0.1 s step, current 0 s gives 0.1 s. A zero or negative trending
            // step falls through to the normal branch.
            if (current.equalsEpsilon(previous, 1e-10) && (this.m_trending.getDays() > 0 || this.m_trending.getSeconds() > 0.0)) {
                suggestion = current.add(this.m_trending);
            } else {
                suggestion = current;
                // With suggestions turned off the suggestion stays at current, so the default step
                // is used even when a function is present.
                if (this.m_useFunctionSamplingSuggestion) {
                    suggestion = functionSuggestion;
                }

                // With the defaults, no suggestion at current 100 s gives 160 s.
                if (suggestion.equalsEpsilon(current, 1e-10)) {
                    suggestion = current.add(this.m_default);
                }
                // A suggestion before current gives a negative step, which is below the minimum,
                // so it becomes current plus the minimum step. With the defaults at current 100 s,
                // a suggestion of 500 s is clamped to 460 s, and one of 100.001 s becomes 100.01
                // s.
                Duration step = suggestion.subtract(current);
                if (Duration.greaterThan(step, this.m_maximum)) {
                    suggestion = current.add(this.m_maximum);
                } else if (Duration.lessThan(step, this.m_minimum)) {
                    suggestion = current.add(this.m_minimum);
                }
            }

            // Keep the next sample short of the end where possible.
            if (JulianDate.greaterThanOrEqual(suggestion, end)) {
                // With end 130 s, current 100 s and suggestion 160 s, this gives 129.9 s using the
                // 0.1 s trending step.
                JulianDate maybe = end.subtract(this.m_trending);
                if (JulianDate.greaterThan(maybe, current)) {
                    suggestion = maybe;
                } else if (current.equalsEpsilon(previous, 1e-10)) {
                    JulianDate midpoint = previous.addSeconds(JulianDate.subtract(end, previous).getTotalSeconds() / 2);
                    if (JulianDate.greaterThan(midpoint, current)) {
                        suggestion = midpoint;
                    }
                }
            }
            // Otherwise the suggestion may stay at or past end. For example, current 129.95 s with
            // previous 100 s and end 130 s returns 189.95 s, so callers must handle a result
            // beyond end.
            return suggestion;
        }

        @Nonnull
        private Duration m_minimum = new Duration();
        @Nonnull
        private Duration m_maximum = new Duration();
        @Nonnull
        private Duration m_default = new Duration();
        @Nonnull
        private Duration m_trending = new Duration();
        private boolean m_useFunctionSamplingSuggestion;
        private Function2<JulianDate, Double> m_function;
    }
}
