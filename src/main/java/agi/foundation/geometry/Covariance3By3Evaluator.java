package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.MotionEvaluator2;
import agi.foundation.coordinates.Covariance3By3Derivative;
import agi.foundation.coordinates.Covariance3By3SizeAndOrientation;
import agi.foundation.infrastructure.CopyContext;

import javax.annotation.Nonnull;

/** 
 Base evaluator for {@link DynamicCovariance3By3}.  Created via the
 {@link DynamicCovariance3By3#getEvaluator} method.
  
 @see DynamicCovariance3By3
*/
public abstract class Covariance3By3Evaluator extends MotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative>
{
    /**
     Called by subclass constructors to initialize base class functionality.
     @param group The evaluator group in which this evaluator will be created.
     */
    protected Covariance3By3Evaluator(@Nonnull EvaluatorGroup group)
    {
        // The group given here is the one the evaluator belongs to. Subclasses pass it through
        // unchanged.
        super(group);
    }

    /**
     * Initializes a new instance that is a deep copy of another instance. This version of the constructor
     * is called by derived types in their clone(CopyContext) implementations.
     *
     * @param instanceToCopy The instance to copy.
     * @param context An object encoding the context of the copy operation (which objects have already
     * been copied, etc.). For details, see {@link CopyContext}.
     */
    protected Covariance3By3Evaluator(@Nonnull Covariance3By3Evaluator instanceToCopy, @Nonnull CopyContext context)
    {
        // Derived clone implementations call this so the base state is copied under the same
        // context.
        super(instanceToCopy, context);
    }

    /**
     The axes relative to which this dynamic covariance will be defined when returned by the evaluator.
     */
    public abstract Axes getDefinedIn();

    /**
     Gets a cached version of this evaluator.
     @return A cached version of this evaluator.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        // The caching wrapper wraps this evaluator and is itself a Covariance3By3Evaluator, so
        // callers can use it in its place.
        return new CachingCovariance3By3Evaluator(this);
    }
}
