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
 * An evaluator that computes a {@link Point} for any given <see cref="agi.foundation.time.JulianDate"/> .
 * <p>The returned coordinates are defined relative to the <see cref="ReferenceFrame"/> returned by <see
 * cref="getDefinedInIntervals()"/> .</p>
 *
 */
public abstract class PointEvaluator extends MotionEvaluator1<Cartesian> {
    /**
     * Initializes a new instance.
     * @param group evaluator group to which the evaluator belongs.
     */
    protected PointEvaluator(@Nonnull final EvaluatorGroup group) {
        super(group);
    }

    /**
     * Clone constructor.
     * @param toClone The point evaluator being cloned.
     * @param copyContext The copy context for copying references that are not already mapped.
     */
    protected PointEvaluator(@Nonnull final PointEvaluator toClone, @Nonnull final CopyContext copyContext) {
        super(toClone, copyContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IEvaluator getCachingWrapper() {
        // The caching wrapper holds this evaluator.
        return new CachingPointEvaluator(this);
    }

    /**
     * Gets the intervals over which the values are defined in each <see cref="ReferenceFrame"/> .
     * @return The intervals with the reference frame for each.
     */
    @Nonnull
    abstract public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals();

    /**
     * Returns an evaluator of a fixed point if this evaluator is not time varying and is defined in a single reference frame.
     * @param group An existing evaluator group to which the result of this call will be bound.
     * @return A point evaluator that returns a fixed value, or this evaluator.
     */
    @Nonnull
    final public PointEvaluator simplifyIfNotTimeVarying(@Nonnull final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Evaluate only if we know this is not time varying.
        if (!getIsTimeVarying()) {
            // Verify the intervals are simple.
            TimeIntervalCollection1<ReferenceFrame> definedIn = getDefinedInIntervals();
            // A single interval means one reference frame. A single value sampled at its start
            // then stands for all times.
            if (definedIn.size() == 1) {
                // If so, we can evaluate it.
                Cartesian sample = this.evaluate(definedIn.get(0).getStart());
                return new PointFixedOffset(definedIn.get(0).getData(), sample).getEvaluator(group);
            }
        }

        // Otherwise the same instance is returned, not a copy.
        return this;
    }

    @Nonnull
    protected static TimeIntervalCollection1<ReferenceFrame> createConstantDefinedIn(final ReferenceFrame definedIn) {
        // One interval covering all time, carrying the given frame as its data.
        return TimeIntervalCollection.getInfinite().addData(definedIn);
    }
}
