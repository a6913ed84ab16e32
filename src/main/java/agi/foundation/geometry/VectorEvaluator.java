package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.MotionEvaluator1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * An evaluator of a {@link Vector}.  This class
 * defines the abstract evaluation functions that
 * evaluate the value of a particular {@link Vector}.
 */
public abstract class VectorEvaluator extends MotionEvaluator1<Cartesian>
{
    /**
     * Creates a new instance.
     * @param group The group to which this instance should be added.
     */
    protected VectorEvaluator(@Nonnull final EvaluatorGroup group)
    {
        super(group);
    }

    /**
     * Handles copying of the instance state from one instance to another.
     * @param source The new VectorEvaluator that should be a copy of this.
     * @param context The context of the current copy operation.
     */
    protected VectorEvaluator(@Nonnull final VectorEvaluator source, @Nonnull final CopyContext context)
    {
        super(source, context);
    }

    /**
     * Gets a new evaluator that caches
     * values in this evaluator.
     * @return The caching evaluator.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        return new CachingVectorEvaluator(this);
    }

    /**
     * Gets the date ranges for which this instance is defined. 
     * @return A collection of non-overlapping time intervals that specifies the evaluator's validity periods.
     */
    @Nonnull
    public abstract TimeIntervalCollection1<Axes> getDefinedInIntervals();

    /**
     * Replaces a constant evaluator with a fixed-vector evaluator in the same group. Otherwise
     * returns this evaluator unchanged.
     */
    @Nonnull
    public final VectorEvaluator simplifyIfNotTimeVarying(@Nonnull final EvaluatorGroup evaluatorGroup)
    {
        if (evaluatorGroup == null)
        {
            throw new ArgumentNullException("group");
        }

        // If this evaluator is not time-varying, then we can simplify it to a Fixed vector
        if (!getIsTimeVarying())
        {
            TimeIntervalCollection1<Axes> definedInIntervals = getDefinedInIntervals();
            // Only a single defined-in interval can become one fixed vector. Axes that change over
            // time leave the evaluator as is.
            if (definedInIntervals.size() == 1)
            {
                // The value does not vary with time, so evaluating at the interval start gives the
                // value for every date.
                Cartesian components = evaluate(definedInIntervals.get(0).getStart());
                return new VectorFixed(definedInIntervals.get(0).getData(), components).getEvaluator(evaluatorGroup);
            }
        }
        return this;
    }

    /**
     * One infinite interval carrying the axes, so size() is 1 and simplifyIfNotTimeVarying can
     * apply.
     */
    @Nonnull
    protected static TimeIntervalCollection1<Axes> createConstantDefinedIn(final Axes definedIn)
    {
        return TimeIntervalCollection.getInfinite().addData(definedIn);
    }

}
