package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.MotionEvaluator2;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Abstract class for the evaluators of an {@link Axes} representing
 * a rotation and its angular velocity at various times.
 */
public abstract class AxesEvaluator extends MotionEvaluator2<UnitQuaternion, Cartesian> {
    //
    // Construction
    //

    /**
     * Initializes a new instance.
     *
     * @param group The group by which this evaluator is tracked and updated.
     */
    protected AxesEvaluator(@Nonnull EvaluatorGroup group) {
        super(group);
    }

    protected AxesEvaluator(@Nonnull AxesEvaluator source, @Nonnull CopyContext context) {
        super(source, context);
    }

    //
    // IEvaluator
    //

    @Override
    public IEvaluator getCachingWrapper() {
        // Evaluations of this axes are wrapped in the caching evaluator for axes.
        return new CachingAxesEvaluator(this);
    }

    //
    // Interface
    //

    /**
     * Gets the time intervals in which the axes are defined
     * along with the fixed axes in which the rotations are defined.
     */
    @Nonnull
    public abstract TimeIntervalCollection1<Axes> getDefinedInIntervals();

    @Nonnull
    public final AxesEvaluator simplifyIfNotTimeVarying(@Nonnull EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Replacement needs both a constant orientation and exactly one defined-in interval. With
        // several intervals, the defined-in axes change over time and no single fixed offset fits.
        if (!getIsTimeVarying()) {
            TimeIntervalCollection1<Axes> definedIn = getDefinedInIntervals();
            if (definedIn.size() == 1) {
                // Replace with a fixed offset from the single defined-in axes, evaluated once.
                UnitQuaternion offsetFromDefinedInAxes = evaluate(definedIn.get(0).getStart());
                // A new evaluator is returned. The caller owns the original and should close it
                // when it differs from the returned one.
                return new AxesFixedOffset(definedIn.get(0).getData(), offsetFromDefinedInAxes).getEvaluator(group);
            }
        }

        return this;
    }

    //
    // Implementation
    //

    @Nonnull
    protected static TimeIntervalCollection1<Axes> createConstantDefinedIn(Axes definedIn) {
        // Pairs the given axes with one interval covering all time.
        return TimeIntervalCollection.getInfinite().addData(definedIn);
    }
}
